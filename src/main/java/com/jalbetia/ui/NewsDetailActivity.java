/*
 * Shows one news article passed in the launching Intent under "newsbean". initView reads the bean,
 * restores cached comments and the favorite state from ACache, then starts three asynchronous
 * backend requests: the article body, the comment list and the comment count. The body comes back
 * as an XML string that NewsParser turns into a list of title, image and table items, which
 * layoutNewsDetail turns into views in order inside one scrolling container. Clicks on the bottom
 * bar switch between the favorite/share bar and the comment input bar. Sending a comment first
 * needs the login flag held in preferences, and sharing goes through ShareSDK, whose results
 * return through this activity's PlatformActionListener methods.
 */
package com.jalbetia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.adapter.CommentAdapter;
import com.jalbetia.bean.CommentBean;
import com.jalbetia.bean.ImageBean;
import com.jalbetia.bean.NewsBean;
import com.jalbetia.bean.TableBean;
import com.jalbetia.bean.TitleBean;
import com.jalbetia.fragment.Constant;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.ACache;
import com.jalbetia.util.AsynResponseHandler;
import com.jalbetia.util.Logger;
import com.jalbetia.util.NetWorkUtil;
import com.jalbetia.util.NewsParser;
import com.jalbetia.util.RequestClient;
import com.jalbetia.util.RequestVo;
import com.jalbetia.util.ResponseHandler;
import com.jalbetia.util.Tools;
import com.jalbetia.view.AlignTextView;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, layout-change and share-result listener, so onClick dispatches on the
 * view id for every control wired up in initView.
 */
@SuppressLint("NewApi")
public class NewsDetailActivity extends BaseActivitySwipeBack implements OnClickListener, OnLayoutChangeListener, PlatformActionListener {

