/*
 * Tests the friends features with users created for each test. Covered are the sorted friend list
 * with its request badge, chat and delete, accepting requests in "new friends", nearby people with
 * distance, profile and add-friend, and the like/skip card pager. user() inserts bare rows with a
 * location, add() seeds friendship, request and like rows, and layout() measures a list tall
 * enough that every row exists as a child.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.HomeActivity;
import com.velmelio.parent.activity.LoginActivity;
import com.velmelio.parent.activity.MeetHomeActivity;
import com.velmelio.parent.activity.NearbyPeopleActivity;
import com.velmelio.parent.activity.NewFriendsActivity;
import com.velmelio.parent.activity.UserInfoActivity;
import com.velmelio.parent.utils.CacheUtils;

import io.rong.imkit.RongIM;
import net.tsz.afinal.FinalHttp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 好友：好友列表、新朋友、附近的人、邻里有约（每个测试用自己新建的用户）
 */
public class FriendsTest extends FeatureTestBase {

	/** 新用户（昵称、位置），返回uid */
	static String user(String alias, String lat, String lon) {
		JsonObject u = store().insert("users", "uid", new JsonObject());
		String uid = u.get("uid").getAsString();
		u.addProperty("mobile", "1391000" + String.format("%04d", Integer.parseInt(uid)));
		u.addProperty("alias", alias);
		u.addProperty("lat", lat);
		u.addProperty("lon", lon);
		return uid;
	}

