/*
 * Covers app-wide behaviour: a first launch hands off to the welcome pages, RequestClient succeeds
 * and fails against the stub backend, a fling closes a swipe-back screen, and Tools decodes text,
 * converts durations and checks phone numbers. send() fills reply from the response handler's
 * callbacks and polls until an outcome is recorded.
 */
package com.jalbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalbetia.fragment.Constant;
import com.jalbetia.ui.AboutUsActivity;
import com.jalbetia.ui.WelcomeActivity;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.Tools;

import java.util.concurrent.Callable;

import org.junit.Test;

public class CoreTest extends Screens {
	/**
	 * reply[0] holds the outcome ("success" or "failed") and reply[1] holds the content on
	 * success.
	 */
	private final Object[] reply = new Object[2];

	/** The launcher on a first run hands over to the welcome pages. */
	@Test
	public void firstStartShowsWelcome() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity home = start(HomeActivity.class, launch);
		// On a first run the launcher's home screen finishes at once and starts the welcome pages.
		assertTrue(home.isFinishing());
		Activity welcome = next(home);
		assertTrue(welcome instanceof WelcomeActivity);
		assertEquals("[image welcome1]\n", screen(welcome));
	}

	/** RequestClient reaches the backend through the manifest's setting; a refused connection ends in onFailed. */
	@Test
	public void requestClientSuccessAndFailure() throws Exception {
		send("checkLogName", "13800138000");
		assertEquals("success", reply[0]);
		assertTrue(String.valueOf(reply[1]).contains("\"USED\""));
		// Stopping the stub server makes the same request fail, which is reported through
		// onFailed.
		server.stop();
		send("checkLogName", "13800138000");
		assertEquals("failed", reply[0]);
	}

	private void send(String method, Object... params) throws Exception {
		// Clearing the outcome keeps the wait from seeing a previous call's result.
		reply[0] = null;
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = method;
		vo.mRequestParam = params;
		RequestClient.getDataFromServer(vo, new AsynResponseHandler() {
			@Override
			public void onSuccess(String content, boolean isCache) {
				// The success callback must run on the main thread.
				assertTrue(Looper.myLooper() == Looper.getMainLooper());
				reply[0] = "success";
				reply[1] = content;
			}

			@Override
			public void onFailed(Object error) {
				reply[0] = "failed";
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
	}

	/** A rightward fling closes a swipe-back screen; a leftward one does not. */
	@Test
	public void swipeBack() throws Exception {
		Activity a = start(AboutUsActivity.class);
		// From x 400 to x 10 is leftward, which must leave the screen open.
		fling(a, 400, 10);
		assertFalse(a.isFinishing());
		fling(a, 10, 400);
		assertTrue(a.isFinishing());
	}

	private static void fling(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// One gesture of down, move to the midpoint and up, 20 ms apart along y = 300.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/** The rules the news rows and forms rest on: decoding, time units, phone numbers. */
	@Test
	public void toolsRules() throws Exception {
		// %2B decodes to a plus sign while a bare + becomes a space.
		assertEquals("新闻 a+b", Tools.decode("%E6%96%B0%E9%97%BB+a%2Bb"));
		// Two days, three hours and five minutes: (2·24+3) = 51 hours, 51·60+5 = 3065 minutes,
		// times 60000 ms.
		long ms = ((2 * 24 + 3) * 60 + 5) * 60000L;
		// Each unit truncates, so days are 2 and hours are 51, with the leftover minutes dropped.
		assertEquals(2, Tools.formatDuring(ms, Constant.TIME_DAY));
		assertEquals(51, Tools.formatDuring(ms, Constant.TIME_HOUR));
		assertEquals(3065, Tools.formatDuring(ms, Constant.TIME_MINUTES));
		assertTrue(Tools.checkPhoneNumber("13800138000"));
		// Ten digits, a 12 prefix and twelve digits are each rejected.
		assertFalse(Tools.checkPhoneNumber("1380013800"));
		assertFalse(Tools.checkPhoneNumber("12800138000"));
		assertFalse(Tools.checkPhoneNumber("138001380001"));
	}
}