	private TextView mNavTitle;
	private TextView mCommentNum;
	private TextView mNewsTitle;
	private TextView mNewsSource;
	private NewsBean mNewsBean;
	private WebView mWebView;
	private Button mBtnCancel;
	private ScrollView mScrollView;
	/**
	 * Backs mCommentAdapter by reference. It is changed in place (clear, addFirst) and then the
	 * adapter is notified, so replacing it with a new list object would leave the adapter showing
	 * the old one.
	 */
	private LinkedList<CommentBean> mCommList = new LinkedList<CommentBean>();
	private ACache mCache;
	private Context mContext;
	private boolean isLogined;
	private LinearLayout mNewsContainer;
	private RelativeLayout mLayoutFavoriteShare;
	private RelativeLayout mLayoutComment;
	private EditText mEditComment;
	private ListView mCommentList;
	private CommentAdapter mCommentAdapter;
	private HashMap<Integer, String> imageUrls = new HashMap<Integer, String>();
	/**
	 * Holds only the non-gif images in article order; each ImageBean's id equals its index here,
	 * and the whole list is handed to WatchPhotoActivity on every image click.
	 */
	private List<ImageBean> mImageList=new ArrayList<ImageBean>();
	private NewsBean bean;
	private int count;
	private int countImage;
	private int i=0;
	/**
	 * Stays empty for type 0 news or when decoding the pictures field throws.
	 */
	private String shareImageUrl="";
	private String shareUrl;
	private String newsTitle;
	private List<ImageView> mImageViewList=new LinkedList<ImageView>();
	private List<String> mImageUrls=new LinkedList<String>();
	/**
	 * Next id to give a non-gif image: the first gets 0, the second 1, and so on. Gif images do
	 * not advance it.
	 */
	private int imagePosition=0;
	/**
	 * Set once, from the first layout of the scroll view, by onLayoutChange.
	 */
	private int viewHeight=0;
	private View mFavoriteImage;
	private List<WebView> mWebViewList=new ArrayList<WebView>();
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_news_detail);
		mContext = this;
		// mCache must be set before initView runs, because initView reads cached comments and the
		// collection list from it.
		mCache = ACache.get(this);
	}

	@Override
	protected void initView() {
		
		mWebView = (WebView) findViewById(R.id.webview);
		mNavTitle = (TextView) findViewById(R.id.nav_title);
		mNewsTitle = (TextView) findViewById(R.id.news_title);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mScrollView.addOnLayoutChangeListener(this);
		findViewById(R.id.btn_up).setOnClickListener(this);
		findViewById(R.id.btn_bottom).setOnClickListener(this);
		findViewById(R.id.nav_title).setOnClickListener(this);
		mNewsSource = (TextView) findViewById(R.id.news_source);
		mCommentNum = (TextView) findViewById(R.id.tv_comment_num);
		mNewsContainer = (LinearLayout) findViewById(R.id.news_container);
		mLayoutFavoriteShare = (RelativeLayout) findViewById(R.id.layout_favorite_share);
		mLayoutComment = (RelativeLayout) findViewById(R.id.layout_comment);
		mEditComment = (EditText) findViewById(R.id.et_comment);
		mCommentList = (ListView) findViewById(R.id.comment_list);
		mFavoriteImage = findViewById(R.id.iv_favorite);
		findViewById(R.id.iv_favorite).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.tv_comment).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		findViewById(R.id.look_detail).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		// The launcher must put a NewsBean under "newsbean". With none, bean is null and the next
		// use of it throws.
		bean = (NewsBean) getIntent().getSerializableExtra("newsbean");
		mNewsBean = bean;
		mNewsTitle.setOnClickListener(this);

		mNewsSource.setText(bean.getSource());
		try {
			// A failed decode is only logged, and the title view keeps its layout text.
			mNewsTitle.setText(Tools.decode(mNewsBean.getTitle()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String uuid = bean.getUuid();
		// The article uuid is sent as the path argument of the body request.
		getTextByPath(uuid);
 
		// Cached comments from an earlier visit are shown at once; the server list replaces them
		// later only if it is non-empty.
		LinkedList<CommentBean> list = (LinkedList<CommentBean>) mCache.getAsObject("commentList" + bean.getUuid());
		if (list != null) {
			mCommList.addAll(list);
		}
		// The star starts selected when this news is already collected.
		LinkedList<NewsBean> collected = (LinkedList<NewsBean>) mCache.getAsObject("collectionList");
		// Matching is by uuid, so a collected copy of this article counts even if it is a
		// different object.
		for (int j = 0; collected != null && j < collected.size(); j++) {
			if (collected.get(j).getUuid().equals(uuid)) {
				mFavoriteImage.setSelected(true);
			}
		}
		// The article type picks the share image. Types 1 and 2 use the whole decoded pictures
		// string. Type 3 uses the text before the first comma, so "a.jpg,b.jpg" gives "a.jpg". Any
		// other type keeps "".
		if (mNewsBean.getType() != 0) {
			if (mNewsBean.getType() == 1 || mNewsBean.getType() == 2) {
				try {
					shareImageUrl = Tools.decode(mNewsBean.getPictures());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mNewsBean.getType() == 3) {
				try {
					shareImageUrl = Tools.decode(mNewsBean.getPictures()).split(",")[0];
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

		}

		mCommentAdapter = new CommentAdapter(this, mCommList, R.layout.item_comment);
		mCommentList.setAdapter(mCommentAdapter);
		// Both requests are asynchronous, so the list and the count may arrive in either order.
		getCommentList(bean);
		getCommentNum(bean);
	}

	/**
	 * Puts the count found at result.result into the comment_num format resource. A status other
	 * than "OK" leaves the text unchanged, and a malformed reply is only logged.
	 */
	private void getCommentNum(NewsBean bean) {
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "getCommentNum";
		vo.mRequestParam = new Object[] { bean.getUuid() };
		RequestClient.getDataFromServer(vo, new AsynResponseHandler() {
			@Override
			public void onSuccess(String response, boolean isCache) {
				super.onSuccess(response, isCache);
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getString("status").equals("OK")) {
						String commentNum = obj.getJSONObject("result").getString("result");
						String comment = getString(R.string.comment_num);
						mCommentNum.setText(String.format(comment, commentNum));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks for this article's comments, sending the user id, the uuid and an empty third
	 * parameter.
	 */
	private void getCommentList(NewsBean bean) {
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "getCommentItem";
		vo.mRequestParam = new Object[] { userId, bean.getUuid(), "" };
		RequestClient.getDataFromServer(vo, new AsynResponseHandler() {
			@Override
			public void onSuccess(String response, boolean isCache) {
				super.onSuccess(response, isCache);
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getString("status").equals("OK")) {
						List<CommentBean> coList = JSON.parseArray(obj.getString("result"), CommentBean.class);

						// An empty result returns early and leaves the cached list as it was;
						// otherwise the backend's list replaces the cached one.
						if (coList.size() > 0) {
							mCommList.clear();

							// Walking from last to first with addFirst keeps the server order: for
							// [a, b, c], c goes in first, then b before it, then a, giving [a, b,
							// c].
							for (int i = coList.size() - 1; i >= 0; i--) {
								mCommList.addFirst(coList.get(i));
							}
							mCommentAdapter.notifyDataSetChanged();
							// The whole list is cached under the uuid key, which initView
							// reads on the next open.
							mCache.put("commentList" + bean.getUuid(), mCommList);

						} else {
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * onStart opens the progress dialog. A reply whose status is not "ERROR" is parsed and laid
	 * out. An ERROR status or any throwable raised while parsing or laying out shows error_unknow,
	 * and a request failure shows error_login. Each path closes the dialog.
	 */
	private void getTextByPath(String url) {
		RequestVo vo = new RequestVo();
		try {
			vo.mRequestParam = new Object[] { userId, url };
			vo.mRequestMethod = "getTextByPath";

			RequestClient.getDataFromServer(vo, new ResponseHandler<String>() {

				@Override
				public void onSuccess(String response, boolean isCache) {
					try {
						JSONObject object = new JSONObject(response);
						if (object.getString("status").equals("ERROR")) {

							stopDialog();
							showToast(getString(R.string.error_unknow));
						} else {
							String str = object.getJSONObject("result").getString("xmlString");
							// Encodes the XML text with the platform default charset before
							// handing the bytes to the parser.
							ByteArrayInputStream inStream = new ByteArrayInputStream(str.getBytes());
							// 解析新闻正文的 XML
							LinkedList<Object> detailItems = NewsParser.getNewsDetail(inStream);
							layoutNewsDetail(detailItems);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						stopDialog();
						showToast(getString(R.string.error_unknow));
					} catch (Throwable e) {
						e.printStackTrace();
						stopDialog();
						showToast(getString(R.string.error_unknow));
					}
				}

				@Override
				public void onFailed(Object obj) {
					stopDialog();
					showToast(getString(R.string.error_login));
				}

				@Override
				public void onStart() {
					showDialog("");
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	protected void layoutNewsDetail(LinkedList<Object> detailItems) {
		// Images are swapped for the error_image placeholder only when the "iswifidownload"
		// preference is on and the device is not on Wi-Fi. In every other case they load from
		// their URL.
		boolean isWifiDownLoad = mPreference.getBoolean("iswifidownload", false);
		boolean isWifi = NetWorkUtil.isWifi(mContext);

		for (final Object item : detailItems) {

			if (item instanceof TitleBean) {
				TitleBean bean = (TitleBean) item;
				System.out.println(bean.getValue());
				AlignTextView mTextView = new AlignTextView(this);
				mTextView.setTextIsSelectable(true);	//文本可以被选中
				mTextView.setLineSpacing(0, 1.5f);
				mTextView.setText(bean.getValue().trim());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mTextView.setTextColor(getResources().getColor(R.color.color_2f2f2f));
				mTextView.setPadding(10, 8, 10, 8);
				// Heading items get 18sp text and body paragraphs get 16sp.
				if (bean.isTitle()) {
					mTextView.setTextSize(18);
				} else {
					mTextView.setTextSize(16);
				}

				mTextView.setGravity(Gravity.LEFT);
				mNewsContainer.addView(mTextView);
			} else if (item instanceof ImageBean) {
				Log.d("加载图片", "====" + countImage++);
				System.out.println(((ImageBean) item).getUrl());
				final ImageBean imageBean=(ImageBean) item;
				final ImageView imageView = new ImageView(this);
				
					// Any URL whose text contains "gif" takes the WebView branch, and that image
					// stays out of mImageList and the photo viewer.
					if (!(imageBean.getUrl()).contains("gif")) {
						imageBean.setId(imagePosition);
						imagePosition++;
						mImageViewList.add(imageView);
						mImageList.add(imageBean);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 10, 0, 0);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setLayoutParams(params);
						imageView.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
						
						if (!isWifi && isWifiDownLoad) {
							Glide.with(this).load(R.drawable.error_image).into(imageView);

						} else {
							
							// Loads asynchronously as a bitmap and scales it with
							// Tools.getScaledBitmap before showing it, so the image appears after
							// the surrounding text is laid out.
							Glide.with(this).load(imageBean.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {

								
								@Override
								public void onResourceReady(final Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
									imageView.setImageBitmap(Tools.getScaledBitmap(NewsDetailActivity.this, loadedImage));
								}
							});
						}
						imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(NewsDetailActivity.this, WatchPhotoActivity.class);
								// Passes the full image list plus the tapped image, so the viewer
								// can start at that image. The list is complete by then because
								// the layout loop finishes before any click.
								intent.putExtra("imageUrl", (Serializable) mImageList);
								intent.putExtra("curImage", imageBean);
								startActivity(intent);
							}
						});
						mNewsContainer.addView(imageView);
					} else {
						// gif 图片交给 WebView 显示
						Logger.d("gifUrl", imageBean.getUrl());
						final WebView webView = new WebView(this);
						webView.loadUrl(imageBean.getUrl());
						webView.setFocusable(false);
						mNewsContainer.addView(webView);
					}
				
			} else if (item instanceof TableBean) {
				TableBean bean = (TableBean) item;
				// Inflated without a parent and then added, so the container supplies the layout
				// params.
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_table, null);
				TextView left = (TextView) view.findViewById(R.id.table_left);
				TextView right = (TextView) view.findViewById(R.id.table_right);
				left.setText(bean.getTableLeft());
				right.setText(bean.getTableRight());
				mNewsContainer.addView(view);
			}
		}
		 
		// Closes the dialog opened in getTextByPath's onStart; its ERROR status, exception and
		// failure paths close it themselves.
		stopDialog();
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume. Android delivers onActivityResult before onResume, so the
		// flag written after a successful login is already seen here.
		isLogined = mPreference.getBoolean("isLogined", false);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back :
				finish();
				break;
			// Shows the decoded article URL in the nav bar and reveals btn_cancel, which restores
			// the bar.
			case R.id.nav_title :
				try {
					mBtnCancel.setVisibility(View.VISIBLE);
					mNavTitle.setBackgroundColor(getResources().getColor(R.color.white));
					mNavTitle.setTextColor(getResources().getColor(R.color.black_666666));
					mNavTitle.setText(Tools.decode(mNewsBean.getUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_cancel :
				// Hides the keyboard and swaps the comment bar back for the favorite/share bar.
				InputMethodManager im = (InputMethodManager) mEditComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				mEditComment.clearFocus();
				if (im.isActive()) {
					im.hideSoftInputFromWindow(mEditComment.getWindowToken(), 0);
				}
				mLayoutFavoriteShare.setVisibility(View.VISIBLE);
				mLayoutComment.setVisibility(View.GONE);
				break;
			case R.id.btn_up :
				mScrollView.smoothScrollTo(0, 0);
				break;
			case R.id.btn_bottom :
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				break;
			case R.id.btn_cancel :
				mBtnCancel.setVisibility(View.GONE);
				mNavTitle.setText("");
				mNavTitle.setBackgroundColor(getResources().getColor(R.color.common_bg));
				break;
			case R.id.iv_favorite :
				// Selected state lives on this view; initView sets it when collectionList already
				// holds this news, so the same bean is not appended another time.
				if (!mFavoriteImage.isSelected()) {
					mFavoriteImage.setSelected(true);
					// Re-reads the list from cache, so entries written since initView are kept
					// when this one is appended.
					LinkedList<NewsBean> mCollectList = (LinkedList<NewsBean>) mCache.getAsObject("collectionList");
					if (mCollectList == null) {
						mCollectList = new LinkedList<NewsBean>();
					}
					mCollectList.add(bean);
					mCache.put("collectionList", mCollectList);
					showToast(getString(R.string.hint_favorite_success));
				} else {
					showToast(getString(R.string.hint_favoriteed));
				}

				break;
			case R.id.iv_share :
				share();
				break;
			case R.id.tv_comment :
				// The request code must match the check in onActivityResult, which expects
				// REQUEST_LOGIN_FINISHED.
				if (!isLogined) {
					Intent intentLogin = new Intent(this, LoginActivity.class);
					// Leaves the comment bar hidden, so after logging in the user taps the comment
					// button again.
					startActivityForResult(intentLogin, Constant.REQUEST_LOGIN);
					break;
				}
				mLayoutFavoriteShare.setVisibility(View.GONE);
				mLayoutComment.setVisibility(View.VISIBLE);
				mEditComment.requestFocus();
				mEditComment.setFocusableInTouchMode(true);
				InputMethodManager imt = (InputMethodManager) mEditComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Shows the soft keyboard for the comment box.
				imt.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.tv_send :
				String content = mEditComment.getText().toString();
				// Only an empty string is ignored; text made of spaces is still sent.
				if (!content.equals("")) {
					sendComment(content);
					mLayoutComment.setVisibility(View.GONE);
					mLayoutFavoriteShare.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.look_detail :
				Intent intent = new Intent(this, NewsMoreDetailActivity.class);
				// Passes the stored URL without Tools.decode, unlike share and the nav-title
				// click.
				intent.putExtra("url",bean.getUrl());
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_LOGIN with REQUEST_LOGIN_FINISHED marks the user as logged in. isLogined
		// itself is refreshed in onResume.
		if (requestCode == Constant.REQUEST_LOGIN && resultCode == Constant.REQUEST_LOGIN_FINISHED) {
			// The flag is what onResume and the tv_comment check read.
			SharedPreferences.Editor edit = mPreference.edit();
			edit.putBoolean("isLogined", true);
			edit.commit();
		}
	}

	/**
	 * Decodes the URL and title into fields the share callback also reads. If decoding throws, the
	 * fields keep their earlier values. Every type other than 1 or 2, including 0, takes the first
	 * comma-separated picture.
	 */
	private void share() {
		try {
			shareUrl = Tools.decode(mNewsBean.getUrl());
			newsTitle = Tools.decode(mNewsBean.getTitle());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getString(R.string.app_name));
		try {
			oks.setTitleUrl(shareUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		oks.setText(newsTitle);
		try {
			if(mNewsBean.getType()==1||mNewsBean.getType()==2){
				oks.setImageUrl(Tools.decode(mNewsBean.getPictures()));
			}else{
				oks.setImageUrl(Tools.decode(mNewsBean.getPictures()).split(",")[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		oks.setUrl(shareUrl);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Weibo gets the title followed by the URL as its text, WeChat Moments gets the
				// title, and QQ and QZone get an empty title.
				if (platform.getName().equals(SinaWeibo.NAME)) {
					paramsToShare.setText(newsTitle + shareUrl);
				} else if (platform.getName().equals(WechatMoments.NAME)) {
					paramsToShare.setTitle(newsTitle);
				} else if (platform.getName().equals(QQ.NAME)|| platform.getName().equals(QZone.NAME)) {
					paramsToShare.setTitle("");
				}
			}
		});
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);

		// Results come back to onComplete, onError and onCancel below.
		oks.setCallback(this);
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {

	}

	@Override
	public void onBackPressed() {
		// Back closes an open comment bar first and only leaves the screen when it is hidden.
		if (mLayoutComment.getVisibility() == View.VISIBLE) {
			mLayoutComment.setVisibility(View.GONE);
			mLayoutFavoriteShare.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		i=0;
		// Loading about:blank and stopping clears the layout WebView's page before the reference
		// is dropped.
		mWebView.loadUrl("about:blank");
		mWebView.stopLoading();
		mWebView=null;
		super.onDestroy();
	}
	
	/**
	 * Posts the comment with the user id and uuid. On status "OK" the returned CommentBean is
	 * placed at the head of the list and the list scrolls to it. Other replies change nothing on
	 * screen.
	 */
	private void sendComment(String content) {
		RequestVo vo = new RequestVo();
		vo.mRequestMethod = "commentItem";
		vo.mRequestParam = new Object[] { userId, bean.getUuid(), content };
		RequestClient.getDataFromServer(vo, new AsynResponseHandler() {
			@Override
			public void onSuccess(String response, boolean isCache) {
				super.onSuccess(response, isCache);
				Log.d("tag", response);
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getString("status").equals("OK")) {
						CommentBean bean = JSON.parseObject(obj.getString("result"), CommentBean.class);
						mCommList.addFirst(bean);
						mCommentAdapter.notifyDataSetChanged();
						// The new comment is first in the list.
						mCommentList.setSelection(0);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(Object obj) {
				super.onFailed(obj);
			}
		});
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oBottom) {
		// 只记录第一次布局后的高度
		viewHeight=bottom;
		// Removing itself here means later height changes, such as the article body arriving, are
		// not recorded.
		mScrollView.removeOnLayoutChangeListener(this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, final HashMap<String, Object> data) {
		// The SDK calls back on its own thread; the toast is shown on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the result map's contents as text.
				showToast(data.toString());
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, final Throwable t) {
		// Shown on the main thread as in onComplete, here the error text.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(t.toString());
			}
		});
		
	}

}
