/*
 * Binds rebate order records to my_back_order_item_layout rows. It always shows the order number,
 * submit time and state, and shows the rebate amount and rebate time only when those fields are
 * non-null.
 */
package com.velrono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.bean.VelronoOrderBean;
import com.elveria.R;

import java.util.List;

/**
 * 返利订单适配器
 *
 */
public class VelronoOrderAdapter extends BaseAdapter {

	private List<VelronoOrderBean.VelronoInfo> velronoDatas;
	private LayoutInflater inflater;

	public VelronoOrderAdapter(List<VelronoOrderBean.VelronoInfo> velronoDatas, Context context) {
		this.velronoDatas = velronoDatas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return velronoDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data, so callers must look up velronoDatas by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_back_order_item_layout,
					null);
		}
		TextView order_number = (TextView) convertView
				.findViewById(R.id.order_number);
		TextView submit_time = (TextView) convertView
				.findViewById(R.id.submit_time);
		TextView back_time = (TextView) convertView.findViewById(R.id.back_time);
		TextView back_money = (TextView) convertView
				.findViewById(R.id.back_money);
		TextView back_state = (TextView) convertView
				.findViewById(R.id.back_state);

		order_number.setText("订单号：" + velronoDatas.get(position).no);
		submit_time.setText("提交时间：" + velronoDatas.get(position).saveDate);
		back_state.setText("状态：" + velronoDatas.get(position).state);

		// Visibility is set in both branches because a reused row may hold the other state. The
		// println calls write the rebate and row position to standard output.
		if (velronoDatas.get(position).rebate == null) {
			back_money.setVisibility(View.GONE);
			System.out.println("无返利:" + position);
		} else {
			back_money.setVisibility(View.VISIBLE);
			back_money.setText("返利金额：" + velronoDatas.get(position).rebate + "钱宝币");
			System.out.println(velronoDatas.get(position).rebate + ":" + position);

		}

		if (velronoDatas.get(position).rebateDate == null) {
			back_time.setVisibility(View.GONE);
		} else {
			back_time.setVisibility(View.VISIBLE);
			
			// Only the exact state text 返利失败 switches the label to 处理时间; any other state keeps
			// 返利时间.
			if (velronoDatas.get(position).state.equals("返利失败")){
				back_time.setText("处理时间：" + velronoDatas.get(position).rebateDate);	
			}else{
				back_time.setText("返利时间：" + velronoDatas.get(position).rebateDate);
			}
		}

		return convertView;
	}

}
