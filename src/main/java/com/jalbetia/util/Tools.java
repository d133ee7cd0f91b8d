package com.jalbetia.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.jalbetia.bean.UserBean;
import com.jalbetia.fragment.Constant;

import java.net.URLDecoder;

/**
 * Small helpers: URL decoding, durations, phone check, image scaling and the stored user info.
 */
public class Tools {
	/** Key of the user info JSON in the preferences Constant.USER_INFO. */
	private static final String KEY_USER = "user";

	public static String decode(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	/**
	 * Whole hours, minutes or days in millis for Constant.TIME_HOUR, TIME_MINUTES or TIME_DAY
	 * (totals: 3 h 5 min is 185 minutes); any other unit returns millis unchanged.
	 */
	public static long formatDuring(long millis, int unit) {
		switch (unit) {
		case Constant.TIME_HOUR:
			return millis / (60 * 60 * 1000);
		case Constant.TIME_MINUTES:
			return millis / (60 * 1000);
		case Constant.TIME_DAY:
			return millis / (24 * 60 * 60 * 1000);
		default:
			return millis;
		}
	}

	/** An 11-digit mainland mobile number. */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** The bitmap scaled to the screen's width, keeping its aspect ratio. */
	public static Bitmap getScaledBitmap(Context context, Bitmap bitmap) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static void saveUserInfo(Context context, UserBean bean) {
		context.getSharedPreferences(Constant.USER_INFO, Context.MODE_PRIVATE).edit()
				.putString(KEY_USER, JSON.toJSONString(bean)).commit();
	}

	/** The stored user; before any save a bean whose fields are all "". */
	public static UserBean getUserInfo(Context context) {
		String json = context.getSharedPreferences(Constant.USER_INFO, Context.MODE_PRIVATE).getString(KEY_USER, null);
		return json == null ? new UserBean() : JSON.parseObject(json, UserBean.class);
	}
}
