/*
 * Measures and empties the app's internal and external cache directories. Sizes are summed
 * recursively and formatted with two decimals. Cleaning deletes everything inside those
 * directories and any extra paths given, but keeps the directories themselves.
 */
package com.velmelio.parent.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小的计算与清理（应用的缓存目录，不清登录信息）
 * 
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		// A missing external cache directory counts as 0.
		long size = getFolderSize(context.getCacheDir())
				+ getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	/**
	 * 清除缓存目录，以及传入的文件路径（空路径忽略）
	 */
	public static void cleanApplicationData(Context context, String... filePaths) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		for (String filePath : filePaths) {
			if (filePath != null && filePath.length() > 0) {
				deleteContents(new File(filePath));
			}
		}
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteContents(file);
			// Children are deleted first because a directory can only be deleted once it is empty.
			file.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	private static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// 1536 bytes gives 1.50KB; sizes under 1024 stay whole bytes, e.g. 500B.
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024.0) + "MB";
		}
		return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
	}
}
