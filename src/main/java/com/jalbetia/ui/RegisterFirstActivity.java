/*
 * Collects a phone number for sign-up and asks the server, through the checkLogName request,
 * whether it is free. Clicks go through onClick. The clause row toggles the agreement box, and the
 * next button needs that box ticked and a non-empty trimmed number before checkPhone runs. A
 * "NO_USED" status opens RegisterSecondActivity for a result, with the number as the "telephone"
 * extra. When that screen reports RESULT_OK, onActivityResult passes RESULT_OK on and closes this
 * screen too.
 */
package com.jalbetia.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.fragment.Constant;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirstActivity extends BaseActivitySwipeBack implements View.OnClickListener {
	private TextView nav_title;
	private RelativeLayout rl_clause;
	private TextView tv_already;
	private Button btn_next;
	private CheckBox cb_clause;
	private EditText et_telephone;
	private String telephone;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register_first);
	}

	@Override
	protected void initView() {
		findViewById();
		setOnClickListener();
		nav_title.setText("注册");
		
		// The agreement box starts ticked, so the next button works until the user unticks it.
		cb_clause.setChecked(true);
	
		

	}

	private void findViewById() {
		nav_title = (TextView) findViewById(R.id.nav_title);
		rl_clause = (RelativeLayout) findViewById(R.id.rl_clause_register);
		cb_clause = (CheckBox) findViewById(R.id.cb_clause_register);
		tv_already = (TextView) findViewById(R.id.tv_already_registerfirst);
		btn_next = (Button) findViewById(R.id.btn_next_registerfirst);
		et_telephone = (EditText) findViewById(R.id.et_telephone_register);
	}

	private void setOnClickListener() {

		// The row, the already-registered text and the next button share this listener; the box
		// itself changes through the row's click.
		rl_clause.setOnClickListener(this);
		tv_already.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_clause_register:
			if(cb_clause.isChecked()){
				cb_clause.setChecked(false);
			}else{
				cb_clause.setChecked(true);
			}
			break;
		case R.id.tv_already_registerfirst:
			finish();
			break;
		case R.id.btn_next_registerfirst:
			if(cb_clause.isChecked()){
				// Trimming means a number made only of spaces counts as empty and gets the toast
				// below; no format check is done here.
				telephone = et_telephone.getText().toString().trim();
				if(!TextUtils.isEmpty(telephone)){
					checkPhone(telephone);
				}else{
					Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(this, "您未同意用户条款", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
	}
}
	private void checkPhone(final String telephone) {
		RequestVo vo = new RequestVo();
		vo.mRequestParam = new Object[] { telephone };
		// The only parameter is the number; the reply is read as JSON with a "status" field.
		vo.mRequestMethod = "checkLogName";
		RequestClient.getDataFromServer(vo, new ResponseHandler<String>() {

			public void onSuccess(String response, boolean isCache) {
				Log.d("TAG", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any status other than "NO_USED", such as one for a taken number, keeps the
					// user here with the error_tel_used toast.
					if (jsonObject.getString("status").equals("NO_USED")) {
						
						Intent intenRegisterSecond = new Intent(RegisterFirstActivity.this,RegisterSecondActivity.class);
						intenRegisterSecond.putExtra("telephone",telephone);
						// The request code must match the check in onActivityResult.
						startActivityForResult(intenRegisterSecond, Constant.REQUEST_REGIST_SECOND);
					}else{
						Toast.makeText(RegisterFirstActivity.this, getString(R.string.error_tel_used), Toast.LENGTH_SHORT).show();
					}

			}catch (JSONException e) {
				// A response that is not JSON or has no "status" is reported; the screen and its
				// number stay.
				showToast(getString(R.string.error_unknow));
				e.printStackTrace();
			}


		}

			@Override
			public void onFailed(Object msg) {
				// A failed request shows the error_login message and keeps the entered number in
				// the field.
				showToast(getString(R.string.error_login));
			}

			@Override
			public void onStart() {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the second step closes this screen; backing out of that step
		// returns here with the number still in the field.
		if (requestCode == Constant.REQUEST_REGIST_SECOND && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {
		

	}


}
