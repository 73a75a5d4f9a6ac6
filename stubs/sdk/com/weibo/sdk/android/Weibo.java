// Stand-in for the Sina Weibo SDK's Weibo: no Weibo service here.
package com.weibo.sdk.android;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
