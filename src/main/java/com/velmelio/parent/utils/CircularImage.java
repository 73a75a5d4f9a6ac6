/*
 * Only forwards the constructor, so it draws exactly like the tools CircularImage.
 */
package com.velmelio.parent.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像），布局中统一使用此类
 */
public class CircularImage extends com.velmelio.parent.tools.CircularImage {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
