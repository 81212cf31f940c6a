/*
 * Binds product records to jpzj_procategory_item rows. It loads two images through the Universal
 * Image Loader singleton and writes the name, sale price, struck-out market price, savings and
 * sales count.
 */
package com.velrono.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.bean.ProlistBean;
import com.elveria.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 积分专区类别中商品适配器
 *
 */
public class ProListAdapter extends BaseAdapter {

	List<ProlistBean.Prolist> data;
	Context context;
	LayoutInflater inflater;

	public ProListAdapter(List<ProlistBean.Prolist> prolist, Context context) {
		this.data = prolist;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// The row id is just the list position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows are rebound in full below, so each of the seven views is looked up again on
		// every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jpzj_procategory_item, null);
		}
		ImageView iv_pro_img = (ImageView) convertView
				.findViewById(R.id.iv_pro_img);
		ImageView iv_pro_icon = (ImageView) convertView
				.findViewById(R.id.iv_pro_icon);
		TextView tv_pro_content = (TextView) convertView
				.findViewById(R.id.tv_pro_content);
		TextView tv_new_price = (TextView) convertView
				.findViewById(R.id.tv_new_price);
		TextView tv_old_price = (TextView) convertView
				.findViewById(R.id.tv_old_price);
		// Strike-through is added to the paint's other flags. It runs on each bind, so recycled
		// rows keep the line.
		tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 给旧价格添加删除线
		TextView tv_savemoney = (TextView) convertView
				.findViewById(R.id.tv_savemoney);
		TextView tv_sales = (TextView) convertView.findViewById(R.id.tv_sales);

		// The main image comes from image and the small icon from ico. Both load asynchronously
		// into the views of whichever row is being bound.
		ImageLoader.getInstance().displayImage(data.get(position).image,
				iv_pro_img);
		ImageLoader.getInstance()
				.displayImage(data.get(position).ico, iv_pro_icon);
		// Four leading spaces indent the product name inside its text view.
		tv_pro_content.setText("    " + data.get(position).name);
		// The price, savings and sales values are joined to their labels as they come, with no
		// number formatting.
		tv_new_price.setText("￥" + data.get(position).salesprice);
		tv_old_price.setText("￥" + data.get(position).marketprice);
		tv_savemoney.setText("可省" + data.get(position).savemoney + "元");
		tv_sales.setText("已售" + data.get(position).sales + "件");

		return convertView;
	}
}
