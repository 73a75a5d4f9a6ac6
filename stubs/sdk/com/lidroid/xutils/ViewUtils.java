// Stand-in for xUtils' ViewUtils: the code has no injection annotations, so inject has nothing to do.
package com.lidroid.xutils;

import android.view.View;

public class ViewUtils {

	public static void inject(Object handler, View view) {
	}
}
