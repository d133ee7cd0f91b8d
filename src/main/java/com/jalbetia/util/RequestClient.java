/*
 * Runs each request on a new thread. onStart is called first on the caller's thread. The worker
 * then builds the URL from the manifest's server address and the method name, posts the parameters
 * as JSON, and hands the UTF-8 body or the failure back through a main-looper Handler.
 */
package com.jalbetia.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jalbetia.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request to the server: POST of the parameters as a JSON array to SERVER_URL + method.
 * The reply body goes to onSuccess, an error or a non-200 status to onFailed, both on the main
 * thread.
 */
public class RequestClient {
	private static final int TIMEOUT_MS = 10000;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void getDataFromServer(final RequestVo vo, final ResponseHandler handler) {
		handler.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Ends up either as the String "HTTP <code>" for a non-200 reply or as the caught
				// Exception, so onFailed receives an Object of either type.
				Object failure;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + vo.mRequestMethod).openConnection();
					try {
						conn.setConnectTimeout(TIMEOUT_MS);
						conn.setReadTimeout(TIMEOUT_MS);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						// Positional parameters become a JSON array, e.g. {"a", 1} is sent as
						// ["a",1].
						out.write(JSON.toJSONString(vo.mRequestParam).getBytes("UTF-8"));
						out.close();
						int code = conn.getResponseCode();
						if (code == HttpURLConnection.HTTP_OK) {
							final String body = read(conn.getInputStream());
							main.post(new Runnable() {
								@Override
								public void run() {
									handler.onSuccess(body, false);
								}
							});
							// Returning here skips the onFailed post below; the finally block
							// still disconnects.
							return;
						}
						failure = "HTTP " + code;
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					failure = e;
				}
				// The anonymous Runnable can only capture a final local, so failure is copied
				// here.
				final Object error = failure;
				main.post(new Runnable() {
					@Override
					public void run() {
						handler.onFailed(error);
					}
				});
			}
		}).start();
	}

	/** The manifest meta-data com.jalbetia.SERVER_URL of the application. */
	private static String serverUrl() throws PackageManager.NameNotFoundException {
		AppApplication app = AppApplication.getApp();
		return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("com.jalbetia.SERVER_URL");
	}

	private static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
