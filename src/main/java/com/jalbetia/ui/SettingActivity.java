/*
 * Settings screen: shows the cache size, keeps a toggle in the "iswifidownload" preference, and
 * opens EmpowerSetActivity, IdeasBoxActivity and AboutUsActivity. The cache size arrives later as
 * a Handler message from DataCleanManager. Clearing the cache blanks that label while Glide
 * empties its disk cache on a new thread.
 */
package com.jalbetia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.DataCleanManager;

public class SettingActivity extends BaseActivitySwipeBack implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView mTitle;
	private TextView mVersion;
	private TextView mTvCacheSize;
	
	@Override
	protected void initView() {
		mTitle = (TextView) findViewById(R.id.nav_title);
		mTitle.setText(getString(R.string.app_setting));
		mVersion = (TextView) findViewById(R.id.tv_version);
		mTvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
		
		ToggleButton tb = (ToggleButton)findViewById(R.id.toggle_wifi);
		// The toggle is set from the stored value before its listener is attached, so this first
		// setChecked writes nothing back.
		tb.setChecked(mPreference.getBoolean("iswifidownload", false));
		tb.setOnCheckedChangeListener(this);
		findViewById(R.id.layout_authorise).setOnClickListener(this);
		findViewById(R.id.layout_about_us).setOnClickListener(this);
		findViewById(R.id.layout_version).setOnClickListener(this);
		findViewById(R.id.layout_clear_cache).setOnClickListener(this);
		findViewById(R.id.layout_feed_back).setOnClickListener(this);
		
		try {
			// The handler receives the size as a ready-made String in msg.obj; any exception from
			// starting the lookup is only logged, and the label stays as laid out.
			DataCleanManager.getInstance().getCachFileSize(SettingActivity.this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mTvCacheSize.setText((String) msg.obj);
					super.handleMessage(msg);
				}
				
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_authorise:
			sendIntent(EmpowerSetActivity.class);
			break;
		case R.id.layout_clear_cache:
			mTvCacheSize.setText("");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Glide requires clearDiskCache to run off the main thread, hence the new
					// Thread; the label was blanked first and is not refilled afterwards.
					Glide.get(getApplicationContext()).clearDiskCache();
				}
			}).start();
			break;
		case R.id.layout_feed_back:
			sendIntent(IdeasBoxActivity.class);
			break;
		case R.id.layout_version:
			showToast(getString(R.string.app_version_new));
			break;
		case R.id.layout_about_us:
			sendIntent(AboutUsActivity.class);
			break;
		}
	}

	private void sendIntent(Class<?> name) {
		Intent intent = new Intent(this, name);
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle stores the new state with a synchronous commit; the stored value defaults to
		// false when it was never set.
		SharedPreferences.Editor editor = mPreference.edit();

		if (isChecked) {
			editor.putBoolean("iswifidownload", true);
		} else {
			editor.putBoolean("iswifidownload", false);
		}
		editor.commit();
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {
		
	}

}
