/*
 * Stand-in for ShareSDK's PlatformDb: the local account of one platform, read from the
 * "sharesdk" preferences. Empty while the platform is not authorized.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final Platform mPlatform;

	PlatformDb(Platform platform) {
		mPlatform = platform;
	}

	public String getUserId() {
		return mPlatform.isAuthValid() ? mPlatform.mPrefs.getString(mPlatform.getName() + ".uid", "") : "";
	}

	public String getUserName() {
		return mPlatform.isAuthValid() ? mPlatform.getName() + "用户" : "";
	}

	public String getUserIcon() {
		return "";
	}
}
