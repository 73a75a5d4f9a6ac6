/*
 * Stores a Weibo OAuth2 token in a private SharedPreferences file, as JSON.
 */
package com.velmelio.parent.weibo;

import android.content.Context;

import com.google.gson.Gson;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 把新浪微博的Oauth2AccessToken（令牌和过期时间）保存到SharedPreferences
 * 
 */
public class AccessTokenKeeper {
	/**
	 * Any code that reads the token back must open this same preferences file name.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	/**
	 * The whole token object is written as Gson JSON under the single key "access_token", so a
	 * reader must parse it back with Gson and not read separate token fields. commit() writes to
	 * disk before returning.
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("access_token", new Gson().toJson(token)).commit();
	}
}
