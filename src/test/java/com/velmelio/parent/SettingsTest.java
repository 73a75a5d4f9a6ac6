/*
 * Covers the feedback, settings and version screens. feedbackIsStored checks that blank input is
 * refused and that a real message is stored under the logged-in uid. settingsCacheUpdateAndAbout
 * seeds a cache file and a cached record, clears them, then checks the size label, the update
 * check and the about link. updateNewVersionAndFailedCheck changes the store's version metadata
 * and the HTTP proxy port to produce the new-version dialog and the network failure message. Both
 * changes are restored in finally blocks so later tests see the original values.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.activity.AboutWeActivity;
import com.velmelio.parent.activity.RoastActivity;
import com.velmelio.parent.activity.SelectVersionActivity;
import com.velmelio.parent.activity.SetActivity;
import com.velmelio.parent.utils.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 吐槽（意见反馈）、设置、版本信息
 */
public class SettingsTest extends FeatureTestBase {

	@Test
	public void feedbackIsStored() throws Exception {
		loginAs("1");
		RoastActivity roast = start(RoastActivity.class, null);
		// The ids run the other way round: liv_roast_content is the text box and
		// edtTxt_roast_content is the send button.
		final EditText box = (EditText) roast.findViewById(R.id.liv_roast_content);
		View send = roast.findViewById(R.id.edtTxt_roast_content);
		int before = store().rows("feedback").size();
		// An empty string and whitespace only must both give the same toast and add no feedback
		// row.
		for (String empty : new String[] { "", "   " }) {
			box.setText(empty);
			send.performClick();
			assertEquals("您还没说点什么！", toast());
		}
		assertEquals(before, store().rows("feedback").size());

		box.setText("希望增加夜间模式");
		send.performClick();
		// The box is cleared only after the send completes, so an empty box marks the request as
		// done.
		waitFor("sent", () -> box.getText().length() == 0);
		assertEquals("感谢您的反馈", toast());
		assertEquals("1", store().find("feedback", "content", "希望增加夜间模式").get("uid").getAsString());
	}

	@Test
	public void settingsCacheUpdateAndAbout() throws Exception {
		// A 2048-byte file in the cache dir makes the size label read 2.00KB (2048 / 1024 = 2).
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.tmp");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		// A cached record is also seeded so the test can see clearing reset it to an empty string.
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "RECORED", "{\"topic_id\":\"1\"},");
		final SetActivity set = start(SetActivity.class, null);
		TextView size = (TextView) set.findViewById(R.id.txt_set_num);
		assertEquals("2.00KB", size.getText().toString());

		// 清除缓存：转圈3秒后显示新的大小
		set.findViewById(R.id.lLay_set_clear).performClick();
		View spinner = set.findViewById(R.id.proBar_post_set);
		// Deletion happens at once on click while the spinner shows. The label and spinner change
		// only after the 3-second delay, which idling the main looper advances.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertFalse(cached.exists());
		assertEquals("", CacheUtils.getString(set, "RECORED", null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("0B", size.getText().toString());
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals("清理完毕", toast());

		// 检查更新：后台的版本与安装的相同
		set.findViewById(R.id.lLay_set_version).performClick();
		// The server's version equals the installed one here, so a toast appears and no dialog.
		waitFor("update answer", () -> "已是最新版本".equals(toast()));

		set.findViewById(R.id.lLay_set_about).performClick();
		assertEquals(AboutWeActivity.class.getName(), nextStarted(set));
		assertTrue(texts(start(AboutWeActivity.class, null)).contains("关于我们"));
	}

	@Test
	public void updateNewVersionAndFailedCheck() throws Exception {
		SetActivity set = start(SetActivity.class, null);
		// The server version is raised to 1.1 only until the dialog appears; restoring it in
		// finally keeps other tests on the original metadata.
		String installed = store().meta.get("versionName").getAsString();
		store().meta.addProperty("versionName", "1.1");
		try {
			set.findViewById(R.id.lLay_set_version).performClick();
			waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			store().meta.addProperty("versionName", installed);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(dialog).getTitle().toString());
		// The positive button must start an ACTION_VIEW intent whose data is the store's apkUrl.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(store().meta.get("apkUrl").getAsString(), download.getDataString());

		// 后台连不上
		String port = System.getProperty("http.proxyPort");
		// With the proxy port at 1 the request cannot connect, which gives the network message;
		// the old port is put back even if the wait fails.
		System.setProperty("http.proxyPort", "1");
		try {
			set.findViewById(R.id.lLay_set_version).performClick();
			waitFor("network message", () -> "网络出现状况，请检查网络".equals(toast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void versionScreenShowsInstalledVersion() {
		SelectVersionActivity version = start(SelectVersionActivity.class, null);
		// The screen shows the installed versionName, 1.0.
		assertEquals("1.0", ((TextView) version.findViewById(R.id.txt_selversion_show)).getText().toString());
	}
}
