package com.jalbetia;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.bean.ChannelItem;
import com.jalbetia.bean.ChannelManage;
import com.jalbetia.fragment.BackHandledInterface;
import com.jalbetia.fragment.BaseFragment;
import com.jalbetia.fragment.FragmentFind;
import com.jalbetia.fragment.FragmentMe;
import com.jalbetia.fragment.FragmentNews;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.ui.WelcomeActivity;

import java.util.List;

/**
 * The launcher. On the first start it hands over to WelcomeActivity; afterwards it shows the
 * user's channels as tabs over a news pager, and the bottom bar switches to the find and me pages.
 */
public class HomeActivity extends BaseActivity implements BackHandledInterface {
	private static final int COLOR_SELECTED = 0xffd43d3d;
	private static final int COLOR_NORMAL = 0xff333333;
	private static final int COLOR_BOTTOM_NORMAL = 0xff666666;
	private static final String TAG_FIND = "find";
	private static final String TAG_ME = "me";

	private boolean isFirst;
	private HorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	private View mTabContent;
	private TextView[] mBottomViews;
	private List<ChannelItem> userChannelList;
	private BaseFragment mFindFragment;
	private BaseFragment mMeFragment;
	/** The fragment that gets the back key first; BaseFragment registers itself when started. */
	private BaseFragment mSelectedFragment;

	@Override
	protected void loadViewLayout() {
		isFirst = mPreference.getBoolean("isFirst", true);
		if (isFirst) {
			// The welcome pages pick the channels, then start this screen again.
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void initView() {
		if (isFirst) {
			return;
		}
		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mTabContent = findViewById(R.id.realtabcontent);

		userChannelList = ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getUserChannel();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < userChannelList.size(); i++) {
			TextView tab = new TextView(this);
			tab.setText(userChannelList.get(i).getName());
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mRadioGroup_content.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ChannelItem item = userChannelList.get(position);
				return FragmentNews.getInstance(item.getName(), item.getId());
			}

			@Override
			public int getCount() {
				return userChannelList.size();
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);

		// Pages kept by the fragment manager across a restart are taken up again, so showPage hides them.
		FragmentManager fm = getSupportFragmentManager();
		mFindFragment = (BaseFragment) fm.findFragmentByTag(TAG_FIND);
		mMeFragment = (BaseFragment) fm.findFragmentByTag(TAG_ME);
		mBottomViews = new TextView[] { (TextView) findViewById(R.id.view1),
				(TextView) findViewById(R.id.view2), (TextView) findViewById(R.id.view3) };
		for (int i = 0; i < mBottomViews.length; i++) {
			final int index = i;
			mBottomViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(index);
				}
			});
		}
		showPage(0);
	}

	/**
	 * Highlights the tab of the pager page and scrolls it towards the middle.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView tab = (TextView) mRadioGroup_content.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			if (i == position) {
				mColumnHorizontalScrollView.smoothScrollTo(tab.getLeft() + tab.getWidth() / 2
						- mColumnHorizontalScrollView.getWidth() / 2, 0);
			}
		}
	}

	/**
	 * 0 shows the channel tabs and the news pager, 1 the find page, 2 the me page in realtabcontent.
	 */
	private void showPage(int index) {
		for (int i = 0; i < mBottomViews.length; i++) {
			mBottomViews[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_BOTTOM_NORMAL);
		}
		mColumnHorizontalScrollView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		mViewPager.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		mTabContent.setVisibility(index == 0 ? View.GONE : View.VISIBLE);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mFindFragment != null) {
			ft.hide(mFindFragment);
		}
		if (mMeFragment != null) {
			ft.hide(mMeFragment);
		}
		BaseFragment shown = null;
		if (index == 1) {
			if (mFindFragment == null) {
				mFindFragment = addPage(ft, FragmentFind.getInstance(), TAG_FIND);
			}
			shown = mFindFragment;
		} else if (index == 2) {
			if (mMeFragment == null) {
				mMeFragment = addPage(ft, FragmentMe.getInstance(), TAG_ME);
			}
			shown = mMeFragment;
		}
		if (shown != null) {
			ft.show(shown);
		}
		ft.commit();
	}

	/**
	 * Adds the page to realtabcontent. The shared instance may still be added to an earlier
	 * activity's manager; then a new instance of its class is added instead.
	 */
	private BaseFragment addPage(FragmentTransaction ft, BaseFragment fragment, String tag) {
		if (fragment.isAdded()) {
			fragment = (BaseFragment) Fragment.instantiate(this, fragment.getClass().getName());
		}
		ft.add(R.id.realtabcontent, fragment, tag);
		return fragment;
	}

	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		this.mSelectedFragment = selectedFragment;
	}

	@Override
	public void onBackPressed() {
		// The kept fragment handles the key first; true means it used it.
		if (mSelectedFragment == null || !mSelectedFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {
	}
}
