// Stand-in for the Sina Weibo SDK's WeiboDialogError.
package com.weibo.sdk.android;

@SuppressWarnings("serial")
public class WeiboDialogError extends Exception {
}
