// Stand-in for xUtils' BitmapUtils: a small working replacement built on the afinal stand-in's loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import net.tsz.afinal.PictureLoader;

public class BitmapUtils {

	private int loadFailedImage;

	public BitmapUtils(Context context) {
	}

	/**
	 * None of these cache settings take effect here, unlike in xUtils, which applies them to its
	 * bitmap caches.
	 */
	public void configDefaultBitmapConfig(Bitmap.Config config) {
	}

	public void configMemoryCacheEnabled(boolean enabled) {
	}

	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void display(ImageView container, String uri) {
		PictureLoader.display(container, uri, loadFailedImage);
	}
}
