// Stand-in for the WeChat SDK's WXMediaMessage: the message a share carries.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}

	/**
	 * This drops the bitmap, while WeChat's setThumbImage stores it as thumbData.
	 */
	public void setThumbImage(Bitmap bitmap) {
	}
}
