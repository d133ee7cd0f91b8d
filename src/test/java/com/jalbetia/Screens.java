package com.jalbetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.StubServer;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app's screens under Robolectric against the stub backend on the manifest's port, as a
 * user would: start, tap, type, wait for replies, read what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	protected StubServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// The app's process-wide singletons outlive Robolectric's per-test application.
		reset("com.jalbetia.bean.ChannelManage", "channelManage");
		reset("com.jalbetia.fragment.FragmentFind", "mInstance");
		reset("com.jalbetia.fragment.FragmentMe", "mInstance");
		reset("org.litepal.crud.DataSupport", "sDb", "sTables");
		reset("cn.sharesdk.framework.ShareSDK", "sPlatforms");
		reset("cn.sharesdk.onekeyshare.LoginThirdManager", "sInstance");
		reset("cn.smssdk.SMSSDK", "sHandlers");
		reset("com.bumptech.glide.Glide", "glide");
		reset("com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper", "wrapper");
		ImageLoader.getInstance().denyNetworkDownloads(false);
		server = StubServer.start(8090);
		// Every real device has an ANDROID_ID; Robolectric's has none unless given one.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	@After
	public void stopServer() {
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed
			}
		}
		server.stop();
	}

	private static void reset(String className, String... fields) throws Exception {
		for (String name : fields) {
			Field f = Class.forName(className).getDeclaredField(name);
			f.setAccessible(true);
			Object value = f.get(null);
			if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else {
				f.set(null, null);
			}
		}
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's own preferences, as BaseActivity reads them. */
	protected static void pref(String key, Object value) {
		android.content.SharedPreferences.Editor e = app().getSharedPreferences("config", 0).edit();
		if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, (String) value);
		}
		e.commit();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		idle();
		return c.get();
	}

	/** Pauses, stops and destroys the activity, as when the user leaves it. */
	protected void close(Activity a) {
		for (int i = 0; i < controllers.size(); i++) {
			if (controllers.get(i).get() == a) {
				controllers.remove(i).pause().stop().destroy();
				return;
			}
		}
	}

	/** Starts the activity that `from` started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		}
		return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the worker threads and the main looper run until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits until the screen shows the text. */
	protected static void waitForText(final Activity a, final String text) throws Exception {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shows(a, text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("\"" + text + "\" not shown on:\n" + screen(a));
		}
	}

	protected static boolean shows(Activity a, String text) {
		return screen(a).contains(text);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null || !v.isShown()) {
			throw new AssertionError("no visible view " + id + " on:\n" + screen(a));
		}
		v.performClick();
		idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Drags a finger vertically through the view, as a pull down (fromY < toY) or up. */
	protected static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		int step = fromY < toY ? 20 : -20;
		for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Calls a backend method directly (body: the JSON array of params) and returns its reply. */
	protected static String post(String method, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/" + method).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return reply;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the screen shows: each visible text, and each image by its resource name. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		dump(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void dump(View v, StringBuilder sb) {
		// Of a pager's pages, only the one on screen.
		if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof ViewPager && !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ImageView) {
			Drawable d = v.getBackground() != null ? v.getBackground() : ((ImageView) v).getDrawable();
			int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			if (res > 0) {
				sb.append("[image ").append(v.getResources().getResourceEntryName(res)).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
