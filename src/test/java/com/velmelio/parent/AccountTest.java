/*
 * Runs the account screens against the fake backend: login, registration and password reset, each
 * through its happy path and its validation rules, plus the "me" page when logged in and logged
 * out. Tests type into fields, click, then drive the main looper with waitFor until a toast, a
 * finished activity or a cache entry shows that the server reply was handled. The shared helpers
 * create users with password 123456 and fresh phone numbers, read cached login keys, and answer
 * the gallery and crop requests with a picture.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.HomeActivity;
import com.velmelio.parent.activity.LoginActivity;
import com.velmelio.parent.activity.LookingPsdActivity;
import com.velmelio.parent.activity.RegistActivity;
import com.velmelio.parent.activity.UserInfoActivity;
import com.velmelio.parent.utils.CacheUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 账号：登录、注册、找回密码
 */
public class AccountTest extends FeatureTestBase {

	/**
	 * Used only by newMobile; its numbers are random, so repeated calls can collide, and newMobile
	 * loops until it finds an unused one.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * A user whose alias, sex and icon are all blank counts as incomplete: login must cache the
	 * uid under both "uid" and "userid", show the prompt toast, and open UserInfoActivity with
	 * from=Login.
	 */
	@Test
	public void loginConnectsChatAndSendsIncompleteProfileToUserInfo() throws Exception {
		JsonObject user = newUser("", "", "");
		LoginActivity login = start(LoginActivity.class, null);
		fill(login, R.id.edt_login_tell, asString(user, "mobile"));
		fill(login, R.id.edt_login_pssd, "123456");
		login.findViewById(R.id.btn_login_login).performClick();
		// The login reply arrives on a background thread, so waitFor keeps running the main looper
		// until the activity has handled it and finished.
		waitFor("login", () -> login.isFinishing());

		assertEquals(asString(user, "uid"), cache("uid"));
		assertEquals(asString(user, "uid"), cache("userid"));
		assertEquals("请完善您的资料", toast());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Login", next.getStringExtra("from"));

		UserInfoActivity info = start(UserInfoActivity.class, next);
		// user_icon is cached only after the profile screen has loaded the user's own info, so it
		// serves as the signal that loading is done.
		waitFor("own profile", () -> cache("user_icon") != null);
		assertTrue(texts(info).containsAll(Arrays.asList("个人资料", "完善个人资料获得积分", "提交资料")));
	}

	/**
	 * The checks run in a fixed order and each click reports only the first one that fails, so the
	 * fields are filled one at a time to reach each message.
	 */
	@Test
	public void loginRules() throws Exception {
		JsonObject user = newUser("老用户", "男", "Uploads/Picture/201509/20150923193323292.png");
		LoginActivity login = start(LoginActivity.class, null);
		View button = login.findViewById(R.id.btn_login_login);
		assertEquals("手机号不能为空", clickToast(button));
		// Ten digits, one short of the required eleven.
		fill(login, R.id.edt_login_tell, "1380000000");
		assertEquals("手机号长度不能小于11位", clickToast(button));
		fill(login, R.id.edt_login_tell, asString(user, "mobile"));
		assertEquals("密码不能为空", clickToast(button));
		// Five characters, one short of the six-character minimum.
		fill(login, R.id.edt_login_pssd, "12345");
		assertEquals("密码长度不能小于6位", clickToast(button));

		// newUser always sets the password to 123456, so 654321 reaches the server and gets the
		// server's wrong-password reply; the button must be clickable again and no uid may be
		// cached.
		fill(login, R.id.edt_login_pssd, "654321");
		button.performClick();
		waitToast("密码错误");
		assertTrue(button.isClickable());
		assertNull(cache("uid"));

		// 请求失败
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			fill(login, R.id.edt_login_pssd, "123456");
			button.performClick();
			waitToast("网络出现状况，请检查网络");
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		// 资料完整：登录后直接关闭
		button.performClick();
		waitFor("login", () -> login.isFinishing());
		assertEquals(asString(user, "uid"), cache("userid"));
		assertNull(nextStarted(login));
	}

