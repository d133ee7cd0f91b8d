/*
 * Stand-in for the SMSSDK verification-code service: no SMS is sent. A random 4-digit code is
 * made per phone number and written to the log (tag "SMSSDK") and to System.out, where this
 * machine can read it; submitted codes are checked against the last one made for that phone.
 * Events reach every registered EventHandler from a worker thread.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> sHandlers = new CopyOnWriteArrayList<EventHandler>();
	/** Last code made, by phone number. */
	private static final HashMap<String, String> sCodes = new HashMap<String, String>();
	private static final Random sRandom = new Random();

	/** The keys are not needed locally. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		sHandlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		sHandlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		if (phone == null || phone.length() == 0) {
			post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("phone number is empty"));
			return;
		}
		String code = String.valueOf(1000 + sRandom.nextInt(9000));
		synchronized (sCodes) {
			sCodes.put(phone, code);
		}
		Log.i("SMSSDK", "verification code for " + phone + ": " + code);
		System.out.println("SMSSDK verification code for " + phone + ": " + code);
		post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String expected;
		synchronized (sCodes) {
			expected = sCodes.get(phone);
		}
		if (expected != null && expected.equals(code)) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("phone", phone);
			data.put("country", country);
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("verification code is wrong"));
		}
	}

	/** Delivers one event to every registered handler from a new worker thread. */
	private static void post(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : sHandlers) {
					h.afterEvent(event, result, data);
				}
			}
		}, "SMSSDK").start();
	}
}
