// Stand-in for the RongCloud IM kit's RongIM: no chat server; connect names the user a "rongtoken-<uid>" token was issued to.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static final RongIM instance = new RongIM();
	private static String chatTarget;

	public static RongIM getInstance() {
		return instance;
	}

	/** 主线程回调：onSuccess(uid)，令牌为空或不认识时onTokenIncorrect() */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// onError is never called here, while the RongCloud client reports connection
				// failures through it.
				if (token != null && token.startsWith("rongtoken-") && token.length() > 10) {
					callback.onSuccess(token.substring(10));
				} else {
					callback.onTokenIncorrect();
				}
			}
		});
	}

	/** 会话界面属于融云的kit，这里只记下聊天对象 */
	public void startPrivateChat(Context context, String targetUserId, String title) {
		chatTarget = targetUserId;
	}

	/** 最近一次startPrivateChat的对象（供测试读取） */
	public static String getChatTarget() {
		return chatTarget;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
	}

	public interface UserInfoProvider {
		Object getUserInfo(String userId);
	}
}
