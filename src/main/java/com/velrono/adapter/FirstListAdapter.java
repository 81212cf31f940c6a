/*
 * Adapts the first-level category list, drawing the row at selectItem in theme text on the main
 * background and every other row in dark text on white. setSelectItem only stores the index, so
 * the caller must call notifyDataSetChanged for the rows to redraw. A null list counts as empty.
 */
package com.velrono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrono.bean.CategoryJkjBean;
import com.elveria.R;

import java.util.List;

/**
 * 一级分类列表适配器，选中的一项高亮显示
 */
public class FirstListAdapter extends BaseAdapter {

	private List<CategoryJkjBean.CategoryDatas> list;
	private LayoutInflater inflater;
	private Context context;
	/** 选中项，-1表示没有选中 */
	private int selectItem = -1;

	public FirstListAdapter(List<CategoryJkjBean.CategoryDatas> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置选中项
	 * 
	 * @param selectItem
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position in
		// it.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.first_list_item, null);
		}
		TextView tv_firstlistname = (TextView) convertView.findViewById(R.id.tv_firstlistname);
		tv_firstlistname.setText(list.get(position).name);
		// Both branches set colours because rows are reused; without the else branch, a recycled
		// row would keep an old highlight.
		if (position == selectItem) {
			tv_firstlistname.setTextColor(context.getResources().getColor(R.color.app_theme));
			tv_firstlistname.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
		} else {
			tv_firstlistname.setTextColor(context.getResources().getColor(R.color.font_light_black));
			tv_firstlistname.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
