// Stand-in for the RongCloud IM library's RongIMClient: the callback types RongIM's stand-in uses.
package io.rong.imlib;

import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	/**
	 * This enum is empty here, while RongCloud's ErrorCode lists many error codes.
	 */
	public enum ErrorCode {
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}
}
