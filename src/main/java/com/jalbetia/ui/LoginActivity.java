/*
 * Signs a user in either with a phone number and password or through QQ, WeChat or Weibo
 * authorization via ShareSDK. Both paths end in the same "login" server request. Click handlers
 * and loginCallBack store the inputs in fields, and login reads them and blanks whichever set does
 * not apply. On an "OK" reply the user is saved through Tools.saveUserInfo and into the shared
 * preferences. The screen then returns REQUEST_LOGIN_FINISHED to its caller and closes. A finished
 * registration started from here ends the same way.
 */
package com.jalbetia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.LoginThirdManager;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.bean.UserBean;
import com.jalbetia.fragment.Constant;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.ResponseHandler;
import com.jalbetia.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivitySwipeBack implements
        View.OnClickListener, LoginThirdManager.LoginThirdCallBack {
    private EditText et_telphone, et_password;
    private TextView tv_register, tv_forgetpsd;
    private Button btn_login;

    /**
     * telphone and password are read from the inputs on the login click. thirdUserId,
     * thirdUserName and imageUrl are filled by loginCallBack. login reads all five.
     */
    private String telphone, password, thirdUserId, thirdUserName, imageUrl;

    /**
     * platForm is the platform name sent to the server. type selects the LoginThirdManager
     * instance. Each third-party button sets both together: qq with 1, weibo with 2, weixin with
     * 3.
     */
    private String platForm = "";
    private int type = 1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.app_login));
        et_telphone = (EditText) findViewById(R.id.et_telephone_login);
        et_password = (EditText) findViewById(R.id.et_password_login);
        tv_register = (TextView) findViewById(R.id.tv_register_login);
        tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpsd_login);
        tv_forgetpsd.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login_login);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_weixin_login).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_weibo_login).setOnClickListener(this);
        // The SDK is initialized here, before any click can call ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        // Registers this activity as the callback, so authorization results arrive in
        // loginCallBack.
        LoginThirdManager.getInstance(this, 0).setLoginThirdCallBack(this);
        setOnClickListener();
    }

    @Override
    public void onNetStateChanged(NetWorkReceiver.NetState netCode) {

    }

    /**
     * tv_register and btn_login are dereferenced here, so this must run after initView has
     * assigned them.
     */
    public void setOnClickListener() {
        tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_register_login:
                Intent intentRegisterFirst = new Intent(this,
                        RegisterFirstActivity.class);
                // REQUEST_REGIST_FIRST is the only request code onActivityResult reacts to. The
                // reset-password result (REQUEST_RESET_PWD) is not handled.
                startActivityForResult(intentRegisterFirst, Constant.REQUEST_REGIST_FIRST);
                break;
            case R.id.tv_forgetpsd_login:
                Intent intentReset = new Intent(this, ResetPwdActivity.class);
                startActivityForResult(intentReset, Constant.REQUEST_RESET_PWD);
                break;
            case R.id.btn_login_login:
                telphone = et_telphone.getText().toString();
                password = et_password.getText().toString();
                // validate shows its own toast and returns false on bad input, so no request is
                // sent.
                if (validate(telphone, password)) {
                    login(false);
                }
                break;
            case R.id.iv_weixin_login:
                // platForm must be set before authorize, because login reads it later when the
                // callback arrives.
                type = 3;
                platForm = "weixin";
                LoginThirdManager.getInstance(this, type).authorize(
                        ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.iv_weibo_login:
                platForm = "weibo";
                type = 2;
                LoginThirdManager.getInstance(this, type).authorize(
                        ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.iv_qq_login:
                platForm = "qq";
                type = 1;
                LoginThirdManager.getInstance(this, type).authorize(
                        ShareSDK.getPlatform(QQ.NAME));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed registration is treated as a login: the caller receives
        // REQUEST_LOGIN_FINISHED, the same code as a successful login.
        if (requestCode == Constant.REQUEST_REGIST_FIRST) {
            if (resultCode == RESULT_OK) {
                setResult(Constant.REQUEST_LOGIN_FINISHED);
                finish();
            }
        }
    }

    /**
     * Both branches send the same seven positional values: third-party id, device id, third-party
     * name, icon URL, platform, phone, password. The flag only decides which group is blanked. For
     * example, a phone login sends "", deviceId, "", "", "", phone, password. deviceId is
     * inherited from the base activity.
     */
    private void login(boolean isThirdLogin) {
        RequestVo vo = new RequestVo();
        Object[] objs;

        if (isThirdLogin) {
            // Blanking the fields themselves is harmless for later attempts: onClick re-reads the
            // inputs before login(false), and loginCallBack refills the third-party fields before
            // login(true).
            telphone = "";
            password = "";
            objs = new Object[]{thirdUserId, deviceId, thirdUserName,
                    imageUrl, platForm, telphone, password};
        } else {
            thirdUserId = "";
            thirdUserName = "";
            imageUrl = "";
            platForm = "";
            objs = new Object[]{thirdUserId, deviceId, thirdUserName,
                    imageUrl, platForm, telphone, password};
        }
        vo.mRequestParam = objs;
        vo.mRequestMethod = "login";
        RequestClient.getDataFromServer(vo, new ResponseHandler<String>() {
            @Override
            public void onStart() {
                showDialog("");
            }

            @Override
            public void onSuccess(String response, boolean isCache) {
                Log.d("TAG", response);
                stopDialog();
                try {
                    JSONObject obj = new JSONObject(response);

                    // Only status "OK" logs in. Any other status leaves the screen open with an
                    // error message.
                    if (obj.getString("status").equals("OK")) {
                        // The result must contain userid, headPhoto and userName. A missing key
                        // throws JSONException, which the catch below turns into the unknown-error
                        // toast. The preference keys are lower-case versions of these names.
                        String userId = obj.getJSONObject("result").getString(
                                "userid");
                        String headphoto = obj.getJSONObject("result")
                                .getString("headPhoto");
                        String username = obj.getJSONObject("result")
                                .getString("userName");
                        // The whole result object is also mapped onto UserBean and saved through
                        // Tools.saveUserInfo, so the user data ends up in two stores.
                        UserBean bean = JSON.parseObject(
                                obj.getString("result"), UserBean.class);
                        Tools.saveUserInfo(LoginActivity.this, bean);
                        // mPreference is inherited. commit writes synchronously, and isLogined
                        // true marks the session as signed in.
                        SharedPreferences.Editor edit = mPreference.edit();
                        edit.putString("userid", userId);
                        edit.putString("headphoto", headphoto);
                        edit.putString("username", username);
                        edit.putBoolean("isLogined", true);
                        edit.commit();
                        showToast(getString(R.string.success_login));
                        // REQUEST_LOGIN_FINISHED is passed as the result code instead of
                        // RESULT_OK, so callers must compare against that constant.
                        setResult(Constant.REQUEST_LOGIN_FINISHED);
                        finish();
                    } else {
                        showToast(getString(R.string.error_unknow));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.error_unknow));
                }
            }

            @Override
            public void onFailed(Object obj) {
                stopDialog();
                showToast(getString(R.string.error_login));
            }
        });
    }

    /**
     * Same order as the feedback form: phone empty, password empty, then phone format. Only the
     * first failure is reported, as a toast.
     */
    private boolean validate(String telphone, String password) {
        boolean yes = false;
        if (telphone.equals("")) {
            showToast(getString(R.string.error_empty_tel));
        } else if (password.equals("")) {
            showToast(getString(R.string.error_empty_password));
        } else if (!Tools.checkPhoneNumber(telphone)) {
            showToast(getString(R.string.error_validate_tel));
        } else {
            yes = true;
        }
        return yes;
    }

    @Override
    public void loginCallBack(int type, Platform platform) {
        if (platform.getName().equals(QQ.NAME)) {

        } else if (platform.getName().equals(Wechat.NAME)) {

        } else if (platform.getName().equals(SinaWeibo.NAME)) {

        }
        thirdUserId = platform.getDb().getUserId();
        thirdUserName = platform.getDb().getUserName();
        imageUrl = platform.getDb().getUserIcon();
        login(true);
    }

}
