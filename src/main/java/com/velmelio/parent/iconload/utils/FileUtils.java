/*
 * Avatar file helpers: a millisecond-timestamp JPEG name, and a bitmap's byte size as row bytes
 * times height, e.g. 400 × 100 = 40000.
 */
package com.velmelio.parent.iconload.utils;

import android.graphics.Bitmap;

/**
 * 头像文件工具
 * 
 */
public class FileUtils {

	/**
	 * 以时间戳命名的图片文件名
	 */
	public static String getFileName() {
		return System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 图片占用的字节数
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
