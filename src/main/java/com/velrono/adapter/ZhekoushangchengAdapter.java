/*
 * Fills a list or grid with merchant entries: each row shows the entry's image, loaded through the
 * Universal Image Loader singleton, and its top rebate text. A null list counts as empty in
 * getCount, while getItem and getView index into it directly.
 */
package com.velrono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.bean.BusinessListBean;
import com.elveria.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 知名商城商铺适配器：商铺图片和最高返利比例
 */
public class ZhekoushangchengAdapter extends BaseAdapter {

	private List<BusinessListBean.BusinessList> list;
	private LayoutInflater inflater;

	public ZhekoushangchengAdapter(List<BusinessListBean.BusinessList> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a layout is inflated only when no convertView is offered. Its
		// child views are looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zhimingshangcheng_item, null);
		}
		ImageView iv_net_img = (ImageView) convertView.findViewById(R.id.iv_net_img);
		TextView tv_net_percent = (TextView) convertView.findViewById(R.id.tv_net_percent);
		ImageLoader.getInstance().displayImage(list.get(position).images, iv_net_img);
		tv_net_percent.setText("最高返" + list.get(position).maxfanpercent);
		return convertView;
	}
}
