/*
 * Handles broadcasts from the JPush push library. It logs the title and message extras, and when
 * the user has opened a notification it forwards the same intent to WelcomeActivity.
 */
package com.velmelio.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class TestReciever extends BroadcastReceiver {
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		Bundle bundle = intent.getExtras();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		Log.e("接收的title为：", String.valueOf(title));

		System.out.println("JPushAlert+" + bundle.get(JPushInterface.EXTRA_MESSAGE));
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			if (bundle.get(JPushInterface.EXTRA_MESSAGE) != null) {
				Log.e("接收的title为----", String.valueOf(title));
				// The received intent is reused, so its extras reach WelcomeActivity.
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// activity.
				intent.setClass(context, WelcomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				intent.setClass(context, WelcomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

}
