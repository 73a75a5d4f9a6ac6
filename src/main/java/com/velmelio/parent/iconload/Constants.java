/*
 * Holds the fixed folder name for temporary avatar files, read through getUserName.
 */
package com.velmelio.parent.iconload;

/**
 * 头像上传用的常量
 * 
 */
public class Constants {
	private static final String USER_NAME = "user";

	/**
	 * 存放临时头像的文件夹名
	 */
	public static String getUserName() {
		return USER_NAME;
	}
}
