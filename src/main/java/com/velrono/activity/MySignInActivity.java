/*
 * Shows a month calendar of the user's sign-ins and lets the user sign in for today. onCreate
 * reads the user id once from SpUtils, and one Volley queue serves every request until onDestroy
 * stops it. init builds the grid for the month from CalendarTool.getNowCalendar and asks the
 * server for that month's signed days, whose reply becomes the adapter's check list. Signing in
 * disables the button and, on success, requests the month again so the new day appears. The arrow
 * buttons rebuild the date list and label and request the matching month.
 */
package com.velrono.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrono.bean.HaveSignMessageBean;
import com.velrono.bean.SignInBean;
import com.velrono.tool.SpUtils;
import com.velrono.wight.CalendarGridView;
import com.velrono.wight.CalendarGridViewAdapter;
import com.velrono.wight.CalendarTool;
import com.velrono.wight.DateEntity;
import com.elveria.R;
import com.google.gson.Gson;

import java.util.List;

public class MySignInActivity extends Activity{
	private TextView signInButton;
	private CalendarGridView mGridView;
	private TextView mCalendarTv;
	private ImageView mPrevioursIv;
	private ImageView mNextIv;
	/**
	 * x holds the year and y the month, as used in the label "x年y月" and the "x-y" query value.
	 */
	private Point mNowCalendarPoint;
	private CalendarTool mCalendarTool;
	private List<DateEntity> mDateEntityList;
	private CalendarGridViewAdapter mAdapter;
	private String userId;
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_layout);
		userId = SpUtils.getString(this, "userId", null);
		mQueue = Volley.newRequestQueue(this);
		init();

	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so queued requests are not processed after the
		// screen is gone.
		mQueue.stop();
		super.onDestroy();
	}

	private void init() {
		mPrevioursIv = (ImageView) findViewById(R.id.calendar_bar_iv_previours);
		mNextIv = (ImageView) findViewById(R.id.calendar_bar_iv_next);
		mCalendarTv = (TextView) findViewById(R.id.calendar_bar_tv_date);
		signInButton = (TextView) findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once so repeated taps send only one request; only an error listener
				// makes it clickable again.
				signInButton.setClickable(false);
				signInData(userId);
			}
		});
		mGridView = (CalendarGridView) findViewById(R.id.calendar_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mPrevioursIv.setOnClickListener(new ImageViewClickListener());
		mNextIv.setOnClickListener(new ImageViewClickListener());
		mCalendarTool = new CalendarTool(this);
		mNowCalendarPoint = mCalendarTool.getNowCalendar();

		mCalendarTv.setText(new StringBuilder().append(mNowCalendarPoint.x).append("年").append(mNowCalendarPoint.y).append("月").toString());
		// The month is sent without zero padding: year 2015, month 3 gives "2015-3".
		getMonthData(userId,new StringBuilder().append(mNowCalendarPoint.x).append("-").append(mNowCalendarPoint.y).toString());
		mDateEntityList = mCalendarTool.getDateEntityList(mNowCalendarPoint.x,
				mNowCalendarPoint.y);
		// Volley delivers responses on the main thread, after init has returned, so the adapter
		// already exists when the month reply arrives.
		mAdapter = new CalendarGridViewAdapter(this, getResources());
		mAdapter.setDateList(mDateEntityList);
		mGridView.setAdapter(mAdapter);

	}

	private void signInData(final String userId) {
		// The user id is joined into the query by string concatenation, so a missing id is sent as
		// the text null.
		mQueue.add(new StringRequest(
				Request.Method.GET, "https://www.shop-demo.example/app/sign?userid="+userId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson=new Gson();
						SignInBean data = gson.fromJson(response, SignInBean.class);
						// On success the button gets the disabled background and stays
						// unclickable, and the month is reloaded so today is marked.
						if(data.isSuccess()){
							signInButton.setBackgroundResource(R.drawable.login_circle_bg_unable);
							getMonthData(userId,new StringBuilder().append(mNowCalendarPoint.x).append("-").append(mNowCalendarPoint.y).toString());
							Toast.makeText(MySignInActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
						}
						Toast.makeText(MySignInActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						signInButton.setClickable(true);
						Toast.makeText(MySignInActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
					}
				}));

	}


	private void getMonthData(String userId, final String month) {
		mQueue.add(new StringRequest(
				Request.Method.GET,"https://www.shop-demo.example/app/signrililist?userid="+userId+
						"&time="+month,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						Log.e("",response);
						Gson gson=new Gson();
						HaveSignMessageBean data = gson.fromJson(response, HaveSignMessageBean.class);
						// A null body, a failure flag or a null obj leaves the previous check list
						// and grid as they were.
						if(data!=null&&data.isSuccess()&&data.getObj()!=null){
							mAdapter.setCheckList(data.getObj().getDatas());
							mAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed month load also makes the sign-in button clickable again.
						signInButton.setClickable(true);
						Toast.makeText(MySignInActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
					}
				}));
	}

	/**
	 * Handles both arrow buttons; each branch starts from the point returned by getNowCalendar
	 * rather than from a month kept in this activity.
	 */
	class ImageViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.calendar_bar_iv_previours:
				// Empties the list the adapter currently holds before a new list replaces it.
				mDateEntityList.clear();
				mNowCalendarPoint = mCalendarTool.getNowCalendar();
				// Only years 1990 to 2037 get a new list and label; outside that range the list is
				// just cleared and the label is left unchanged.
				if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x < 2038) {
					// 一月的上一个月是上一年的十二月
					if ((mNowCalendarPoint.y - 1) <= 0) {
						// Example: from 2015-1 this builds the list for 2014-12.
						mDateEntityList = mCalendarTool.getDateEntityList(
								mNowCalendarPoint.x - 1, 12);
					} else {
						mDateEntityList = mCalendarTool.getDateEntityList(
								mNowCalendarPoint.x, mNowCalendarPoint.y - 1);
					}
					mAdapter.setDateList(mDateEntityList);
					mAdapter.notifyDataSetChanged();
					// The label and the request use the point read again from CalendarTool after
					// the list is built, not the month computed above.
					mNowCalendarPoint = mCalendarTool.getNowCalendar();
					mCalendarTv.setText(mNowCalendarPoint.x + "年"
							+ mNowCalendarPoint.y + "月");
				}
				getMonthData(userId,new StringBuilder().append(mNowCalendarPoint.x).append("-").append(mNowCalendarPoint.y).toString());
				break;

			case R.id.calendar_bar_iv_next:
				mNowCalendarPoint = mCalendarTool.getNowCalendar();
				mDateEntityList.clear();
				if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x < 2038) {
					// 十二月的下一个月是下一年的一月
					if ((mNowCalendarPoint.y + 1) > 12) {
						mDateEntityList = mCalendarTool.getDateEntityList(
								mNowCalendarPoint.x + 1, 1);
					} else {
						mDateEntityList = mCalendarTool.getDateEntityList(
								mNowCalendarPoint.x, mNowCalendarPoint.y + 1);
					}
					mAdapter.setDateList(mDateEntityList);
					mAdapter.notifyDataSetChanged();
					mNowCalendarPoint = mCalendarTool.getNowCalendar();
					mCalendarTv.setText(mNowCalendarPoint.x + "年"
							+ mNowCalendarPoint.y + "月");
					// In this branch the month request sits inside the year check, so out-of-range
					// years send no request.
					getMonthData(userId,new StringBuilder().append(mNowCalendarPoint.x).append("-").append(mNowCalendarPoint.y).toString());
				}

				break;
			}
		}

	}

}
