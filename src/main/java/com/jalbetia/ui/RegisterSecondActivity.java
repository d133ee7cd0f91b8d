/*
 * Second sign-up step: sends an SMS code to the number from the "telephone" extra, checks the code
 * the user types through SMSSDK, then registers the account with the server. SDK callbacks are
 * posted to handler, which on a confirmed code calls regist with the code and password saved at
 * the last submit click. A runnable on handlerCode counts the resend label down once per second. A
 * server "OK" stores id, photo, name and a login flag in mPreference and finishes with RESULT_OK,
 * which makes RegisterFirstActivity close as well.
 */
package com.jalbetia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSecondActivity extends BaseActivitySwipeBack implements View.OnClickListener {
	private TextView nav_title;
	private TextView tv_sendCode;
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	private TextView et_code;
	private Button btn_login;
	private String telephone;

	private String code;

	private EditText et_password;

	private String password;
	/**
	 * Seconds left on the resend label; runnable lowers it and the resend click resets it to 50.
	 */
	private int countDown = 50;
	private Handler handlerCode = new Handler();
	private Intent intent;

	/**
	 * Each run lowers countDown and reposts itself a second later until countDown reaches 1.
	 * Starting from 50, the label reads 49s after one second, 1s after 49 seconds, and the plain
	 * resend text after 50 seconds.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (countDown == 1) {
				tv_sendCode.setText("重新发送");
			} else {
				countDown--;
				tv_sendCode.setText("重新发送" + countDown + "s");
				handlerCode.postDelayed(this, 1000);

			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(com.jalbetia.R.layout.activity_register_second);
		intent = getIntent();
		telephone = intent.getStringExtra("telephone");
		// SDK setup and the first code request happen as the layout loads, so the SMS goes out as
		// soon as the screen opens.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		EventHandler eh = new EventHandler() {
			// SDK results are copied into a Message for handler, which was created with the
			// activity on the main thread, so the toasts and regist run there.
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh); // 注册短信回调
		SMSSDK.getVerificationCode("86", telephone);// 发送短信验证
	}

	@Override
	protected void initView() {
		handlerCode.postDelayed(runnable, 1000);
		findViewById(com.jalbetia.R.id.back).setOnClickListener(this);
		
		nav_title = (TextView) findViewById(com.jalbetia.R.id.nav_title);
		nav_title.setText("注册");
		et_code = (EditText) findViewById(com.jalbetia.R.id.et_telephone_login);
		et_password = (EditText) findViewById(com.jalbetia.R.id.et_password_register);
		tv_sendCode = (TextView) findViewById(com.jalbetia.R.id.tv_sendcode_register);
		btn_login = (Button) findViewById(com.jalbetia.R.id.btn_login_login);

		tv_sendCode.setOnClickListener(this);
		btn_login.setOnClickListener(this);

	}

	/**
	 * Asks checkLogName about tell and calls regist only on status "OK"; a reply that is not JSON
	 * is just logged.
	 */
	private void checkPhone(String tell) {

		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "checkLogName";
		vo.mRequestParam = new Object[] { tell };
		RequestClient.getDataFromServer(vo, new AsynResponseHandler() {

			public void onSuccess(String content, boolean isCache) {

				super.onSuccess(content, isCache);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String status = jsonObject.getString("status");
					if (status.equals("OK")) {
						regist(code, password, telephone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// Anything other than RESULT_COMPLETE, such as a wrong code, arrives with a Throwable
			// as data; the network error text is shown only when the resource lookup returns a
			// positive id.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();

					regist(code, password, telephone);

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				int resId = R.getStringRes(RegisterSecondActivity.this, "smssdk_network_error");
				Toast.makeText(RegisterSecondActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				if (resId > 0) {
					Toast.makeText(RegisterSecondActivity.this, resId, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.jalbetia.R.id.btn_login_login:

			// code and password are kept in fields because regist runs later, from handler, after
			// the SDK confirms the code.
			code = et_code.getText().toString();
			password = et_password.getText().toString();

			if (code.equals("")) {
				et_code.setError(getString(com.jalbetia.R.string.error_empty_code));
				break;
			}
			if (password.equals("")) {
				et_password.setError(getString(com.jalbetia.R.string.error_empty_password));
				break;
			}

			SMSSDK.submitVerificationCode("86", telephone, code);
			break;
		case com.jalbetia.R.id.tv_sendcode_register:
			countDown = 50;
			// Removing the pending run first keeps a single countdown chain; two chains would make
			// the label tick twice a second.
			handlerCode.removeCallbacks(runnable);
			handlerCode.postDelayed(runnable, 1000);
			SMSSDK.getVerificationCode("86", telephone);// 发送短信验证
			break;
		}

	}

	private void regist(final String code, final String password, final String telephone) {

		RequestVo vo = new RequestVo();
		// Parameters are sent in this order: deviceId, number, password, an empty string, then the
		// SMS code.
		vo.mRequestParam = new Object[] { deviceId, telephone, password, "", code };
		vo.mRequestMethod = "register";
		RequestClient.getDataFromServer(vo, new ResponseHandler<String>() {

			public void onSuccess(String response, boolean isCache) {
				Log.d("TAG", response);
				System.out.println("----------response--------------------------" + response);
				stopDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A status other than "OK" leaves the screen open with no message; only the
					// dialog from onStart is dismissed.
					if (jsonObject.getString("status").equals("OK")) {

						String userId = jsonObject.getJSONObject("result").getString("userid");
						String headphoto = jsonObject.getJSONObject("result").getString("headphoto");
						String username = jsonObject.getJSONObject("result").getString("username");
						SharedPreferences.Editor edit = mPreference.edit();

						edit.putString("userid", userId);
						edit.putString("headphoto", headphoto);
						edit.putString("username", username);
						edit.putBoolean("isLogined", true);
						// commit writes these keys synchronously before the screen closes.
						edit.commit();
						showToast(getString(com.jalbetia.R.string.success_login));
						setResult(RESULT_OK);
						finish();

					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks the result fields, closes the screen
					// without RESULT_OK, so RegisterFirstActivity stays open.
					finish();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(Object msg) {
				stopDialog();
				showToast(getString(com.jalbetia.R.string.error_login));
			}

			@Override
			public void onStart() {
				showDialog("");
			}
		});
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The resend countdown stops with the screen.
		handlerCode.removeCallbacks(runnable);
		// Unregisters the SDK event handlers, so SMS results no longer reach this closed screen's
		// handler.
		SMSSDK.unregisterAllEventHandler();
	}
}
