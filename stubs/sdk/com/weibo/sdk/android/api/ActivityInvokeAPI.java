// Stand-in for the Sina Weibo SDK's ActivityInvokeAPI: no Weibo app here, so nothing opens.
package com.weibo.sdk.android.api;

import android.app.Activity;

public class ActivityInvokeAPI {

	public static void openSendWeibo(Activity activity, String content, String picPath, String poiId,
			String poiName, String longitude, String latitude) {
	}
}
