/*
 * Collects a feedback message and a phone number, checks them locally, and sends them to the
 * server method "adviceFeedback" along with the user's id. A request is sent only from the send
 * button, and only after validation passes. Validation marks the first failing field with an
 * inline error and sends nothing. An "OK" status shows a confirmation toast and closes the screen.
 * Any other status shows a failure toast and keeps the text so the user can retry.
 */
package com.jalbetia.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.ResponseHandler;
import com.jalbetia.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeasBoxActivity extends BaseActivitySwipeBack implements
        View.OnClickListener {
    private EditText et_content;
    private EditText et_tel;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_ideasbox);
    }

    @Override
    protected void initView() {
        et_content = (EditText) findViewById(R.id.et_idea_ideasbox);
        et_tel = (EditText) findViewById(R.id.et_telephone_ideasbox);
        findViewById(R.id.tv_send_ideasbox).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onNetStateChanged(NetWorkReceiver.NetState netCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_ideasbox:
                String content = et_content.getText().toString();
                String tel = et_tel.getText().toString();
                // validateParams sets its own inline errors, so a false result needs no further
                // feedback here.
                if (validateParams(content, tel)){
                    postData(content, tel);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void postData(final String content,final String tel) {
        RequestVo vo = new RequestVo();
        // The parameters are positional: user id, message, then phone. userId is not declared in
        // this class and comes from the base activity.
        vo.mRequestParam = new Object[]{userId, content, tel};
        vo.mRequestMethod = "adviceFeedback";
        RequestClient.getDataFromServer(vo, new ResponseHandler<String>() {
            @Override
            public void onSuccess(String response, boolean isCache) {
                // onStart opens the dialog, and both onSuccess and onFailed close it, so it ends
                // with either outcome.
                stopDialog();
                Log.d("feedback", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply without a "status" key throws JSONException, which is only logged:
                    // the user gets no toast and the screen stays open.
                    if (obj.getString("status").equals("OK")) {
                        showToast(getString(R.string.success_feed_back));
                        finish();
                    } else {
                        showToast(getString(R.string.fail_feed_back));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                showDialog("");
            }

            @Override
            public void onFailed(Object obj) {
                stopDialog();
            }
        });
    }

    /**
     * Checks run in a fixed order: message empty, phone empty, then phone format through
     * Tools.checkPhoneNumber. Only the first failure is flagged. For example, an empty message
     * together with an empty phone marks only the message field. equals("") matches only a truly
     * empty string, so text made of spaces passes the emptiness checks.
     */
    private boolean validateParams(String content, String tel) {
        boolean ok = false;
        if (content.equals("")) {
            et_content.setError(getString(R.string.error_empty_code));
        } else if (tel.equals("")) {
            et_tel.setError(getString(R.string.error_empty_tel));
        } else if (!Tools.checkPhoneNumber(tel)) {
            et_tel.setError(getString(R.string.error_validate_tel));
        } else {
            ok = true;
        }
        return ok;
    }
}
