package com.jalbetia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalbetia.util.ACache;

/**
 * Base of the app's fragments: a file cache, an action callback to the host, and registration as
 * the host's current fragment when started.
 */
public abstract class BaseFragment extends Fragment {
	protected ACache mCache;
	protected OnActionListener mActionListener;

	/** Host callback for actions of a fragment (e.g. Constant.FLAG_BACK). */
	public interface OnActionListener {
		void onActionClick(int action);
	}

	/** Returns true when the fragment consumed the back press. */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
