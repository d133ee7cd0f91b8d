package com.jalbetia;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetia.listener.NetWorkReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of every screen: the "config" preferences, the user and device ids, a toast, a progress
 * dialog and network state callbacks while the screen is resumed.
 */
public abstract class BaseActivity extends FragmentActivity {
	/** Preferences "config": userid, username, headphoto, isLogined, isFirst, iswifidownload. */
	public SharedPreferences mPreference;
	public String userId;
	public String deviceId;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private NetWorkReceiver mNetReceiver;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreference = getSharedPreferences("config", MODE_PRIVATE);
		userId = mPreference.getString("userid", "");
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		loadViewLayout();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read so a login done in another screen applies here.
		userId = mPreference.getString("userid", "");
		mNetReceiver = new NetWorkReceiver(this);
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
		super.onPause();
	}

	/** Sets the content view. */
	protected abstract void loadViewLayout();

	/** Finds the views and binds them; runs right after loadViewLayout. */
	protected abstract void initView();

	/** Called by the network receiver on each connectivity change while resumed. */
	public abstract void onNetStateChanged(NetWorkReceiver.NetState netCode);

	/**
	 * Screens that call setTitle have no system title bar, so the title also goes into their own
	 * title bar's nav_title when the layout has one. (setTitle, not onTitleChanged: the latter
	 * also runs from onPostCreate with the manifest label and would overwrite titles set directly.)
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView navTitle = (TextView) findViewById(R.id.nav_title);
		if (navTitle != null) {
			navTitle.setText(title);
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows a progress dialog with the message (one dialog per screen). */
	public void showDialog(String msg) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		mDialog.setMessage(msg);
		mDialog.show();
	}

	public void stopDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
