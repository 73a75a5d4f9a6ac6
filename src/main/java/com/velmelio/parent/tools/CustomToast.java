/*
 * Shows one toast at a time from any thread. Every call is posted to the main looper, cancels the
 * previous toast kept in the shared static field, shows a long toast and schedules its cancel
 * after duration milliseconds.
 */
package com.velmelio.parent.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的Toast，可在任意线程调用
 */
public class CustomToast {
	private static Toast mToast;
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showToast(final Context mContext, final String text,
			final int duration) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 新的提示替换正在显示的提示
				if (mToast != null) {
					mToast.cancel();
				}
				final Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
				mToast = toast;
				toast.show();
				// Cancels the captured toast rather than mToast, so a newer toast shown in the
				// meantime is left alone.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, duration);
			}
		});
	}
}
