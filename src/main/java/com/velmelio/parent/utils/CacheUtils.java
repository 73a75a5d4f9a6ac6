package com.velmelio.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文件缓存：所有数据存在同一个SharedPreferences文件里
 * 
 */
public class CacheUtils {
	/**
	 * Every key lives in the private preferences file config; getString returns defValue for a
	 * missing key.
	 */
	private static final String NAME = "config";

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return sp(ctx).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		// commit writes synchronously on the calling thread, and its result is ignored.
		sp(ctx).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		sp(ctx).edit().putBoolean(key, value).commit();
	}
}
