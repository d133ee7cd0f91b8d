/*
 * Stand-in for the ShareSDK entry class: no third-party sign-in or sharing is done. It keeps the
 * application context and hands out one local Platform object per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context sContext;
	private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Needs initSDK first. */
	public static Platform getPlatform(String name) {
		return getPlatform(sContext, name);
	}

	/** The one Platform object for this name, or null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (sContext == null) initSDK(context);
		Platform p = sPlatforms.get(name);
		if (p == null) {
			if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo(sContext);
			else if (QQ.NAME.equals(name)) p = new QQ(sContext);
			else if (QZone.NAME.equals(name)) p = new QZone(sContext);
			else if (Wechat.NAME.equals(name)) p = new Wechat(sContext);
			else if (WechatMoments.NAME.equals(name)) p = new WechatMoments(sContext);
			else return null;
			sPlatforms.put(name, p);
		}
		return p;
	}
}