	/**
	 * Full sign-up: request an SMS code, upload an avatar through the gallery and crop flow, fill
	 * the form with the real code, then check that the stored user row has every value entered.
	 */
	@Test
	public void registerWithCodeNicknameSexAndAvatar() throws Exception {
		String mobile = newMobile();
		RegistActivity regist = start(RegistActivity.class, null);
		fill(regist, R.id.edt_regist_mobile, mobile);
		regist.findViewById(R.id.txt_regist_huoqu).performClick();
		// The fake backend records each code it sends in smsCodes, keyed by phone number, so the
		// test can read the real code.
		waitFor("sms code", () -> store().smsCodes.get(mobile) != null);

		regist.findViewById(R.id.iamge_regist_head).performClick();
		dialog().findViewById(R.id.df_myself_topic_openPhtots).performClick();
		pickPicture(regist);
		// pic_1 is read by reflection; it becomes non-null only after the avatar upload reply has
		// been handled.
		waitFor("avatar upload", () -> field(regist, "pic_1") != null);

		fill(regist, R.id.edt_regist_name, "新妈妈");
		fill(regist, R.id.edt_regist_sax, "女");
		fill(regist, R.id.edt_regist_code, store().smsCodes.get(mobile));
		fill(regist, R.id.edt_regist_newpsd, "abc12345");
		fill(regist, R.id.edt_regist_newspsd, "abc12345");
		regist.findViewById(R.id.btn_regist_ok).performClick();
		waitFor("register", () -> regist.isFinishing());

		assertEquals("注册成功", toast());
		JsonObject user = store().userByMobile(mobile);
		assertEquals("abc12345", asString(user, "password"));
		assertEquals("新妈妈", asString(user, "alias"));
		assertEquals("女", asString(user, "sex"));
		// The stored icon path must be the value the upload returned, and the store must actually
		// hold that file.
		assertEquals(field(regist, "pic_1"), asString(user, "user_icon"));
		assertNotNull(store().file(asString(user, "user_icon")));
	}

	/**
	 * The OK button and the get-code button use different wording for a short phone number, and
	 * the test pins each exact string.
	 */
	@Test
	public void registerRules() throws Exception {
		String mobile = newMobile();
		RegistActivity regist = start(RegistActivity.class, null);
		View ok = regist.findViewById(R.id.btn_regist_ok);
		TextView huoqu = (TextView) regist.findViewById(R.id.txt_regist_huoqu);
		assertEquals("手机号不能为空", clickToast(ok));
		assertEquals("手机号不能为空", clickToast(huoqu));
		// Dropping the first character leaves ten digits.
		fill(regist, R.id.edt_regist_mobile, mobile.substring(1));
		assertEquals("手机号不能小于11位", clickToast(ok));
		assertEquals("手机号长度不能小于11位", clickToast(huoqu));
		fill(regist, R.id.edt_regist_mobile, mobile);
		assertEquals("验证码不能为空", clickToast(ok));
		// "123" passes here because only emptiness is checked before the password checks; the
		// code's value is checked later by the server.
		fill(regist, R.id.edt_regist_code, "123");
		assertEquals("登录密码不能为空", clickToast(ok));
		fill(regist, R.id.edt_regist_newpsd, "12345");
		assertEquals("登录密码不能小于6位", clickToast(ok));
		fill(regist, R.id.edt_regist_newpsd, "123456");
		assertEquals("重复密码不能为空", clickToast(ok));
		// 1234567 differs from the 123456 login password, so the match check fails.
		fill(regist, R.id.edt_regist_newspsd, "1234567");
		assertEquals("重复密码与登录密码不相等", clickToast(ok));

		// 获取验证码后倒计时，期间不可再点
		huoqu.performClick();
		waitFor("sms code", () -> store().smsCodes.get(mobile) != null);
		assertFalse(huoqu.isClickable());
		// While the countdown runs, the get-code label shows only digits and cannot be clicked.
		assertTrue(huoqu.getText().toString().matches("\\d+"));

		// 验证码错误：服务端的提示，不注册
		fill(regist, R.id.edt_regist_code, store().smsCodes.get(mobile).equals("111111") ? "222222" : "111111");
		fill(regist, R.id.edt_regist_newspsd, "123456");
		ok.performClick();
		waitToast("验证码错误");
		// On a server-side error the progress bar must be hidden again and no user may be created.
		assertEquals(View.GONE, regist.findViewById(R.id.proBar_regist_wait).getVisibility());
		assertNull(store().userByMobile(mobile));
	}

	/**
	 * Reset with a real code, then log in with the new password. The test relies on user being the
	 * row the backend keeps, so asString sees the changed password.
	 */
	@Test
	public void resetPasswordWithCodeThenLogIn() throws Exception {
		JsonObject user = newUser("忘了密码", "男", "Uploads/Picture/201509/20150923193323292.png");
		LookingPsdActivity reset = start(LookingPsdActivity.class, null);
		fill(reset, R.id.edt_lookingpsd_mobile, asString(user, "mobile"));
		reset.findViewById(R.id.txt_lookingpsd_huoqu).performClick();
		waitFor("sms code", () -> store().smsCodes.get(asString(user, "mobile")) != null);
		fill(reset, R.id.edt_lookingpsd_code, store().smsCodes.get(asString(user, "mobile")));
		fill(reset, R.id.edt_lookingpsd_newpsd, "newpass1");
		fill(reset, R.id.edt_lookingpsd_newspsd, "newpass1");
		reset.findViewById(R.id.btn_lookingpsd_ok).performClick();
		waitFor("reset", () -> reset.isFinishing());
		assertEquals("修改成功", toast());
		assertEquals("newpass1", asString(user, "password"));

		LoginActivity login = start(LoginActivity.class, null);
		fill(login, R.id.edt_login_tell, asString(user, "mobile"));
		fill(login, R.id.edt_login_pssd, "newpass1");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor("login", () -> login.isFinishing());
		assertEquals(asString(user, "uid"), cache("uid"));
	}

