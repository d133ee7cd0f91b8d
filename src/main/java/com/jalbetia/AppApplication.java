package com.jalbetia;

import android.app.Application;

import com.jalbetia.dao.SQLHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePalApplication;

/**
 * The application: sets up the image loader and LitePal, and holds the channel database helper.
 */
public class AppApplication extends Application {
	private static AppApplication mApp;
	private SQLHelper mSQLHelper;

	public static AppApplication getApp() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		LitePalApplication.initialize(this);
	}

	/**
	 * Made on the first call and shared afterwards.
	 */
	public SQLHelper getSQLHelper() {
		if (mSQLHelper == null) {
			mSQLHelper = new SQLHelper(this);
		}
		return mSQLHelper;
	}
}
