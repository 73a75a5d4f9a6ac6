// Stand-in for the Sina Weibo SDK's SsoHandler: no single sign-on here.
package com.weibo.sdk.android.sso;

import android.content.Intent;

public class SsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
