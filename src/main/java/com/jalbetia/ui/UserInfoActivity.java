/*
 * Shows the user's profile for editing and sends changes to the server. initView fills the
 * nickname from the stored "username" preference and fills phone, sex, birthday, marriage and
 * career from the locally saved UserBean. The last four are text views that open pickers through
 * onClick and take the chosen value. Confirm checks the phone, collects all six values and passes
 * them to saveUserInfo, whose handler stores the returned profile and refreshes the stored
 * username.
 */
package com.jalbetia.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalbetia.BaseActivity;
import com.jalbetia.R;
import com.jalbetia.bean.UserBean;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.Logger;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.Tools;
import com.jalbetia.view.SelectDateDialog;
import com.jalbetia.view.SelectDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditNickName;
	private TextView mTvNickName;

	private EditText mEditTelphone;
	private TextView mTvTelphone;

	private TextView mTvSex;
	private TextView mTvBirthday;
	private TextView mTvMarriage;
	private TextView mTvCareer;

	private SharedPreferences mSharePreference;
	/**
	 * Profile read from local storage in initView and used only to prefill the form.
	 */
	private UserBean bean;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	protected void initView() {
		mSharePreference = getSharedPreferences("honeynewslogin",
				Context.MODE_PRIVATE);
		bean = Tools.getUserInfo(this);
		setTitle(getString(R.string.app_user_info));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		mEditNickName = (EditText) findViewById(R.id.et_nickname);
		mTvNickName = (TextView) findViewById(R.id.tv_nickname);
		mEditTelphone = (EditText) findViewById(R.id.et_telphone);
		mTvTelphone = (TextView) findViewById(R.id.tv_telphone);
		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
		mTvCareer = (TextView) findViewById(R.id.tv_career);
		mTvMarriage = (TextView) findViewById(R.id.tv_marriage);
		// The nickname comes from the preference, not the bean, with a fixed fallback when none is
		// stored; a successful save writes the same key.
		String userName = mPreference.getString("username", "\u6e38\u5ba2");
		mEditNickName.setText(userName);
		mEditTelphone.setText(bean.getPhone());
		mTvSex.setText(bean.getSex());
		mTvBirthday.setText(bean.getBirthday());
		mTvMarriage.setText(bean.getMarriage());
		mTvCareer.setText(bean.getWork());
		initListener();

	}

	private void initListener() {
		mTvSex.setOnClickListener(this);
		mTvBirthday.setOnClickListener(this);
		mTvCareer.setOnClickListener(this);
		mTvMarriage.setOnClickListener(this);
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Values are read as displayed, so an untouched field is resent with its prefilled text.
		case R.id.btn_confirm:
			String phone = mEditTelphone.getText().toString();
			if(validate(phone)){
				String sex = mTvSex.getText().toString();
				String birthday = mTvBirthday.getText().toString();
				String work = mTvCareer.getText().toString();
				String marr = mTvMarriage.getText().toString();
				String user_name = mEditNickName.getText().toString();
				saveUserInfo(phone,sex, birthday, work,user_name, marr);
			}
			break;
		case R.id.tv_birthday:
			// Each tap builds a new dialog, whose listener writes the picked date into the view
			// that confirm later reads.
			SelectDateDialog dialog = new SelectDateDialog(UserInfoActivity.this);
			dialog.setDateClickListener(new SelectDateDialog.OnDatePickListener() {
				@Override
				public void onDatePick(View v, StringBuffer date) {
					mTvBirthday.setText(date.toString());
				}
			});
			dialog.show();
			break;
		case R.id.tv_career:
			String[] datas = getResources().getStringArray(R.array.career);
			SelectDialog careerDialog = new SelectDialog(UserInfoActivity.this, datas);
			careerDialog.setmTitle(getString(R.string.dialog_title_career));
			careerDialog.setmDialogListener(new SelectDialog.OnDialogItemClickListener() {
				@Override
				public void onItemClickListener(Object obj) {
					mTvCareer.setText(obj.toString());
				}
			});
			careerDialog.show();
			break;
		case R.id.tv_sex:
			// Sex choices are three fixed labels coded inline, unlike the resource-backed career
			// and marriage lists.
			SelectDialog sexDialog = new SelectDialog(UserInfoActivity.this, new String[] { "男", "女", "保密" });
			sexDialog.setmTitle("性别");
			sexDialog.setmDialogListener(new SelectDialog.OnDialogItemClickListener() {
				@Override
				public void onItemClickListener(Object obj) {
					mTvSex.setText(obj.toString());
				}
			});
			sexDialog.show();
			break;
		case R.id.tv_marriage:
			String[] marriage = getResources().getStringArray(R.array.marriage);
			SelectDialog marriageDialog = new SelectDialog(UserInfoActivity.this, marriage);
			marriageDialog.setmTitle(getString(R.string.dialog_title_marriage));
			marriageDialog.setmDialogListener(new SelectDialog.OnDialogItemClickListener() {
				@Override
				public void onItemClickListener(Object obj) {
					mTvMarriage.setText(obj.toString());
				}
			});
			marriageDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty phone returns true, so the field is optional; a non-empty value must pass
	 * Tools.checkPhoneNumber, or a toast is shown and false stops the save.
	 */
	private boolean validate(String telphone) {
		boolean flag = true;
			if(!TextUtils.isEmpty(telphone)){
				if(!Tools.checkPhoneNumber(telphone)){
					flag = false;
					showToast(getString(R.string.error_telphone));
				}	
			}
		return flag;
	}

	/**
	 * Sends the update as the "updateUserDetail" call; the handler opens a progress dialog on
	 * start and closes it on success or failure.
	 */
	private void saveUserInfo(String phone,String sex, String birthday, String work,String user_name, String marriage) {
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "updateUserDetail";
		// The array is positional: userId, which this class does not declare, comes first, then
		// the six form values in this method's parameter order.
		vo.mRequestParam = new Object[] { userId, phone, sex, birthday, work, user_name,marriage};
		RequestClient.getDataFromServer(vo, new AsynResponseHandler() {
			@Override
			public void onSuccess(String content, boolean isCache) {
				Logger.d("saveUserInfo", content);
				super.onSuccess(content, isCache);
				stopDialog();
				try {
					JSONObject obj = new JSONObject(content);
				// Any status other than "OK" ends the handler with no message; a missing status or
				// a non-JSON body throws JSONException, which is only printed.
				if(obj.getString("status").equals("OK")){
					// these lookups throw if the server omits the fields
					obj.getJSONObject("result").getString("userid");
					obj.getJSONObject("result").getString("headPhoto");
					obj.getJSONObject("result").getString("userName");
					// The whole result object becomes a new UserBean and is saved, replacing the
					// profile that initView reads on the next visit.
					UserBean bean = JSON.parseObject(obj.getString("result"), UserBean.class);
					Tools.saveUserInfo(UserInfoActivity.this, bean);
					// commit writes synchronously, so the nickname shown later matches the
					// server's userName.
					mPreference.edit().putString("username", bean.getUserName()).commit();
				
					showToast(getString(R.string.success_saved));
				}
				} catch (JSONException e) {
				
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(Object obj) {
				stopDialog();
				showToast(getString(R.string.error_save_failed));
				super.onFailed(obj);
			}

			@Override
			public void onStart() {
				showDialog("");
				super.onStart();
			}
		});
	}
}
