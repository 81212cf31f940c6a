/*
 * Binds MyIssue records to my_issue_item_layout rows, showing type, amount in the app theme
 * colour, request time, state and, when present, handling time.
 */
package com.velrono.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.bean.MyIssueBean;
import com.elveria.R;

import java.util.List;

/**
 * 我的兑现项目适配器
 * 
 *
 */
public class MyIssueItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MyIssueBean.MyIssueDatas.MyIssue> data;
	private Context context;

	/**
	 * These fields are reassigned from the current row on every getView call, so they only point
	 * at the row being bound at that moment.
	 */
	private TextView issue_type, issue_money, issue_time, issue_finish, do_time;

	public MyIssueItemAdapter(List<MyIssueBean.MyIssueDatas.MyIssue> data, Context context) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row passed back by the list is reused. Every field below is rewritten, so no text from
		// the earlier record stays.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.my_issue_item_layout, null);
		}

		issue_type = (TextView) convertView.findViewById(R.id.issue_type);
		issue_money = (TextView) convertView.findViewById(R.id.issue_money);
		issue_time = (TextView) convertView.findViewById(R.id.issue_time);
		issue_finish = (TextView) convertView.findViewById(R.id.issue_finish);
		do_time = (TextView) convertView.findViewById(R.id.do_time);

		issue_type.setText("支出类型：" + data.get(position).typename);
		issue_money.setText(data.get(position).paypricestr + "钱宝币");
		issue_money.setTextColor(context.getResources().getColor(
				R.color.app_theme));
		issue_time.setText("申请时间：" + data.get(position).createtime);
		issue_finish.setText("处理状态：" + data.get(position).statename);
		// do_time is hidden when exchangtime is null or empty. Both visibility states are set
		// because a reused row may carry the other one.
		if(TextUtils.isEmpty(data.get(position).exchangtime)){
			do_time.setVisibility(View.GONE);
		}else{
			do_time.setVisibility(View.VISIBLE);
			do_time.setText("处理时间：" + data.get(position).exchangtime);
		}

		return convertView;
	}

}
