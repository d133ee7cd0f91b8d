/*
 * Stand-in for the OnekeyShare customize callback: lets the app change the share parameters for
 * the platform being shared to.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