	/**
	 * The ordered validation for reset. No code is ever requested here, so 000000 cannot match,
	 * and the stored password must stay at newUser's 123456.
	 */
	@Test
	public void resetPasswordRules() throws Exception {
		JsonObject user = newUser("忘了密码", "男", "");
		LookingPsdActivity reset = start(LookingPsdActivity.class, null);
		View ok = reset.findViewById(R.id.btn_lookingpsd_ok);
		View huoqu = reset.findViewById(R.id.txt_lookingpsd_huoqu);
		assertEquals("手机号不能为空", clickToast(ok));
		assertEquals("手机号不能为空", clickToast(huoqu));
		// Seven digits, well under eleven; OK and get-code again use different wording.
		fill(reset, R.id.edt_lookingpsd_mobile, "1380000");
		assertEquals("手机长度不能小于11位", clickToast(ok));
		assertEquals("手机号长度不能小于11位", clickToast(huoqu));
		fill(reset, R.id.edt_lookingpsd_mobile, asString(user, "mobile"));
		assertEquals("验证码不能为空", clickToast(ok));
		fill(reset, R.id.edt_lookingpsd_code, "000000");
		assertEquals("重置密码不能为空", clickToast(ok));
		// Five characters, under the six-character minimum.
		fill(reset, R.id.edt_lookingpsd_newpsd, "12345");
		assertEquals("密码长度最低6位，请重新设置", clickToast(ok));
		fill(reset, R.id.edt_lookingpsd_newpsd, "123457");
		assertEquals("重复密码不能为空", clickToast(ok));
		fill(reset, R.id.edt_lookingpsd_newspsd, "123458");
		assertEquals("重复密码与重置密码不相等", clickToast(ok));

		fill(reset, R.id.edt_lookingpsd_newspsd, "123457");
		ok.performClick();
		waitToast("验证码错误");
		assertFalse(reset.isFinishing());
		assertEquals("123456", asString(user, "password"));
	}