	/** 布局列表，返回全部行 */
	static ListView layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	@Test
	public void friendListOpensChatDeletesAndShowsBadge() throws Exception {
		String me = user("我", "", "");
		String[] names = { "张三", "amy", "李四", "9号", "" };
		String[] uids = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			uids[i] = user(names[i], "", "");
			// Each test user becomes a friend of me, with me as uid and the friend as fuid.
			add("friends", "zzid", "uid", me, "fuid", uids[i]);
		}
		add("friend_requests", "sid", "uid", user("求友", "", ""), "fuid", me, "remark", "0");
		loginAs(me);
		final HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.txt_home_friend).performClick();
		final ListView list = (ListView) home.findViewById(R.id.liv_friend_content);
		waitFor("friends", () -> list.getAdapter() != null);
		// 按拼音排序，字母分组，非字母的在最后归入#
		assertEquals(Arrays.asList("A", "amy", "L", "李四", "Z", "张三", "#", "9号"), texts(layout(list)));
		// 角标来自另一个请求（好友申请个数）
		final View badge = home.findViewById(R.id.tv_friend_count);
		waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) badge).getText().toString());

		// 点李四：与他私聊（融云以手机号为标识）
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(store().user(uids[2]).get("mobile").getAsString(), RongIM.getChatTarget());

		// 长按张三，确定删除
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.txt_dgil_sure).performClick();
		final String zhang = uids[0];
		waitFor("deleted", () -> store().where("friends", "fuid", zhang).isEmpty());
		// 删除的回复先清空列表，重新加载的回复才列出其余好友
		waitFor("list reloaded", () -> !texts(layout(list)).contains("张三") && texts(layout(list)).contains("李四"));
		assertEquals("删除成功", toast());
	}

	@Test
	public void acceptFriendRequest() throws Exception {
		// newUser gives me the password 123456, so the real login screen can be used. Two pending
		// requests must make the badge read 2.
		JsonObject user = AccountTest.newUser("我", "男", "Uploads/Picture/201509/20150923193323292.png");
		String me = AccountTest.asString(user, "uid");
		String asker = user("王五", "", "");
		add("friend_requests", "sid", "uid", user("赵六", "", ""), "fuid", me, "remark", "0");
		JsonObject request = add("friend_requests", "sid", "uid", asker, "fuid", me, "remark", "0");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = controller.get();
		// 首页打开后再登录，回到首页：好友列表和新朋友角标跟着登录
		LoginActivity login = start(LoginActivity.class, null);
		AccountTest.fill(login, R.id.edt_login_tell, AccountTest.asString(user, "mobile"));
		AccountTest.fill(login, R.id.edt_login_pssd, "123456");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor("login", () -> login.isFinishing());
		controller.pause().resume();
		final ListView friends = (ListView) home.findViewById(R.id.liv_friend_content);
		waitFor("friend list", () -> friends.getAdapter() != null);
		final TextView badge = (TextView) home.findViewById(R.id.tv_friend_count);
		waitFor("badge after login", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
		home.findViewById(R.id.lLay_friend_newpal).performClick();
		NewFriendsActivity newFriends = open(home, NewFriendsActivity.class);
		final ListView list = (ListView) newFriends.findViewById(R.id.liv_newfrd_content);
		waitFor("requests", () -> list.getAdapter() != null);
		// 赵六's request was added first, but the expected order lists 王五's later request first.
		assertEquals(Arrays.asList("王五", "接受", "赵六", "接受"), texts(layout(list)));

		// Accepting must set the request's remark to "1" and create a friendship row from me to
		// the asker.
		list.getChildAt(0).findViewById(R.id.txt_item_newfrd_receiver).performClick();
		waitFor("accepted", () -> "已添加为好友".equals(toast()));
		assertEquals("1", request.get("remark").getAsString());
		assertEquals(asker, store().where("friends", "uid", me).get(0).get("fuid").getAsString());
		assertEquals(Arrays.asList("王五", "已接受", "赵六", "接受"), texts(layout(list)));
		// 已接受的行点了不再发请求（否则提示“已经接受过了”）
		list.getChildAt(0).findViewById(R.id.txt_item_newfrd_receiver).performClick();
		waitForThreads(FinalHttp.class);
		assertEquals("已添加为好友", toast());

		// 回到首页，好友列表刷新
		newFriends.finish();
		controller.pause().resume();
		waitFor("new friend listed", () -> texts(layout(friends)).contains("王五"));
		// After returning home the accepted friend is listed and the badge drops from 2 to 1.
		waitFor("badge after accepting", () -> "1".equals(badge.getText().toString()));
	}

	@Test
	public void nearbyPeopleOpenProfileAndAddFriend() throws Exception {
		// Both users are 0.001° apart in latitude and in longitude. At 30°N that is about 111 m
		// north and 96 m east, about 0.147 km, shown as 0.15千米.
		String me = user("我", "30.0000", "120.0000");
		String near = user("邻居小赵", "30.0010", "120.0010");
		loginAs(me);
		// 首页保存的位置
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "lat", "30.0000");
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "lon", "120.0000");
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.lLay_friend_nearby).performClick();
		final NearbyPeopleActivity nearby = open(home, NearbyPeopleActivity.class);
		final ListView list = (ListView) nearby.findViewById(R.id.liv_nbypeop_content);
		waitFor("people", () -> list.getAdapter() != null);
		View row = layout(list).getChildAt(0);
		assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("邻居小赵", "0.15千米", "添加好友")));

		// 点头像：打开他的资料
		row.findViewById(R.id.cimg_item_nbypeop_head).performClick();
		Intent intent = shadowOf(nearby).getNextStartedActivity();
		// The avatar opens UserInfoActivity with from=SquarePost.
		assertEquals("SquarePost", intent.getStringExtra("from"));
		final UserInfoActivity info = start(UserInfoActivity.class, intent);
		waitFor("profile", () -> texts(info).contains("邻居小赵"));

		// 添加好友：发出请求，行变为已添加
		row.findViewById(R.id.txt_item_nbypeop_add).performClick();
		waitFor("request sent", () -> "好友请求已发送".equals(toast()));
		// The request row must go from me (uid) to the nearby user (fuid), and the row's button
		// label changes to 已添加.
		assertEquals(me, store().where("friend_requests", "fuid", near).get(0).get("uid").getAsString());
		assertEquals("已添加", ((TextView) layout(list).getChildAt(0).findViewById(R.id.txt_item_nbypeop_add)).getText());
	}

	@Test
	public void meetCardsSkipAndMatch() throws Exception {
		String me = user("我", "25.0000", "110.0000");
		user("卡片一", "25.0001", "110.0000");
		String second = user("卡片二", "25.0002", "110.0000");
		// second has already liked me, so liking second back should count as a match.
		add("happy_likes", "id", "uid", second, "fuid", me);
		loginAs(me);
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "lat", "25.0000");
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "lon", "110.0000");
		HomeActivity home = start(HomeActivity.class, null);
		final View meet = home.findViewById(R.id.lLay_friend_meet);
		waitFor("meet entry", () -> meet.getVisibility() == View.VISIBLE);
		meet.performClick();
		final MeetHomeActivity cards = open(home, MeetHomeActivity.class);
		final ViewPager pager = (ViewPager) cards.findViewById(R.id.view_pager);
		waitFor("cards", () -> pager.getAdapter() != null);
		assertTrue(texts(pager).toString(), texts(pager).contains("卡片一"));

		// 错过：下一张
		cards.findViewById(R.id.iv_happy_cuo).performClick();
		// Skipping moves at once to page 1 with no server call.
		assertEquals(1, pager.getCurrentItem());
		// 结缘：对方也选过我，成为好友，翻到下一张
		cards.findViewById(R.id.iv_happy_dui).performClick();
		// Liking someone who already liked me creates a friendship and moves to the next page once
		// the reply arrives.
		waitFor("matched", () -> pager.getCurrentItem() == 2);
		assertEquals("结缘成功，你们已成为好友", toast());
		assertEquals(second, store().where("friends", "uid", me).get(0).get("fuid").getAsString());
	}

	@Test
	public void friendListRules() throws Exception {
		// 后台连不上：提示网络，隐藏加载条；未登录点新朋友去登录
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		HomeActivity home;
		try {
			home = start(HomeActivity.class, null);
			waitFor("network message", () -> "网络出现状况，请检查网络".equals(toast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(View.GONE, home.findViewById(R.id.proBar_friend_wait).getVisibility());
		// With no uid cached, the new-friends entry opens login instead.
		home.findViewById(R.id.lLay_friend_newpal).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home));

		// 长按后取消：不删除
		String me = user("我", "", "");
		String friend = user("Bob", "", "");
		add("friends", "zzid", "uid", me, "fuid", friend);
		loginAs(me);
		home = start(HomeActivity.class, null);
		final ListView list = (ListView) home.findViewById(R.id.liv_friend_content);
		waitFor("friends", () -> list.getAdapter() != null);
		assertEquals(Arrays.asList("B", "Bob"), texts(layout(list)));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel must close the dialog and send no delete. The test waits for FinalHttp threads so
		// that a stray request would have time to land.
		dialog.findViewById(R.id.txt_dgil_cancle).performClick();
		waitForThreads(FinalHttp.class);
		assertFalse(dialog.isShowing());
		assertEquals(1, store().where("friends", "fuid", friend).size());
	}

	@Test
	public void nearbyRules() throws Exception {
		String me = user("我", "35.0000", "100.0000");
		String friend = user("老朋友", "35.0001", "100.0000");
		// The friendship row goes from friend to me, not from me to friend, and the row must still
		// show 已添加.
		add("friends", "zzid", "uid", friend, "fuid", me);
		JsonObject admin = new JsonObject();
		admin.addProperty("uid", "0");
		admin.addProperty("alias", "管理员");
		admin.addProperty("lat", "35.0002");
		admin.addProperty("lon", "100.0000");
		// Added to the user table directly so the uid stays "0" instead of one assigned by insert.
		// It is removed in finally because the store outlives this test.
		store().rows("users").add(admin);
		try {
			loginAs(me);
			CacheUtils.putString(RuntimeEnvironment.getApplication(), "lat", "35.0000");
			CacheUtils.putString(RuntimeEnvironment.getApplication(), "lon", "100.0000");
			NearbyPeopleActivity nearby = start(NearbyPeopleActivity.class, null);
			final ListView list = (ListView) nearby.findViewById(R.id.liv_nbypeop_content);
			waitFor("people", () -> list.getAdapter() != null);
			// 已是好友：已添加，点了不发请求
			View row = layout(list).getChildAt(0);
			assertTrue(texts(row).containsAll(Arrays.asList("老朋友", "已添加")));
			// The request count must not change when an already-added row's button is clicked.
			int requests = store().rows("friend_requests").size();
			row.findViewById(R.id.txt_item_nbypeop_add).performClick();
			waitForThreads(FinalHttp.class);
			assertEquals(requests, store().rows("friend_requests").size());
			assertEquals(View.GONE, nearby.findViewById(R.id.proBar_nbypeop_wait).getVisibility());
			// 管理员的资料不可查看
			row = list.getChildAt(1);
			assertTrue(texts(row).contains("管理员"));
			row.findViewById(R.id.cimg_item_nbypeop_head).performClick();
			idle();
			// The row for uid 0 must refuse to open the profile and start nothing.
			assertEquals("不可查看管理员资料", toast());
			assertNull(nextStarted(nearby));
		} finally {
			store().rows("users").remove(admin);
		}
	}

	@Test
	public void meetCardRules() throws Exception {
		String me = user("我", "20.0000", "100.0000");
		String liked = user("已结缘", "20.0001", "100.0000");
		// me has already liked the other user, so liking again should report an earlier match and
		// move on.
		add("happy_likes", "id", "uid", me, "fuid", liked);
		loginAs(me);
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "lat", "20.0000");
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "lon", "100.0000");
		MeetHomeActivity cards = start(MeetHomeActivity.class, null);
		final ViewPager pager = (ViewPager) cards.findViewById(R.id.view_pager);
		waitFor("cards", () -> pager.getAdapter() != null);
		// 已经结缘过：提示并翻到下一张
		cards.findViewById(R.id.iv_happy_dui).performClick();
		waitFor("already matched", () -> pager.getCurrentItem() == 1);
		assertEquals("您已经和TA结缘过了", toast());
		// 向右滑：错过
		swipe(pager, 100);
		assertEquals(2, pager.getCurrentItem());
		// 最后一张（空页）：不再翻页，不发请求
		int last = pager.getAdapter().getCount() - 1;
		while (pager.getCurrentItem() < last) {
			cards.findViewById(R.id.iv_happy_cuo).performClick();
		}
		int likes = store().rows("happy_likes").size();
		cards.findViewById(R.id.iv_happy_dui).performClick();
		// On the last page, neither a like click nor a leftward swipe may change the page or add a
		// like row.
		swipe(pager, -100);
		waitForThreads(FinalHttp.class);
		assertEquals(last, pager.getCurrentItem());
		assertEquals(likes, store().rows("happy_likes").size());
	}

	/**
	 * Sends down, move and up events 10 ms apart at y 300 to 310, shifted horizontally by dx, then
	 * runs the main looper so any page change takes effect.
	 */
	static void swipe(View view, float dx) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 + dx, 310, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200 + dx, 310, 0));
		idle();
	}
}
