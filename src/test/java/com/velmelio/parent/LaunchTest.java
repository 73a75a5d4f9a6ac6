/*
 * Starts the backend once, then launches the app through StartApp. It checks that home is
 * HomeActivity showing the four tab labels, that the mine tab shows a visible login entry, and
 * that tapping that entry starts LoginActivity.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.soldebex.activity.R;
import com.velmelio.parent.activity.HomeActivity;
import com.velmelio.parent.activity.LoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	@Test
	public void launcherOpensHomeWithTabsAndLoggedOutMePage() throws Exception {
		Activity home = StartApp.launch();
		assertEquals(HomeActivity.class, home.getClass());
		List<String> texts = StartApp.visibleTexts(home.getWindow().getDecorView());
		// The text list is the failure message, so a missing label reports what was visible
		// instead.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("消息", "好友", "广场", "我的")));

		home.findViewById(R.id.txt_home_mine).performClick();
		View login = home.findViewById(R.id.lLay_mine_login);
		assertTrue(login.isShown());
		assertTrue(StartApp.visibleTexts(login).toString().contains("登录"));

		login.performClick();
		// Under Robolectric the click only records the started intent; the test compares that
		// record's class name rather than running the login screen.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
