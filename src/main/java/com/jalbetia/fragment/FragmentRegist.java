/*
 * Runs a two-step registration screen inside the home activity. Each view creation inflates a
 * fresh layout; the next button hides step one and shows step two, and back either returns from
 * step two to step one or passes FLAG_BACK to the host through mActionListener. The host must be
 * both a HomeActivity and an OnActionListener, as onAttach casts it to each.
 */
package com.jalbetia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.HomeActivity;
import com.jalbetia.R;

public class FragmentRegist extends BaseFragment implements View.OnClickListener {

	private HomeActivity mContext;
	private EditText mUserTelphone;
	private CheckBox mUserAgreement;
	private TextView mUserHaveButton;
	private Button mBtnNext;
	private LinearLayout mLayoutRegist1, mLayoutRegist2;
	private static FragmentRegist mInstance;

	/**
	 * Returns the same lazily created instance on every call until it is destroyed.
	 */
	public static FragmentRegist getInstance() {
		if (mInstance == null) {
			mInstance = new FragmentRegist();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view on each call, so the visible step falls back to what the layout sets, not
		// what the user last saw.
		View view = inflater.inflate(R.layout.fragment_regist, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mLayoutRegist1 = (LinearLayout) view
				.findViewById(R.id.layout_regist1);
		TextView mTitle = (TextView) view.findViewById(R.id.nav_title);
		mTitle.setText(getString(R.string.app_regist));
		view.findViewById(R.id.back).setOnClickListener(this);
		mUserTelphone = (EditText) view.findViewById(R.id.user_telphone);
		mUserAgreement = (CheckBox) view.findViewById(R.id.user_agreement);
		mUserHaveButton = (TextView)view.findViewById(R.id.user_have_account);
		mBtnNext = (Button)view.findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
		mLayoutRegist2 = (LinearLayout) view
				.findViewById(R.id.layout_regist2);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = (HomeActivity) activity;
		// Throws ClassCastException on attach if the host lacks OnActionListener, instead of
		// failing later on a back tap.
		mActionListener = (OnActionListener) activity;
		super.onAttach(activity);
	}


	@Override
	public void onClick(View v) {
		// Only back and next have this listener; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.back:
			// When step two shows, back returns to step one; otherwise FLAG_BACK goes to the host.
			if(mLayoutRegist2.getVisibility()==View.VISIBLE){
				mLayoutRegist1.setVisibility(View.VISIBLE);
				mLayoutRegist2.setVisibility(View.GONE);
			}else{
				mActionListener.onActionClick(Constant.FLAG_BACK);
			}
			break;
		case R.id.btn_next:
			mLayoutRegist1.setVisibility(View.GONE);
			mLayoutRegist2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		// The shared instance goes with its activity, so no static field keeps that activity alive.
		mInstance = null;
		super.onDestroy();
	}

}
