/*
 * Shared base for the feature tests, run under Robolectric. Before each class it starts the fake
 * backend, whose store the tests seed and inspect. Helpers start activities, run the main looper
 * until background replies have been handled, read visible texts and toasts, and fake a logged-in
 * user through the cache keys that login writes.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.velmelio.parent.utils.CacheUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/**
 * 各项功能测试的共同部分：启动后台替身，运行主线程直到回调到达，读屏幕上的文字
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeatureTestBase {

	/**
	 * Runs once before each test class's tests.
	 */
	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	protected static Store store() {
		return BackendServer.store();
	}

	/** 以该用户已登录（登录页保存的内容） */
	protected static void loginAs(String uid) {
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "uid", uid);
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "r_token", "rongtoken-" + uid);
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "userid", uid);
	}

	/**
	 * setup() takes the activity through create, start and resume. The idle call afterwards runs
	 * whatever it posted to the main looper.
	 */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 运行主线程，直到条件成立（最多10秒） */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** 等该类发起的后台线程都结束（它们结束前已把结果交给主线程），再运行主线程 */
	protected static void waitForThreads(Class<?> owner) throws Exception {
		waitFor("threads of " + owner.getSimpleName(), () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(owner.getName())));
		idle();
	}

	protected static List<String> texts(View view) {
		return StartApp.visibleTexts(view);
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 往后台的表里加一行 */
	protected static JsonObject add(String table, String idField, String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return store().insert(table, idField, o);
	}

	/** 打开该页面启动的下一个页面（须是cls） */
	protected static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** 该页面启动的下一个页面的类名 */
	protected static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
