/*
 * A ListView that asks to be as tall as all of its rows, so the outer scrolling container scrolls
 * the whole list instead of the list scrolling by itself.
 */
package com.velmelio.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView，显示全部条目
 * 
 */
public class MultiListView extends ListView {

	public MultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the parent's height spec with a very large AT_MOST limit; ListView then measures
	 * every row and takes their total height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size has to fit in the remaining
		// 30 bits; Integer.MAX_VALUE >> 2 is the largest value that fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
