/*
 * Backs the welcome pager: FragmentWelcome builds each page from its position.
 */
package com.jalbetia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalbetia.fragment.FragmentWelcome;

/**
 * The three welcome pages: two images and the channel choice.
 */
public class WelcomePagerAdapter extends FragmentPagerAdapter {

	public WelcomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentWelcome.getInstance(position);
	}

	@Override
	public int getCount() {
		// A fixed count, so getItem is only asked for positions 0, 1 and 2.
		return 3;
	}
}
