/*
 * Profile screen showing login state, head photo, comment and collection counts, with links to
 * comments, settings, collections and user info. onResume reads isLogined, username and headphoto
 * from the host's preferences on each return: when logged out it shows defaults and calls
 * getLogin, which asks the server to log in by device id and stores the returned user fields; when
 * logged in it shows the name and loads the photo with Glide. The collection count comes from the
 * cache and the comment count from a server call. The quit button clears the login flag and resets
 * the views to the logged-out state.
 */
package com.jalbetia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalbetia.HomeActivity;
import com.jalbetia.R;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.ui.LoginActivity;
import com.jalbetia.ui.MyCollectionActivity;
import com.jalbetia.ui.MyCommentActivity;
import com.jalbetia.ui.SettingActivity;
import com.jalbetia.ui.UserInfoActivity;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.ResponseHandler;
import com.jalbetia.view.RoundImageView;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class FragmentMe extends BaseFragment implements View.OnClickListener {
	private static FragmentMe mInstance;


	/**
	 * Host activity set in onAttach; its mPreference holds the login fields and it supplies userId
	 * and deviceId.
	 */
	private HomeActivity mContext;

	private TextView mUserName;

	private RoundImageView mUserHead;

	private Button mBtnExit;

	private TextView mCommentNum;

	private TextView mCollectionNum;

	private TextView mUserInfoHint;

	private ImageView iv_background;
	private Bitmap sentBitmap;
	/**
	 * Drawable id that initView applies as the header background.
	 */
	private int image;

	/**
	 * Refreshed from preferences in onResume and cleared by the quit button; decides whether
	 * tapping the head opens login or user info.
	 */
	private boolean isLogined = false; //是否已经登录

	private String userName;

	private String mUserPhoto;

	private RelativeLayout rl_platfrombind;
	private RelativeLayout rl_ideasbox;
	private RelativeLayout rl_collection;
	private RelativeLayout rl_comment;
	private Button btn_quit;
	/**
	 * Created lazily on the first call; every later call returns the same fragment until it is destroyed.
	 */
	public static FragmentMe getInstance() {
		if (mInstance == null) {
			mInstance = new FragmentMe();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, null);
		// findViewById must run first, because initView and setOnClickListener use the views it
		// assigns.
		findViewById(view);
		initView();
		setOnClickListener();
		return view;
	}

	@Override
	public void onResume() {
		// getLogin stores username and headphoto under these keys, but not isLogined.
		isLogined = mContext.mPreference.getBoolean("isLogined", false);
		userName = mContext.mPreference.getString("username", "");
		mUserPhoto = mContext.mPreference.getString("headphoto", "");
		if (!isLogined) {
			// The request is asynchronous: the defaults below show at once, and values it saves
			// are read only on a later onResume.
			getLogin();
			mUserHead.setImageResource(R.drawable.icon_comment_default);
			mUserName.setText(getString(R.string.app_default_name));
			mBtnExit.setVisibility(View.GONE);
			mUserInfoHint.setText(getString(R.string.hint_user_info_unlogined));
		}else {
			mUserInfoHint.setText(getString(R.string.hint_user_info_logined));
			mBtnExit.setVisibility(View.VISIBLE);
			// An empty photo string skips the load, leaving the head image as it was.
			if (!mUserPhoto.equals("")){
				// Glide.with(this) ties the load to this fragment's lifecycle; the target receives
				// the decoded bitmap.
				Glide.with(this).load(mUserPhoto).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						mUserHead.setImageBitmap(resource);
					}
				});
			}
			mUserName.setText(userName);
		}
		@SuppressWarnings("unchecked")
		LinkedList<NewsBean> newsList = (LinkedList<NewsBean>) mCache.getAsObject(Constant.COLLECTION_LIST);
		// With no cached list, newsList is null and the count text keeps its current value.
		if(newsList!=null)
			mCollectionNum.setText(String.valueOf(newsList.size()));
		// The comment count is fetched on every resume, so a login shows its count on return.
		getCommentNum();
		super.onResume();
	}

	/**
	 * Looks up the views and wires the four layout rows to onClick; the head and quit button are
	 * wired in setOnClickListener.
	 */
	public void findViewById(View view) {
		mUserName = (TextView) view.findViewById(R.id.tv_nickname_fragmentme);
		mUserHead = (RoundImageView) view.findViewById(R.id.user_head);
		mBtnExit = (Button) view.findViewById(R.id.btn_quit_fragmentme);
		mCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
		mCollectionNum = (TextView) view.findViewById(R.id.tv_collect_num);
		mUserInfoHint = (TextView) view.findViewById(R.id.tv_userinfo);
		view.findViewById(R.id.layout_my_collection).setOnClickListener(this);
		view.findViewById(R.id.layout_my_comment).setOnClickListener(this);
		view.findViewById(R.id.layout_setting).setOnClickListener(this);
		view.findViewById(R.id.layout_reading_calendar).setOnClickListener(this);
		iv_background = (ImageView) view.findViewById(R.id.iv_background_fragmentme);
	}

	public void setOnClickListener() {
		mUserHead.setOnClickListener(this);
		mBtnExit.setOnClickListener(this);
	}

	@SuppressLint("NewApi") public void initView() {
		image = R.drawable.head_fragmentme;// 这里放上背景图片
		iv_background.setBackgroundResource(image);

	}
	
	@Override
	public void onAttach(Activity activity) {
		mContext = (HomeActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Asks the server for this user's comment count and writes it to mCommentNum when the status
	 * is OK.
	 */
	private void getCommentNum(){
		RequestVo requestVo = new RequestVo();
		requestVo.mRequestMethod = "getCommentNumByUser";
		requestVo.mRequestParam = new Object[]{mContext.userId};
		RequestClient.getDataFromServer(requestVo, new AsynResponseHandler(){
			@Override
			public void onSuccess(String response, boolean isCache) {
				super.onSuccess(response, isCache);
				try {
					// A response arriving after the fragment has paused is dropped, so views are
					// not touched while off screen.
					if(isResumed()){
						JSONObject object = new JSONObject(response);
						// "OK" is the same value as Constant.RESULT_SUCCESS; the count is read as
						// a string from result.num.
						if(object.getString("status").equals("OK")){
							String num = object.getJSONObject("result").getString("num");
							mCommentNum.setText(num);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 我的评论
		case R.id.layout_my_comment:
			Intent intentComment = new Intent(getActivity(), MyCommentActivity.class);
			startActivity(intentComment);
			break;
			// 设置
		case R.id.layout_setting:
			Intent intentEmpowerSet = new Intent(getActivity(), SettingActivity.class);
			startActivity(intentEmpowerSet);
			break;
			// 头像
		case R.id.user_head:
			if (!isLogined) {
				Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
				// onActivityResult only delegates to super; the profile refreshes because onResume
				// runs when this screen returns.
				startActivityForResult(intentLogin, Constant.REQUEST_LOGIN);
			}
			else{
				Intent intentInfo = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intentInfo);
			}
			break;
			// 我的收藏
		case R.id.layout_my_collection:
			Intent intentCollection = new Intent(getActivity(),MyCollectionActivity.class);
			startActivity(intentCollection);
			break;
			// 点击退出 
		case R.id.btn_quit_fragmentme:
			SharedPreferences.Editor edit = mContext.mPreference.edit();
			edit.putBoolean("isLogined", false);
			// apply writes to disk later but updates the in-memory value at once, so the next
			// onResume already reads false.
			edit.apply();
			// Resetting the field too means the next head tap opens LoginActivity.
			isLogined = false;
			mUserName.setText(getString(R.string.app_default_name));
			mUserInfoHint.setText(getString(R.string.hint_user_info_unlogined));
			mUserHead.setImageResource(R.drawable.icon_comment_default);
			mBtnExit.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getLogin() {
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "login";
		// Login is keyed by the host's device id.
		vo.mRequestParam = new Object[]{mContext.deviceId};
		RequestClient.getDataFromServer(vo, new ResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object response, boolean isCache) {
				try {
					// The response is turned into text with toString and parsed as a JSON object
					// with status and result.
					JSONObject obj = new JSONObject(response.toString());
					if (obj.getString("status").equals("OK")) {
						String userId = obj.getJSONObject("result")
								.getString("userid");
						String headphoto = obj.getJSONObject("result")
								.getString("headphoto");
						String username = obj.getJSONObject("result")
								.getString("username");
						SharedPreferences.Editor edit = mContext.mPreference.edit();
						edit.putString("userid", userId);
						edit.putString("headphoto", headphoto);
						edit.putString("username", username);
						// commit writes synchronously, so the next onResume reads these values.
						edit.commit();
						// The exit button stays hidden, since isLogined is not set here.
						mBtnExit.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(Object error) {
			}
		});

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		// The shared instance goes with its activity, so no static field keeps that activity alive.
		mInstance = null;
		super.onDestroy();
	}
}
