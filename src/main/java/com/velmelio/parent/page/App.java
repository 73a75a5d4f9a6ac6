/*
 * Application subclass whose static helper finds the current process name by matching this
 * process's pid against the running app processes. It returns null when no entry matches.
 */
package com.velmelio.parent.page;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * 应用的Application
 *
 */
public class App extends Application {

	/**
	 * 当前进程的名字，主进程的名字就是包名
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