	/**
	 * Uses user 1 already in the store and keeps the ActivityController so pause/resume can
	 * imitate returning to the home screen.
	 */
	@Test
	public void mePageLoggedInShowsInfoOpensEntriesAndLogsOut() throws Exception {
		loginAs("1");
		JsonObject me = store().user("1");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		home.findViewById(R.id.txt_home_mine).performClick();
		TextView name = (TextView) home.findViewById(R.id.txt_popLeft_name);
		// The name loads asynchronously, so the test waits until the label matches the stored
		// alias.
		waitFor("my info", () -> asString(me, "alias").equals(name.getText().toString()));
		ImageView head = (ImageView) home.findViewById(R.id.image_mine_topheadd);
		// The avatar view's tag holds the full image URL: the server root plus the relative
		// user_icon path.
		assertEquals("http://203.0.113.10:92/" + asString(me, "user_icon"), head.getTag());
		Drawable.ConstantState placeholder = home.getResources().getDrawable(R.drawable.head).getConstantState();
		// The avatar counts as loaded once its drawable no longer shares the placeholder's
		// ConstantState.
		waitFor("avatar", () -> head.getDrawable().getConstantState() != placeholder);
		// Each counter must match the number of this user's rows in the backend table, and must be
		// hidden when that number is zero.
		assertCounter(home, R.id.tv_popLeft_askPro, store().where("topics", "uid", "1").size());
		assertCounter(home, R.id.tv_popLeft_putQues, store().where("replies", "uid", "1").size());

		// Pairs each menu row id with the simple name of the activity it should open; three
		// entries also check an extra they must pass.
		Object[][] entries = { { R.id.lLay_popLeft_info, "UserInfoActivity" }, { R.id.lLay_popLeft_askPro, "RaiseQuestionActivity" },
				{ R.id.lLay_popLeft_replyPro, "AnswerQuestionActivity" }, { R.id.lLay_popLeft_order, "OrderListActivity" },
				{ R.id.lLay_popLeft_address, "AddressActivity" }, { R.id.lLay_popLeft_collect, "CollectGoodsActivity" },
				{ R.id.lLay_popLeft_browse, "BrowsingHistoryActivity" }, { R.id.lLay_popLeft_integral, "IntegralActivity" },
				{ R.id.lLay_popLeft_recommen, "RecommenActivity" }, { R.id.lLay_popLeft_tweet, "RoastActivity" },
				{ R.id.lLay_popLeft_set, "SetActivity" } };
		for (Object[] entry : entries) {
			home.findViewById((Integer) entry[0]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals("com.velmelio.parent.activity." + entry[1], intent.getComponent().getClassName());
			if (entry[1].equals("UserInfoActivity")) {
				assertEquals("Recommen", intent.getStringExtra("from"));
			} else if (entry[1].equals("AddressActivity")) {
				assertEquals("pec", intent.getStringExtra("from"));
			} else if (entry[1].equals("IntegralActivity")) {
				assertEquals(asString(me, "user_icon"), intent.getStringExtra("pic"));
			}
		}

		// 刷新“我的”：换上新的页面，不叠在旧的上面
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "refresh", "1");
		controller.pause().resume();
		assertEquals(1, Collections.frequency(texts(home), "退出登录"));

		// 退出登录：确认后清空uid并打开登录页；不登录返回首页时显示未登录的页面
		home.findViewById(R.id.lLay_popLeft_exit).performClick();
		// Confirming logout must set uid to an empty string, not remove it, and must start
		// LoginActivity.
		dialog().findViewById(R.id.txt_dgil_sure).performClick();
		assertEquals("", cache("uid"));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, intent);
		// Backing out of login without logging in must leave the home page showing the logged-out
		// layout, with no logout row in the view tree.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		controller.pause().resume();
		idle();
		assertTrue(home.findViewById(R.id.lLay_mine_login).isShown());
		assertNull(home.findViewById(R.id.lLay_popLeft_exit));
	}

	/**
	 * With no cached uid, the "me" page shows only the login, recommend and settings entries, and
	 * each must open its own activity.
	 */
	@Test
	public void mePageLoggedOutOpensLoginRecommendationsAndSettings() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.txt_home_mine).performClick();
		assertTrue(texts(home).containsAll(Arrays.asList("登录 / 注册", "推荐给好友", "设置")));
		home.findViewById(R.id.lLay_mine_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home));
		home.findViewById(R.id.lLay_mine_recomme).performClick();
		assertEquals("com.velmelio.parent.activity.RecommenActivity", nextStarted(home));
		home.findViewById(R.id.lLay_mine_set).performClick();
		assertEquals("com.velmelio.parent.activity.SetActivity", nextStarted(home));
	}

	// ---------- 共用的小工具 ----------

	private static void assertCounter(Activity activity, int id, int count) throws Exception {
		TextView counter = (TextView) activity.findViewById(id);
		if (count == 0) {
			assertFalse(counter.isShown());
		} else {
			waitFor("counter", () -> counter.isShown());
			assertEquals(String.valueOf(count), counter.getText().toString());
		}
	}

	/** 后台里新加一个用户（密码123456） */
	static JsonObject newUser(String alias, String sex, String icon) {
		JsonObject u = new JsonObject();
		for (String f : "head_pic region signature babysex1 babyage1 babysex2 babyage2 babysex3 babyage3 userrank lat lon position xc device_token"
				.split(" ")) {
			u.addProperty(f, "");
		}
		u.addProperty("mobile", newMobile());
		u.addProperty("password", "123456");
		u.addProperty("alias", alias);
		u.addProperty("sex", sex);
		u.addProperty("user_icon", icon);
		return store().insert("users", "uid", u);
	}

	static String newMobile() {
		String mobile;
		do {
			// "137" plus eight zero-padded digits always gives eleven digits; for example nextInt
			// returning 42 gives 13700000042.
			mobile = "137" + String.format("%08d", RANDOM.nextInt(100000000));
		} while (store().userByMobile(mobile) != null);
		return mobile;
	}

	static String asString(JsonObject row, String field) {
		// Throws if the field is missing, because JsonObject.get returns null.
		return row.get(field).getAsString();
	}

	static String cache(String key) {
		// Defaults to null, so a key that was never written reads as null, while logout's empty
		// string reads as "".
		return CacheUtils.getString(RuntimeEnvironment.getApplication(), key, null);
	}

	static void fill(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * idle runs the click's posted work so its toast gets shown. The result is the latest toast
	 * overall, so a click that shows nothing returns an earlier toast's text.
	 */
	static String clickToast(View view) {
		view.performClick();
		idle();
		return toast();
	}

	static void waitToast(String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** 相册选图后裁剪：回给页面一张图 */
	static void pickPicture(Activity activity) {
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
	}

	static Object field(Object object, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not on its
		// superclasses.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	static Dialog dialog() {
		// The most recently shown dialog, taken to be the one the preceding click opened.
		return ShadowDialog.getLatestDialog();
	}
}
