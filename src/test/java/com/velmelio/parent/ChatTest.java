/*
 * Checks the messages features. Conversations open a chat whose rows are drawn on the correct side
 * for each speaker. A chat photo can be saved to external storage only once it has fully
 * downloaded. Opening a push notification starts the app through WelcomeActivity.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.activity.ChatActivity;
import com.velmelio.parent.activity.HomeActivity;
import com.velmelio.parent.activity.PhotoActivity;
import com.velmelio.parent.activity.WelcomeActivity;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.tools.PhotoFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 消息：会话列表与聊天、聊天图片、点开推送通知
 */
public class ChatTest extends FeatureTestBase {

	@Test
	public void conversationsOpenChat() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		ListView list = (ListView) home.findViewById(R.id.liv_dialog_content);
		assertTrue(texts(home).containsAll(Arrays.asList("盖伦", "[语音]", "昨天", "无极剑圣", "晚上去通宵吗？", "赵信")));

		// Clicks the second row of the conversation list, then starts the activity that the click
		// requested.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ChatActivity chat = start(ChatActivity.class, shadowOf(home).getNextStartedActivity());
		assertTrue(texts(chat).toString(), texts(chat).containsAll(Arrays.asList("盖伦，今晚开黑？", "2015-09-24 15:22",
				"不去了，昨晚被赵信捅了", "没事，今晚我帮ni捅他")));
		// 不同高度下滚到底，复用的行也画在发言人自己那边（左边的气泡头像在前）
		ListView messages = (ListView) chat.findViewById(R.id.liv_chat_content);
		// Nine list heights (60 to 300 px in steps of 30), each scrolled 60 times by 10 px. This
		// makes the list recycle rows in many different orders. Setting the adapter again clears
		// the recycled rows between heights.
		for (int height = 60; height <= 300; height += 30) {
			messages.setAdapter(messages.getAdapter());
			messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			messages.layout(0, 0, 480, height);
			for (int step = 0; step < 60; step++, messages.scrollListBy(10)) {
				for (int i = 0; i < messages.getChildCount(); i++) {
					View row = messages.getChildAt(i);
					String who = ((TextView) row.findViewById(R.id.tv_username)).getText().toString();
					View first = ((ViewGroup) row.findViewById(R.id.image_imsqu_tophead).getParent()).getChildAt(0);
					// For each visible row, the head image must be the first child of its
					// container exactly when the row's speaker is the one being checked, which is
					// the left-bubble layout; the speaker's name is the failure message.
					assertEquals(who, who.equals("无极剑圣"), first.getId() == R.id.image_imsqu_tophead);
				}
			}
		}
		chat.findViewById(R.id.img_chat_back).performClick();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void chatPhotoViewAndSave() throws Exception {
		byte[] picture = store().file("Uploads/Picture/201509/20150921194328998.png");
		store().files.put("uploads/rongcloud/chatphoto1.png", picture);
		// 融云会话里点图片：原图地址和本地缩略图
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
		intent.putExtra("photo", Uri.parse("http://203.0.113.10:92/Uploads/rongcloud/chatphoto1.png"));
		intent.putExtra("thumbnail", Uri.parse("http://203.0.113.10:92/Uploads/rongcloud/chatphoto1.png"));
		PhotoActivity photo = start(PhotoActivity.class, intent);
		// 保存：下载完后把原图存到SD卡的YUER_Image目录
		waitFor("saved", () -> {
			photo.findViewById(R.id.txt_ohoto_save).performClick();
			idle();
			return "文件保存成功！".equals(toast());
		});
		assertEquals("文件保存成功！", toast());
		// Exactly one .jpg must be written to YUER_Image, holding the same bytes as the picture
		// the backend served.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "YUER_Image").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));

		// 下载的文件没了：不说保存成功
		for (File downloaded : photo.getCacheDir().listFiles((dir, name) -> name.startsWith("photo"))) {
			downloaded.delete();
		}
		photo.findViewById(R.id.txt_ohoto_save).performClick();
		idle();
		assertEquals("文件保存出错！", toast());
	}

	@Test
	public void chatPhotoNotDownloadedIsNotSaved() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
		intent.putExtra("photo", Uri.parse("http://203.0.113.10:92/Uploads/rongcloud/missing.png"));
		PhotoActivity photo = start(PhotoActivity.class, intent);
		// 等下载线程结束（它结束前已把失败的结果交给主线程）
		waitForThreads(PhotoFragment.class);
		photo.findViewById(R.id.txt_ohoto_save).performClick();
		idle();
		assertEquals("正在下载，请稍后保存！", toast());
		// A failed download must not even create the target directory.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "YUER_Image").exists());
	}

	@Test
	public void pushNotificationOpensApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Opening a notification is imitated by sending the JPush action with the app's package as
		// the category, plus a title and message.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_TITLE, "育儿");
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "您有新的好友申请");
		app.sendBroadcast(push);
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
		// The receiver starts WelcomeActivity from a non-activity context, which requires
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		WelcomeActivity welcome = start(WelcomeActivity.class, started);
		assertEquals(HomeActivity.class.getName(), nextStarted(welcome));
	}
}
