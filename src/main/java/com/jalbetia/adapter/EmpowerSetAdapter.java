/*
 * Shows a fixed list of three third-party login rows, for QQ, Sina Weibo and WeChat, each with an
 * icon, an authorization label and a toggle. getView ties row positions 0 to 2 to those ShareSDK
 * platforms and sets the label and toggle from the stored authorization. Turning the toggle on
 * calls authorize and turning it off calls unAuthrize, both with a type of position plus one.
 * authorize starts ShareSDK's login flow and updates the row from its callbacks, while unAuthrize
 * removes the stored account at once.
 */
package com.jalbetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalbetia.R;

import java.util.HashMap;

public class EmpowerSetAdapter extends BaseAdapter {
	/**
	 * Icons are indexed by row position, so their order must stay QQ, Weibo, WeChat to match
	 * getView and the type numbers.
	 */
	private int[] iconList = new int[] { R.drawable.icon_qq_empower, R.drawable.icon_weibo_empower, R.drawable.icon_weixin_empower };// ICON
	private Context mContext;

	public EmpowerSetAdapter(Context context) {
		super();
		this.mContext = context;
		// ShareSDK is initialized here, before any getPlatform call in getView.
		ShareSDK.initSDK(mContext);
	}

	@Override
	public int getCount() {
		// Three rows, one per icon and platform; a larger count would index past iconList.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_empowerset, null);
			viewHodler = new ViewHodler();
			viewHodler.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon_empower);
			viewHodler.tv_isEmpower = (TextView) convertView.findViewById(R.id.tv_isempower_empower);
			viewHodler.sbtn_empower = (ToggleButton) convertView.findViewById(R.id.splitbutton_empower);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		viewHodler.iv_icon.setBackgroundResource(iconList[position]);

		// Positions 0, 1 and 2 pick QQ, Sina Weibo and WeChat, in the same order as iconList.
		Platform plat = null;
		if (position == 0) {
			plat = ShareSDK.getPlatform(mContext, QQ.NAME);
		} else if (position == 1) {
			plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		} else if (position == 2) {
			plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
		}

		// The label and toggle are set from the stored authorization every time the row is bound,
		// with the earlier binding's listener off so setChecked authorizes or removes nothing.
		viewHodler.sbtn_empower.setOnCheckedChangeListener(null);
		if (plat.isAuthValid()) {
			viewHodler.tv_isEmpower.setText(mContext.getString(R.string.hint_thirdparth_authroise));
			viewHodler.sbtn_empower.setChecked(true);
		} else {
			viewHodler.tv_isEmpower.setText(mContext.getString(R.string.hint_thirdpartun_authroise));
			viewHodler.sbtn_empower.setChecked(false);
		}

		// A final copy lets the listener reach this row's views.
		final ViewHodler hodler = viewHodler;
		viewHodler.sbtn_empower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// type is position plus one, so row 1, Sina Weibo, gives type 2.
					authorize(hodler, position + 1);
				} else {
					unAuthrize(hodler, position + 1);
				}
			}
		});
		return convertView;
	}

	/**
	 * Takes type 1, 2 or 3 for QQ, Sina Weibo or WeChat; any other value leaves platform null. The
	 * callbacks update the row passed in. Nothing is started when the platform already holds a
	 * valid authorization.
	 */
	protected void authorize(final ViewHodler viewHodler, int type) {
		Platform platform = null;
		switch (type) {
			case 1:
				platform = ShareSDK.getPlatform(mContext, QQ.NAME);
				break;
			case 2:
				platform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				break;
			case 3:
				platform = ShareSDK.getPlatform(mContext, Wechat.NAME);
				break;
		}
		// 设置授权结果回调
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// Unchecking fires the toggle's checked-change listener, which calls unAuthrize
				// and relabels the row as not authorized.
				viewHodler.sbtn_empower.setChecked(false);
				Toast.makeText(mContext, "授权失败！" + t.toString(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				viewHodler.tv_isEmpower.setText("已授权");
				viewHodler.tv_isEmpower.setTextColor(Color.parseColor("#2f2f2f"));
			}

			@Override
			public void onCancel(Platform plat, int action) {
				viewHodler.sbtn_empower.setChecked(false);
				Toast.makeText(mContext, "取消授权!", Toast.LENGTH_SHORT).show();
			}
		});
		if (!platform.isAuthValid()) {
			// 未授权时发起授权并获取用户信息
			platform.SSOSetting(false);
			// The result arrives through the listener set above, so that listener must be in place
			// before this call.
			platform.showUser(null);

		}
	}

	/**
	 * For each type, any stored account is removed and the row is relabeled as not authorized.
	 */
	protected void unAuthrize(ViewHodler viewHodler, int type) {
		Platform platform = null;
		switch (type) {
			case 1:
				platform = ShareSDK.getPlatform(mContext, QQ.NAME);
				// removeAccount runs only when an authorization is stored, but the label is reset
				// in every case.
				if (platform.isAuthValid()) {
					platform.removeAccount();
				}
				viewHodler.tv_isEmpower.setText("尚未授权");
				viewHodler.tv_isEmpower.setTextColor(Color.parseColor("#888585"));
				break;
			case 2:
				platform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				if (platform.isAuthValid()) {
					platform.removeAccount();
				}
				viewHodler.tv_isEmpower.setText("尚未授权");
				viewHodler.tv_isEmpower.setTextColor(Color.parseColor("#888585"));
				break;
			case 3:
				platform = ShareSDK.getPlatform(mContext, Wechat.NAME);
				if (platform.isAuthValid()) {
					platform.removeAccount();
				}
				viewHodler.tv_isEmpower.setText("尚未授权");
				viewHodler.tv_isEmpower.setTextColor(Color.parseColor("#888585"));
				break;
		}
	}

	/**
	 * Holds a row's three views, kept on the row through setTag so that a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHodler {
		private ImageView iv_icon;
		private TextView tv_isEmpower;
		private ToggleButton sbtn_empower;
	}

}
