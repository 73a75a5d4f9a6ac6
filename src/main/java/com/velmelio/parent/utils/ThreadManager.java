/*
 * Gives access to a Handler bound to the main looper, so code on any thread can post work to the
 * UI thread.
 */
package com.velmelio.parent.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具：主线程的Handler
 * 
 */
public class ThreadManager {

	public static Handler getMainHandler() {
		// Each call builds a new Handler, but all of them post to the same main-thread queue.
		return new Handler(Looper.getMainLooper());
	}
}
