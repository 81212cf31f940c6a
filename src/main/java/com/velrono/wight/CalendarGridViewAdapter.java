/*
 * Supplies one square cell per day to a calendar grid, filling it with the day number, a check
 * icon and a text color. Callers set the date list and, optionally, the sign-in list before the
 * grid asks for views. getView matches each sign-in record's creation date against the cell's date
 * after stripping leading zeros from both month and day. Cell height is one seventh of the display
 * width, fixed at construction.
 */
package com.velrono.wight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.bean.HaveSignBean;
import com.elveria.R;

import java.util.List;

/**
 * 日历Gridview数据适配器
 */
@SuppressLint({ "ResourceAsColor", "InflateParams" }) 
public class CalendarGridViewAdapter extends BaseAdapter {
	// Row height in pixels, set once in the constructor; for example, a 1080-pixel-wide display
	// gives 1080/7 = 154 after integer division.
	private int itemHight=0;
	private Context mContext;
	private List<DateEntity> mDataList;
	private List<HaveSignBean> checkList;
	private Resources mRes;
	public CalendarGridViewAdapter(Context context, Resources res) {
		super();
		this.mContext = context;
		this.mRes = res;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		itemHight=width/7;
	}
	// Records whose creation dates mark matching cells with the check icon; when null, no cell is
	// marked.
	public void setCheckList(List<HaveSignBean> list){
		this.checkList=list;
	}

	public void setDateList(List<DateEntity> dateList) {
		this.mDataList = dateList;
	}

	@Override
	public int getCount() {
		// Zero until setDateList is called, so the grid requests no views before then.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FrameLayout layout;
		TextView tvShow;
		ImageView ivCheck;
		// A new layout is inflated on every call, and convertView is not reused.
		layout = (FrameLayout) LayoutInflater
				.from(mContext)
				.inflate(R.layout.calendar_item_layout, null);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 
				itemHight));
		
		tvShow = (TextView) layout.findViewById(R.id.calendar_item_tv_day);
		ivCheck = (ImageView) layout.findViewById(R.id.check_iv);
		if (mDataList != null) {
			tvShow.setText(new StringBuilder()
			.append(mDataList.get(position).day).toString());
			
		
			if (((mDataList.get(position).year == 2015&&mDataList.get(position).month<=8) ||
					( mDataList.get(position).year < 2015)&&mDataList.get(position).month<=12)
					&&
					mDataList.get(position).isSelfMonthDate && 
				  (mDataList.get(position).day<=0 || mDataList.get(position).day>20) &&
				    (mDataList.get(position).day != 25) &&
				    (mDataList.get(position).day != 21) &&
				    (mDataList.get(position).day != 22) &&
				    (mDataList.get(position).day != 23) &&
				    (mDataList.get(position).day != 24) && 
					(mDataList.get(position).month==8)) 
			{
				int day=mDataList.get(position).day;
			}
		}
		// The default image is set first, so a cell shows the check image only when some record
		// matches its date.
		ivCheck.setImageResource(R.drawable.tran_bg);
		if(checkList!=null){
		for(int i=0;i<checkList.size();i++){
			// Expects a year-month-day string separated by hyphens; fewer than three parts makes
			// the indexing below throw ArrayIndexOutOfBoundsException.
			String[] strTime=checkList.get(i).getCreatetime().split("-");
			// strip leading zeros from the month
			String month=strTime[1].replaceFirst("^0+","");
			// e.g. "2015-08-01" becomes "2015-8-1", as DateEntity.getDate() gives it
			String checkedTime=strTime[0]+"-"+month+"-"+strTime[2].replaceFirst("^0+","");
			if(checkedTime.equals(mDataList.get(position).getDate())){
				ivCheck.setImageResource(R.drawable.sigle_in_cir);
			}
		}}			
		
		// Today's date gets the highlight color only when it belongs to the displayed month.
		if (mDataList.get(position).isNowDate&&
				
				mDataList.get(position).isSelfMonthDate){
			tvShow.setTextColor(mRes.getColor(R.color.current_day_txt));
		}
		
		// Days outside the displayed month get a separate color.
		if (!mDataList.get(position).isSelfMonthDate) {
			tvShow.setTextColor(mRes.getColor(R.color.weekend_day_txt));
		}
		

		// The cell's DateEntity is stored as the view tag, since getItem returns null.
		layout.setTag(mDataList.get(position));
		return layout;
	}
   
}
