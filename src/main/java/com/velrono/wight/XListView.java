/*
 * Plain ListView usable from XML, with a nested listener interface that declares refresh and
 * load-more callbacks.
 */
package com.velrono.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表控件（没有下拉刷新、上拉加载，也没有头部和底部）
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
