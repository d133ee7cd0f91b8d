/*
 * Shows the welcome screens as pages of a ViewPager, whose fragments come from WelcomePagerAdapter
 * through the support fragment manager.
 */
package com.jalbetia.ui;

import android.support.v4.view.ViewPager;

import com.jalbetia.BaseActivity;
import com.jalbetia.R;
import com.jalbetia.adapter.WelcomePagerAdapter;
import com.jalbetia.fragment.BackHandledInterface;
import com.jalbetia.fragment.BaseFragment;
import com.jalbetia.listener.NetWorkReceiver;

public class WelcomeActivity extends BaseActivity implements BackHandledInterface{

	private ViewPager mViewPager;
	private WelcomePagerAdapter mViewPagerAdapter;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mViewPagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {
	}

	/**
	 * Required by BackHandledInterface but empty, so this activity does not track the selected
	 * fragment.
	 */
	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
	}
	
	
}
