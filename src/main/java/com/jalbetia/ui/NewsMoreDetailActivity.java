package com.jalbetia.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.listener.NetWorkReceiver;
import com.jalbetia.util.Tools;

/**
 * The original web page of a news item. The "url" extra arrives URL-encoded, as the server sends
 * it; the title bar shows the decoded address.
 */
public class NewsMoreDetailActivity extends BaseActivitySwipeBack implements View.OnClickListener {
	private WebView mWebView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_detail_more);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.nav_title);
		mWebView = (WebView) findViewById(R.id.webview);
		String url = getIntent().getStringExtra("url");
		try {
			url = Tools.decode(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		title.setText(url);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links of the page open here too, not in a browser
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onNetStateChanged(NetWorkReceiver.NetState netCode) {

	}

	@Override
	protected void onDestroy() {
		mWebView.stopLoading();
		super.onDestroy();
	}
}
