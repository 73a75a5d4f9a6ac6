// Stand-in for the Sina Weibo SDK's WeiboException.
package com.weibo.sdk.android;

@SuppressWarnings("serial")
public class WeiboException extends Exception {
}
