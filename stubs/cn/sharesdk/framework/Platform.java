/*
 * Stand-in for ShareSDK's Platform: a local account per platform instead of a real third-party
 * sign-in. The authorization state and user id live in the app's SharedPreferences file
 * "sharesdk", so they last across screens and objects.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String mName;
	final SharedPreferences mPrefs;
	private PlatformActionListener mListener;

	protected Platform(Context context, String name) {
		mName = name;
		mPrefs = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return new PlatformDb(this);
	}

	public boolean isAuthValid() {
		return mPrefs.getBoolean(mName + ".auth", false);
	}

	public void removeAccount() {
		mPrefs.edit().putBoolean(mName + ".auth", false).commit();
	}

	/** Nothing to choose locally: there is no client app to sign in through. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * Authorizes this platform for its local account (the user id is made once and kept), then
	 * reports the user info to the listener on the main thread.
	 */
	public void showUser(String account) {
		String uid = mPrefs.getString(mName + ".uid", null);
		if (uid == null) uid = mName + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		mPrefs.edit().putString(mName + ".uid", uid).putBoolean(mName + ".auth", true).commit();
		PlatformDb db = getDb();
		final HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("userId", db.getUserId());
		info.put("userName", db.getUserName());
		info.put("userIcon", db.getUserIcon());
		final PlatformActionListener listener = mListener;
		if (listener == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_USER_INFOR, info);
			}
		});
	}

	/** What to share to a platform; OnekeyShare fills it and the customize callback may change it. */
	public static class ShareParams {
		private String mTitle, mText, mUrl, mImageUrl;

		public String getTitle() { return mTitle; }
		public void setTitle(String title) { mTitle = title; }
		public String getText() { return mText; }
		public void setText(String text) { mText = text; }
		public String getUrl() { return mUrl; }
		public void setUrl(String url) { mUrl = url; }
		public String getImageUrl() { return mImageUrl; }
		public void setImageUrl(String imageUrl) { mImageUrl = imageUrl; }
	}
}
