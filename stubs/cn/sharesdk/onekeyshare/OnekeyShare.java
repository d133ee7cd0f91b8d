/*
 * Stand-in for ShareSDK's OnekeyShare: no platform picker and nothing is sent anywhere. show()
 * shares what was set to Sina Weibo locally: it builds the share parameters, runs the customize
 * callback for that platform, and reports what was shared to the callback from a new daemon
 * worker thread, as the SDK does.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {

	private String mTitle, mTitleUrl, mText, mImageUrl, mUrl, mSite, mSiteUrl;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private PlatformActionListener mCallback;

	public void setTitle(String title) { mTitle = title; }
	public void setTitleUrl(String titleUrl) { mTitleUrl = titleUrl; }
	public void setText(String text) { mText = text; }
	public void setImageUrl(String imageUrl) { mImageUrl = imageUrl; }
	public void setUrl(String url) { mUrl = url; }
	public void setSite(String site) { mSite = site; }
	public void setSiteUrl(String siteUrl) { mSiteUrl = siteUrl; }
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { mCustomizeCallback = callback; }
	public void setCallback(PlatformActionListener callback) { mCallback = callback; }

	public void show(Context context) {
		final Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(mTitle);
		params.setText(mText);
		params.setUrl(mUrl);
		params.setImageUrl(mImageUrl);
		if (mCustomizeCallback != null) mCustomizeCallback.onShare(platform, params);
		final HashMap<String, Object> shared = new HashMap<String, Object>();
		shared.put("platform", platform.getName());
		shared.put("title", params.getTitle());
		shared.put("titleUrl", mTitleUrl);
		shared.put("text", params.getText());
		shared.put("url", params.getUrl());
		shared.put("imageUrl", params.getImageUrl());
		shared.put("site", mSite);
		shared.put("siteUrl", mSiteUrl);
		final PlatformActionListener callback = mCallback;
		if (callback == null) return;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(platform, Platform.ACTION_SHARE, shared);
			}
		}, "OnekeyShare");
		worker.setDaemon(true);
		worker.start();
	}
}
