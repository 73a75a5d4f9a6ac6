/*
 * Drives the user-info screen end to end against the shared store. One test fills in every field
 * of a fresh user's own profile, picks a two-level area, uploads an avatar and an album photo,
 * submits, and checks each stored value. The other test opens other users' profiles, first as a
 * guest and then logged in, and adds or removes a friend. Dialog edits go through editText and
 * clickText, area rows are chosen with pickRow, and other builds the intent for viewing someone
 * else's profile. Each test creates its own users, so stored rows can be checked by uid.
 */
package com.velmelio.parent;

import static com.velmelio.parent.AccountTest.cache;
import static com.velmelio.parent.AccountTest.dialog;
import static com.velmelio.parent.AccountTest.newUser;
import static com.velmelio.parent.AccountTest.asString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.SearchAreaActivity;
import com.velmelio.parent.activity.UserInfoActivity;
import com.velmelio.parent.bean.SearchAreaBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 个人资料：查看并完善自己的资料；查看别人的资料，加、删好友
 */
public class ProfileTest extends FeatureTestBase {

	@Test
	public void completeOwnProfile() throws Exception {
		// Only the alias is set and the other two values are empty. The final assertions read
		// fields from this same object after submit, so they expect it to reflect what was stored.
		JsonObject user = newUser("待完善", "", "");
		loginAs(asString(user, "uid"));
		// 我的页面里“个人资料”的意图
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("from", "Recommen");
		UserInfoActivity info = start(UserInfoActivity.class, intent);
		// The name arrives asynchronously, so later steps wait for it rather than racing the
		// fetch.
		waitFor("my info", () -> "待完善".equals(text(info, R.id.txt_user_name)));
		// Asserted while the profile is still incomplete, before any field has been filled.
		assertTrue(info.findViewById(R.id.lLay_user_getPoints).isShown());

		editText(info, R.id.lLay_user_name, "豆豆妈妈");
		info.findViewById(R.id.lLay_user_sex).performClick();
		// Button ids in the sex dialog do not match their labels. The actual choice is pinned down
		// only by the final asserts: sex 女 and babysex1 1.
		dialog().findViewById(R.id.df_myself_sex_openPhtots).performClick(); // 女
		info.findViewById(R.id.lLay_user_babySex).performClick();
		dialog().findViewById(R.id.df_myself_sex_title).performClick(); // 男
		info.findViewById(R.id.lLay_user_age).performClick();
		// The date accepted here is whatever the picker shows by default, and the final assert
		// expects it stored as babyage1.
		clickText(dialog().getWindow().getDecorView(), "确定"); // 默认 2015-03-29
		// Tapping cadd reveals the next child's sex row, so threeSex can only be clicked after it.
		// That choice is stored as babysex3 = 2.
		info.findViewById(R.id.lLay_user_cadd).performClick();
		assertTrue(info.findViewById(R.id.lLay_user_threeSex).isShown());
		info.findViewById(R.id.lLay_user_threeSex).performClick();
		dialog().findViewById(R.id.df_myself_sex_openPhtots).performClick();
		editText(info, R.id.lLay_user_sign, "喜欢带娃逛公园");

		// 地区：两级选择
		info.findViewById(R.id.lLay_user_area).performClick();
		// Robolectric does not launch the area screen itself. The intent the info screen asked to
		// start is taken and started by hand so its result can be fed back.
		Intent pickArea = shadowOf(info).getNextStartedActivityForResult().intent;
		SearchAreaActivity area = start(SearchAreaActivity.class, pickArea);
		pickRow(area, "北京市");
		pickRow(area, "朝阳区");
		// Picking the second level finishes the screen with code 200. receiveResult passes the
		// same code back, and the info screen then joins both levels with a space.
		assertTrue(area.isFinishing());
		assertEquals(200, shadowOf(area).getResultCode());
		shadowOf(info).receiveResult(pickArea, 200, null);
		assertEquals("北京市 朝阳区", text(info, R.id.txt_user_area));

		// 头像：相册选图、裁剪、上传
		info.findViewById(R.id.image_imsqu_tophead).performClick();
		dialog().findViewById(R.id.df_myself_personalInfo_openPhtots).performClick();
		// The avatar upload runs in the background, and its spinner going GONE marks the end.
		AccountTest.pickPicture(info);
		View wait = info.findViewById(R.id.proBar_user_wait);
		waitFor("avatar upload", () -> wait.getVisibility() == View.GONE);
		// picUrl is read by reflection as the uploaded relative path. The avatar view's tag holds
		// it prefixed with the server base, and it must later be saved as user_icon.
		String icon = (String) AccountTest.field(info, "picUrl");
		assertEquals("http://203.0.113.10:92/" + icon, info.findViewById(R.id.image_imsqu_tophead).getTag());

		// 相册：选图裁剪到 /sdcard/temp.jpg 后上传
		info.findViewById(R.id.img_user_addpic).performClick();
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 30x30 PNG is registered under the crop output path, so decoding it succeeds and
		// its bytes become the uploaded album photo.
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(info.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"),
				new ByteArrayInputStream(png.toByteArray()));
		// The returned intent is empty, so the test supplies the image only through the registered
		// path.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent());
		GridView grid = (GridView) info.findViewById(R.id.gvi_user_photoalbum);
		waitFor("album upload", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// The grid item is the uploaded photo's path, which must be saved as head_pic.
		String photo = (String) grid.getAdapter().getItem(0);

		info.findViewById(R.id.btn_user_submit).performClick();
		// The screen finishes only once submit succeeds, and the cached complete flag then reads
		// 1.
		waitFor("submit", () -> info.isFinishing());
		assertEquals("资料提交成功", toast());
		assertEquals("1", cache("complete"));
		assertEquals("豆豆妈妈", asString(user, "alias"));
		assertEquals("女", asString(user, "sex"));
		assertEquals("2015-03-29", asString(user, "babyage1"));
		assertEquals("1", asString(user, "babysex1"));
		assertEquals("2", asString(user, "babysex3"));
		assertEquals("喜欢带娃逛公园", asString(user, "signature"));
		assertEquals("北京市 朝阳区", asString(user, "region"));
		assertEquals(icon, asString(user, "user_icon"));
		assertEquals(photo, asString(user, "head_pic"));
		// Both uploads must have left files in the store under the returned paths.
		assertNotNull(store().file(icon));
		assertNotNull(store().file(photo));
	}

	@Test
	public void otherUsersProfileAddAndDeleteFriend() throws Exception {
		JsonObject me = newUser("我", "女", "");
		JsonObject stranger = newUser("新邻居", "男", "");
		JsonObject friend = newUser("老朋友", "女", "");
		// The friendship is inserted directly as a friends row (uid to fuid), so the friend's
		// profile opens already in the friends state; the stranger has no row.
		store().insert("friends", "zzid", row("uid", asString(me, "uid"), "fuid", asString(friend, "uid")));

		// 未登录时只能看
		UserInfoActivity view = start(UserInfoActivity.class, other(stranger));
		waitFor("info", () -> "新邻居".equals(text(view, R.id.txt_user_name)));
		assertEquals("用户资料", text(view, R.id.txt_user_title));
		assertFalse(view.findViewById(R.id.btn_user_submit).isShown());
		assertFalse(view.findViewById(R.id.btn_user_add_friend).isShown());

		loginAs(asString(me, "uid"));
		UserInfoActivity info = start(UserInfoActivity.class, other(stranger));
		View add = info.findViewById(R.id.btn_user_add_friend);
		// The add button is waited on together with the name because it appears only after the
		// profile and friendship state load.
		waitFor("not a friend yet", () -> add.isShown() && "新邻居".equals(text(info, R.id.txt_user_name)));
		assertFalse(info.findViewById(R.id.btn_user_submit).isShown());
		assertFalse(info.findViewById(R.id.btn_user_del_friend).isShown());
		// The album add button is also hidden on other users' profiles.
		assertFalse(info.findViewById(R.id.img_user_addpic).isShown());
		add.performClick();
		AccountTest.waitToast("好友请求已发送");
		// Sending the request stores exactly one friend_requests row keyed by the sender's uid.
		assertEquals(1, store().where("friend_requests", "uid", asString(me, "uid")).size());

		UserInfoActivity friendInfo = start(UserInfoActivity.class, other(friend));
		View del = friendInfo.findViewById(R.id.btn_user_del_friend);
		waitFor("a friend", () -> del.isShown());
		assertFalse(friendInfo.findViewById(R.id.btn_user_add_friend).isShown());
		del.performClick();
		AccountTest.waitToast("删除成功");
		// Deleting must remove the friends row inserted at the start.
		assertTrue(store().where("friends", "fuid", asString(friend, "uid")).isEmpty());
	}

	/** 帖子、回复、附近的人打开别人资料时的意图 */
	private static Intent other(JsonObject user) {
		// from=SquarePost together with a uid opens someone else's profile, unlike the Recommen
		// extra used for one's own.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		intent.putExtra("from", "SquarePost");
		intent.putExtra("uid", asString(user, "uid"));
		return intent;
	}

	/**
	 * Builds an object from alternating key and value strings. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static JsonObject row(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 点资料一行，在弹出的编辑框里输入并确定 */
	private static void editText(Activity activity, int row, String text) {
		// dialog() is called again for each step, so both calls act on the dialog this click
		// opened.
		activity.findViewById(row).performClick();
		((EditText) dialog().findViewById(R.id.edtTxt_dialog_user_content)).setText(text);
		dialog().findViewById(R.id.btn_dialog_user_sure).performClick();
	}

	private static void clickText(View root, String text) {
		// getTouchables returns only touchable views, so a matching label that cannot be touched
		// is skipped; the first match wins.
		for (View v : root.getTouchables()) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		// Failing here keeps a missing button from silently skipping a step.
		throw new AssertionError("no " + text);
	}

	/** 等列表出现该地区，点它 */
	private static void pickRow(SearchAreaActivity area, String name) throws Exception {
		ListView list = (ListView) area.findViewById(R.id.liv_area_content);
		// A one-element array is used because the lambda may only capture effectively final
		// locals; it carries the found position out of waitFor.
		int[] at = { -1 };
		waitFor(name, () -> {
			// The adapter may be null, or may still hold the previous level, while loading, so the
			// scan repeats until the name appears.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (name.equals(((SearchAreaBean.getAreaData) list.getAdapter().getItem(i)).region_name)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// The position doubles as the id, and the row view is passed as null.
		list.performItemClick(null, at[0], at[0]);
	}
}
