/*
 * A ViewPager that never reacts to touch, so pages change only by calling setCurrentItem.
 */
package com.velmelio.parent.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手势滑动翻页的ViewPager，只能setCurrentItem翻页
 * 
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning false means a swipe never turns the page, and the event goes back up to the parent
	 * view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return false;
	}

	/**
	 * Never intercepting lets touches reach the child views of the current page, such as buttons.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return false;
	}
}
