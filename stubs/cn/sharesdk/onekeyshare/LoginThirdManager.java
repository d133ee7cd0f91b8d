/*
 * Stand-in for the app-side third-party login helper that ships with ShareSDK's OnekeyShare:
 * it authorizes a (local stand-in) platform and hands it to the login callback on the main thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class LoginThirdManager {

	public interface LoginThirdCallBack {
		void loginCallBack(int type, Platform platform);
	}

	private static LoginThirdManager sInstance;
	private Context mContext;
	private int mType;
	private LoginThirdCallBack mCallBack;

	/** The one manager; remembers the latest context (as application context) and login type. */
	public static synchronized LoginThirdManager getInstance(Context context, int type) {
		if (sInstance == null) sInstance = new LoginThirdManager();
		sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		sInstance.mType = type;
		ShareSDK.initSDK(sInstance.mContext);
		return sInstance;
	}

	public void setLoginThirdCallBack(LoginThirdCallBack callBack) {
		mCallBack = callBack;
	}

	/** Authorizes the platform; its onComplete already runs on the main thread. */
	public void authorize(Platform platform) {
		final int type = mType;
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				if (mCallBack != null) mCallBack.loginCallBack(type, plat);
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform plat, int action) {
			}
		});
		platform.showUser(null);
	}
}
