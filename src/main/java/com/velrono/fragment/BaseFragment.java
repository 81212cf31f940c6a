package com.velrono.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Shared base for these fragments; each subclass also receives its own view clicks through
 * onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * The activity the fragment is attached to; set in onAttach.
	 */
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	
}
