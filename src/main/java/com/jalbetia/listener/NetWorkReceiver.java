/*
 * On each broadcast it receives, reads the active network from ConnectivityManager and maps it to
 * a NetState, which it hands to the activity given at construction through onNetStateChanged. The
 * mapping checks the connection first, then Wi-Fi, then the mobile subtype.
 */
package com.jalbetia.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalbetia.BaseActivity;

/**
 * Receives connectivity changes and reports the current network kind to its screen.
 */
public class NetWorkReceiver extends BroadcastReceiver {
	public enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}

	private final BaseActivity mActivity;

	public NetWorkReceiver(BaseActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo can return null when no network is active; getState turns that into
		// NET_NO.
		mActivity.onNetStateChanged(getState(cm.getActiveNetworkInfo()));
	}

	/**
	 * A connected network that is neither Wi-Fi nor mobile, such as Ethernet, is reported as
	 * NET_UNKNOWN, not as no network.
	 */
	private static NetState getState(NetworkInfo info) {
		if (info == null || !info.isConnected()) {
			return NetState.NET_NO;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.NET_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetState.NET_UNKNOWN;
		}
		// Mobile subtypes are grouped by generation, e.g. HSPA gives NET_3G and LTE gives NET_4G;
		// any subtype not listed here falls to NET_UNKNOWN.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetState.NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetState.NET_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetState.NET_4G;
		default:
			return NetState.NET_UNKNOWN;
		}
	}
}
