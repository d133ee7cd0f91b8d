package com.jalbetia.ui;

import android.view.View;
import android.widget.TextView;

import com.jalbetia.BaseActivitySwipeBack;
import com.jalbetia.R;
import com.jalbetia.listener.NetWorkReceiver;

/**
 * About screen: a few lines on the app and its version (texts in the layout).
 */
public class AboutUsActivity extends BaseActivitySwipeBack implements View.OnClickListener {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about_us);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.nav_title)).setText("关于我们");
		findViewById(R.id.back).setOnClickListener(this);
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
}
