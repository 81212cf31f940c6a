/*
 * Pager adapter that always reports three pages and builds a new VirtualGoodFragment for each
 * position, so every page holds the same fragment type.
 */
package com.velrono.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrono.fragment.VirtualGoodFragment;

import java.util.List;

/**
 * 产品记录适配器
 *
 *
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {
	private List<String> data;

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return new VirtualGoodFragment();
	}

	@Override
	public int getCount() {
		return 3;
	}
}
