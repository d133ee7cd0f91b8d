/*
 * Resets a password after SMS verification of a number the user types. The send-code click
 * validates the number, copies it into telephone, restarts the resend countdown and asks SMSSDK
 * for a code. The confirm click needs a code and two matching non-empty passwords before it
 * submits the code. The SDK's success event, posted to handler, calls checkPhone, and only a
 * number the server does not report as "NO_USED" goes on to resetPwd. A server "OK" shows a
 * success toast and finishes with RESULT_OK.
 */
package com.jalbetia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.jalbetia.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivitySwipeBack implements View.OnClickListener {
	private TextView nav_title;
	private TextView tv_sendCode;
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	private Button btn_confirm;
	private TextView et_code;
	private EditText et_password;
	private String password;
	private String code;
	private TextView et_telphone;
	/**
	 * Raw text from the number field; telephone gets it only after it passes both checks, so the
	 * code submit and the server calls use the last number a code was requested for.
	 */
	private String telphone;
	private EditText et_password2;
	private int countDown = 50;
	private Handler handlerCode = new Handler();
	private String telephone;
	private Intent intent;


	/**
	 * Same countdown as the sign-up screen: starting from 50, the label shows 49s after one
	 * second, down to 1s, then the plain resend text after 50 seconds.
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
		setContentView(com.jalbetia.R.layout.activity_reset_pwd);
		intent = getIntent();
		// Unlike sign-up, no code is requested here; the user must enter a number and tap send
		// first.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		EventHandler eh = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	@Override
	protected void initView() {

		// The resend label starts counting when the screen opens; later send clicks restart it
		// from 50.
		handlerCode.postDelayed(runnable, 1000);
		findViewById(com.jalbetia.R.id.back).setOnClickListener(this);
		nav_title = (TextView) findViewById(com.jalbetia.R.id.nav_title);
		nav_title.setText(getString(com.jalbetia.R.string.app_reset_pwd));
	et_telphone =(TextView) findViewById(com.jalbetia.R.id.et_telphone);
		
		et_code = (EditText) findViewById(com.jalbetia.R.id.et_code);
		et_password = (EditText) findViewById(com.jalbetia.R.id.et_password);

		et_password2 = (EditText) findViewById(com.jalbetia.R.id.et_password2);
		tv_sendCode = (TextView) findViewById(com.jalbetia.R.id.tv_sendcode);

		btn_confirm = (Button) findViewById(com.jalbetia.R.id.btn_confirm);

		tv_sendCode.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);

	}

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
					// Only "NO_USED" counts as unregistered; any other status goes on to resetPwd
					// with the code and password saved at the confirm click.
					if (status.equals("NO_USED")) {
						showToast(getString(com.jalbetia.R.string.error_tel_not_used));
					} else {
						resetPwd(code, password, telephone);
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
			// A failed result, such as a wrong code, carries a Throwable as data; the second toast
			// appears only when the SDK string resource is found, giving a positive id.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();

					// Runs only after the SDK confirms the code for telephone; only a registered
					// number is reset.
					checkPhone(telephone);

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				int resId = R.getStringRes(ResetPwdActivity.this, "smssdk_network_error");
				Toast.makeText(ResetPwdActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				if (resId > 0) {
					Toast.makeText(ResetPwdActivity.this, resId, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.jalbetia.R.id.btn_confirm:

			code = et_code.getText().toString();
			password = et_password.getText().toString();
			// 验证密码使用
			String password2 = et_password2.getText().toString();

			if (code.equals("")) {
				et_code.setError(getString(com.jalbetia.R.string.error_empty_code));
				break;
			}
			if (password.equals("")) {
				et_password.setError(getString(com.jalbetia.R.string.error_empty_password));
				break;
			}else
			//验证密码
			if (!password.equals(password2)) {
				showToast(getString(com.jalbetia.R.string.error_password));
				break;
				
			}
			

			// telephone is the number last accepted by the send click.
			SMSSDK.submitVerificationCode("86", telephone, code);
			
			break;
		case com.jalbetia.R.id.tv_sendcode:
			telphone = et_telphone.getText().toString();
			if (telphone.equals("")) {
				showToast(getString(com.jalbetia.R.string.error_empty_tel));
				break;
			}
			// Tools.checkPhoneNumber decides the format; a failing number leaves telephone and the
			// countdown as they were.
			if (!Tools.checkPhoneNumber(telphone)) {
				showToast(getString(com.jalbetia.R.string.error_validate_tel));
				break;
			}
			telephone = telphone;
			
			countDown = 50;
			// Clearing the pending run keeps one countdown chain, so the label ticks once a second
			// after a resend.
			handlerCode.removeCallbacks(runnable);
			handlerCode.postDelayed(runnable, 1000);
			SMSSDK.getVerificationCode("86", telephone);// 发送短信验证
			break;
		}

	}

	private void resetPwd(String code, String password, String telephone) {
		RequestVo vo = new RequestVo();
		// Parameters go in this order: deviceId, number, new password, an empty string, then the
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
					// Any other status keeps the screen open with no message; only the dialog is
					// dismissed.
					if (jsonObject.getString("status").equals("OK")) {

						showToast(getString(com.jalbetia.R.string.success_reset_pwd));
						setResult(RESULT_OK);
						finish();

					}
				} catch (JSONException e) {
					// A reply that is not JSON closes the screen without RESULT_OK.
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
		// Removes the SDK event handlers so results stop reaching this screen's handler after it
		// closes.
		SMSSDK.unregisterAllEventHandler();
	}
}
