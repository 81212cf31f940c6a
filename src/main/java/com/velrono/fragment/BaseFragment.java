package com.velrono.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Shared base for these fragments; each subclass also receives its own view clicks through
 * onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Evaluated when the fragment object is constructed, before it is attached to an activity, and
	 * never refreshed afterwards.
	 */
	public Context context = this.getActivity();
	
}
