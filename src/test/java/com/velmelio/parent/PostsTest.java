/*
 * Feature tests for posts: reading a post (replies, votes, voice, author profile, chat, sharing,
 * full picture), the separate reply page, the user's own posts and replies, and browsing history.
 * Each test seeds its own users, topics and replies with add() and logs in with loginAs. It
 * reaches a post as a user would, by clicking a list row and starting the SquarePostActivity that
 * the click recorded. The post body is row 0 of the post content list, so postRow lays that list
 * out before reading it. Each action is checked both by the toast the page shows and by counting
 * rows in store().
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.AnswerQuestionActivity;
import com.velmelio.parent.activity.BrowsingHistoryActivity;
import com.velmelio.parent.activity.LoginActivity;
import com.velmelio.parent.activity.RaiseQuestionActivity;
import com.velmelio.parent.activity.ReplyTopicActivity;
import com.velmelio.parent.activity.SpaceImageDetailActivity;
import com.velmelio.parent.activity.SquarePostActivity;
import com.velmelio.parent.activity.UserInfoActivity;
import com.velmelio.parent.utils.CacheUtils;

import io.rong.imkit.RongIM;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * 帖子：看帖（回复、顶踩、语音、作者资料、私聊、分享、看大图）、回帖页、我的提问、我的回复、浏览记录
 * （每个测试用自己新建的用户和帖子）
 */
public class PostsTest extends FeatureTestBase {

	private static final String PIC = "Uploads/Picture/201509/20150926083000001.png";
	private static final String AUDIO = "Uploads/Audio/201509/20150926090000002.wav";

	/** 新用户，返回uid */
	static String user(String alias) {
		// Seeds a user with an empty icon and level LV1; the mobile number is added afterwards
		// because it is built from the generated uid.
		JsonObject u = add("users", "uid", "alias", alias, "sex", "女", "user_icon", "", "userrank", "LV1");
		String uid = u.get("uid").getAsString();
		// The uid is zero-padded to four digits: uid "7" gives "13920000007", 11 digits long. A
		// uid above 9999 makes it longer, and a non-numeric uid makes parseInt throw.
		u.addProperty("mobile", "1392000" + String.format("%04d", Integer.parseInt(uid)));
		return uid;
	}

	/** 新帖子，返回topic_id */
	static String topic(String uid, String title, String pic, String audio) {
		// Content is derived from the title, so a test can check for both title and content text.
		// Empty pic or audio give a post without picture or voice.
		return add("topics", "topic_id", "uid", uid, "title", title, "content", title + "的内容", "pic", pic,
				"audio", audio, "catestr", "育儿", "add_time", "2015-10-01 10:00").get("topic_id").getAsString();
	}

	static void reply(String topicId, String uid, String content) {
		add("replies", "id", "topic_id", topicId, "uid", uid, "content", content, "add_time", "2015-10-01 11:00");
	}

	static int votes(String topicId, String type) {
		int n = 0;
		// Counts this topic's vote rows of one type; the tests read type "1" after an up-vote and
		// "2" after a down-vote.
		for (JsonObject v : store().where("votes", "topic_id", topicId)) {
			n += type.equals(v.get("type").getAsString()) ? 1 : 0;
		}
		return n;
	}

	static int replies(String topicId) {
		return store().where("replies", "topic_id", topicId).size();
	}

	/** 按480x4000排版（列表才有全部行） */
	static <V extends View> V laidOut(V v) {
		// An exact 480x4000 layout gives a list child views for all rows; it also lays out a whole
		// window before its texts are read.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
		return v;
	}

	static View row(AbsListView list, int i) {
		// i is a child index, valid only for rows that fit in the 4000 pixel layout.
		return laidOut(list).getChildAt(i);
	}

	static String text(AbsListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	static void clickAndWait(View v, final String message) throws Exception {
		// Clears earlier toasts so that an identical toast from a previous action cannot satisfy
		// the wait before this click's reply arrives.
		ShadowToast.reset();
		v.performClick();
		waitFor(message, () -> message.equals(toast()));
	}

	/** 列表加载完 */
	static <V extends AbsListView> V loaded(Activity page, int id) throws Exception {
		// The cast is unchecked; V comes from the caller's assignment, and a wrong type fails
		// there.
		final V list = (V) page.findViewById(id);
		// A non-null adapter is taken as the sign that the list's reply has arrived.
		waitFor("list", () -> list.getAdapter() != null);
		return list;
	}

	/** 点列表第i条，打开它启动的帖子页，等回复列表加载完 */
	static SquarePostActivity open(Activity from, AbsListView list, int i) throws Exception {
		// Position and id are both i; the page is then started from the intent this click recorded
		// on the calling activity.
		list.performItemClick(row(list, i), i, i);
		SquarePostActivity post = start(SquarePostActivity.class, shadowOf(from).getNextStartedActivity());
		loaded(post, R.id.liv_post_reply);
		return post;
	}

	/** 以uid登录，从“我的提问”打开第i条 */
	static SquarePostActivity openMine(String uid, int i) throws Exception {
		// Logs in first because the page lists the logged-in user's own posts; index 0 is the
		// newest, as the post-list test shows.
		loginAs(uid);
		RaiseQuestionActivity page = start(RaiseQuestionActivity.class, null);
		return open(page, loaded(page, R.id.lv_topic), i);
	}

	static View postRow(SquarePostActivity post, int id) {
		// The post body (title, counts, audio, buttons) is child 0 of the content list, so every
		// postRow call lays that list out again.
		return row((ListView) post.findViewById(R.id.liv_post_content), 0).findViewById(id);
	}

	static String postText(SquarePostActivity post, int id) {
		return ((TextView) postRow(post, id)).getText().toString();
	}

	/** 打开调用方以请求码200启动的回帖页，提交回复，把结果交回调用方 */
	static void replyVia(Activity caller, String content) throws Exception {
		// Takes the intent the caller started for a result; both the target and request code 200
		// are checked before the page runs.
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(ReplyTopicActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(200, req.requestCode);
		ReplyTopicActivity page = start(ReplyTopicActivity.class, req.intent);
		((EditText) page.findViewById(R.id.edtTxt_reply_topic_content)).setText(content);
		clickAndWait(page.findViewById(R.id.btn_reply_topic_commite), "回复成功");
		assertTrue(page.isFinishing());
		// Hands the reply page's own result code back, with no data, to the caller, and the idle
		// lets the caller react before the next assertion.
		shadowOf(caller).receiveResult(req.intent, shadowOf(page).getResultCode(), null);
		idle();
	}

	@Test
	public void readPostRepliesVotesPlaysVoiceOpensAuthorChatsSharesAndShowsPicture() throws Exception {
		// Three distinct users: the author, the reader who logs in, and a third replier, so the
		// replies come from two people.
		String author = user("发帖人"), me = user("读者");
		String topicId = topic(author, "看帖测试", PIC, AUDIO);
		reply(topicId, user("回帖人"), "第一条回复");
		reply(topicId, me, "我来过");
		loginAs(me);
		AnswerQuestionActivity mine = start(AnswerQuestionActivity.class, null);
		AbsListView answers = loaded(mine, R.id.liv_answer_content);
		// The reader reaches the post through the replies they made, so row 0 is this topic.
		answers.performItemClick(row(answers, 0), 0, 0);
		// Built with a controller, not start(), so the test can destroy the page at the end and
		// check the player.
		ActivityController<SquarePostActivity> page = Robolectric.buildActivity(SquarePostActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup();
		SquarePostActivity post = page.get();
		loaded(post, R.id.liv_post_reply);
		assertTrue(texts(laidOut(post.getWindow().getDecorView())).containsAll(
				Arrays.asList("看帖测试", "看帖测试的内容", "第一条回复", "我来过")));

		// 回复：存入后台，回复数加一，回复列表重新加载
		((EditText) post.findViewById(R.id.edtTxt_post_reply)).setText("楼主说得对");
		clickAndWait(post.findViewById(R.id.txt_post_sendMsg), "回复成功");
		// Two seeded replies plus the new one give 3, and the post body's count must match.
		assertEquals(3, replies(topicId));
		assertEquals("3", postText(post, R.id.txt_imsqu_del_replynum));
		waitFor("reply listed", () -> texts(laidOut(post.getWindow().getDecorView())).contains("楼主说得对"));

		// 顶、取消顶、踩、取消踩
		clickAndWait(postRow(post, R.id.relLay_item_square_del_ding), "顶贴成功");
		assertEquals(1, votes(topicId, "1"));
		assertEquals("1", postText(post, R.id.txt_item_square_del_ding));
		clickAndWait(postRow(post, R.id.relLay_item_square_del_ding), "取消顶贴成功");
		assertEquals(0, votes(topicId, "1"));
		clickAndWait(postRow(post, R.id.relLay_item_square_del_cai), "踩贴成功");
		assertEquals(1, votes(topicId, "2"));
		assertEquals("1", postText(post, R.id.txt_item_square_del_cai));
		clickAndWait(postRow(post, R.id.relLay_item_square_del_cai), "取消踩贴成功");
		assertEquals(0, votes(topicId, "2"));

		// 语音：播放器开始播放帖子的语音
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.10:92/" + AUDIO),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A one-slot array lets the create listener lambda hand back the shadow of the player the
		// page creates.
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		postRow(post, R.id.lLay_imsqu_del_audio).performClick();
		waitFor("playing", () -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);

		// 作者头像：他的资料
		postRow(post, R.id.image_imsqu_del_tophead).performClick();
		Intent profile = shadowOf(post).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(author, profile.getStringExtra("uid"));
		assertEquals("SquarePost", profile.getStringExtra("from"));

		// 私聊：与作者（融云以手机号为标识）
		postRow(post, R.id.relLay_square_del_message).performClick();
		// Chat is opened with the author's mobile number as target, the number seeded in user().
		assertEquals(store().user(author).get("mobile").getAsString(), RongIM.getChatTarget());

		// 分享：弹窗的每个按钮都分享并关掉弹窗
		for (int id : new int[] { R.id.btn_take_weixinf, R.id.btn_pick_wei_peng, R.id.btn_take_qq, R.id.btn_pick_sina }) {
			// The share button is pressed again on every pass because each share button closes the
			// popup.
			post.findViewById(R.id.txt_post_share).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(id).performClick();
			idle();
			assertFalse(popup.isShowing());
		}

		// 图片：全屏看图
		postRow(post, R.id.img_imsqu_del_pic).performClick();
		Intent full = shadowOf(post).getNextStartedActivity();
		assertEquals(SpaceImageDetailActivity.class.getName(), full.getComponent().getClassName());
		// The image list holds only the post's own picture path.
		assertEquals(Arrays.asList(PIC), full.getStringArrayListExtra("images"));
		start(SpaceImageDetailActivity.class, full);

		// 离开帖子：语音停掉
		page.destroy();
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	@Test
	public void replyTopicScreenRepliesAndThePostReloads() throws Exception {
		String me = user("回帖页");
		// No picture or audio, so only the reply path is exercised.
		String topicId = topic(me, "回帖页测试", "", "");
		SquarePostActivity post = openMine(me, 0);
		postRow(post, R.id.relLay_square_del_replytopic).performClick();
		replyVia(post, "单独页面回复");
		assertEquals("单独页面回复", store().where("replies", "topic_id", topicId).get(0).get("content").getAsString());
		// After the result is handed back, the post's reply count is reloaded from 0 to 1.
		assertEquals("1", postText(post, R.id.txt_imsqu_del_replynum));
		waitFor("reply listed", () -> texts(laidOut(post.getWindow().getDecorView())).contains("单独页面回复"));
	}

	@Test
	public void myPostsOpenVoteReplyAndDelete() throws Exception {
		String me = user("提问者");
		String first = topic(me, "第一帖", PIC, ""), second = topic(me, "第二帖", "", "");
		loginAs(me);
		ActivityController<RaiseQuestionActivity> controller = Robolectric.buildActivity(RaiseQuestionActivity.class).setup();
		RaiseQuestionActivity page = controller.get();
		GridView grid = loaded(page, R.id.lv_topic);
		// Row 0 is the second post, as the newest post comes first.
		assertTrue(texts(laidOut(grid)).containsAll(Arrays.asList("第二帖", "第一帖")));

		clickAndWait(row(grid, 0).findViewById(R.id.ll_ding), "顶贴成功");
		assertEquals(1, votes(second, "1"));
		// txt_itrq_null shows the up-vote count of the row.
		assertEquals("1", text(grid, 0, R.id.txt_itrq_null));

		row(grid, 0).findViewById(R.id.ll_comment).performClick();
		replyVia(page, "自己顶一下");
		assertEquals(1, replies(second));
		// txt_itrq_letter shows the reply count of the row.
		assertEquals("1", text(grid, 0, R.id.txt_itrq_letter));

		// 打开第一帖，在帖子里顶，回到列表时该条已更新
		SquarePostActivity post = open(page, grid, 1);
		assertTrue(texts(laidOut(post.getWindow().getDecorView())).contains("第一帖"));
		// The vote inside the post happens while the list page is paused; the updated count at row
		// 1 must come from the resume.
		controller.pause();
		clickAndWait(postRow(post, R.id.relLay_item_square_del_ding), "顶贴成功");
		controller.resume();
		assertEquals("1", text(grid, 1, R.id.txt_itrq_null));

		// 长按删除
		grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_dgdt_sure).performClick();
		waitFor("deleted", () -> "删除成功".equals(toast()));
		assertNull(store().find("topics", "topic_id", second));
		assertEquals("第一帖", text(grid, 0, R.id.txt_itrq_title));
		// Only the first post remains, now in row 0.
		assertEquals(1, grid.getCount());
	}

	@Test
	public void myRepliesOpenVoteAndReply() throws Exception {
		String me = user("回复者");
		String topicId = topic(user("楼主"), "我回过的帖", "", "");
		reply(topicId, me, "早回过了");
		loginAs(me);
		AnswerQuestionActivity page = start(AnswerQuestionActivity.class, null);
		GridView grid = loaded(page, R.id.liv_answer_content);
		assertEquals("我回过的帖", text(grid, 0, R.id.txt_itanswer_title));
		assertEquals(1, grid.getCount());

		clickAndWait(row(grid, 0).findViewById(R.id.lLay_item_answer_ding), "顶贴成功");
		assertEquals(1, votes(topicId, "1"));
		// In this grid txt_itanswer_comment holds up-votes and txt_itanswer_other holds
		// down-votes.
		assertEquals("1", text(grid, 0, R.id.txt_itanswer_comment));
		// The up-vote is undone first because a post already up-voted refuses a down-vote (see
		// voteRules).
		clickAndWait(row(grid, 0).findViewById(R.id.lLay_item_answer_ding), "取消顶贴成功");
		clickAndWait(row(grid, 0).findViewById(R.id.lLay_item_answer_cai), "踩贴成功");
		assertEquals(1, votes(topicId, "2"));
		assertEquals("1", text(grid, 0, R.id.txt_itanswer_other));

		row(grid, 0).findViewById(R.id.lLay_item_answer_replytpc).performClick();
		replyVia(page, "再回一条");
		assertEquals(2, replies(topicId));
		// The seeded reply plus this one give 2.
		assertEquals("2", text(grid, 0, R.id.txt_itanswer_letter));

		SquarePostActivity post = open(page, grid, 0);
		assertTrue(texts(laidOut(post.getWindow().getDecorView())).containsAll(Arrays.asList("早回过了", "再回一条")));
	}

	@Test
	public void openedPostsAreListedInBrowsingHistory() throws Exception {
		String me = user("浏览者");
		topic(me, "看过的帖一", "", "");
		topic(me, "看过的帖二", "", "");
		loginAs(me);
		RaiseQuestionActivity page = start(RaiseQuestionActivity.class, null);
		GridView grid = loaded(page, R.id.lv_topic);
		// Opening each post through the list is what records it in browsing history.
		open(page, grid, 0);
		open(page, grid, 1);

		BrowsingHistoryActivity history = start(BrowsingHistoryActivity.class, null);
		ListView list = (ListView) history.findViewById(R.id.liv_history_content);
		// The history list is read without waiting, so it must be filled while the page is
		// created.
		assertEquals(2, list.getCount());
		assertTrue(texts(laidOut(list)).containsAll(Arrays.asList("看过的帖二", "看过的帖一")));
		// 点一条：再次打开该帖
		SquarePostActivity post = open(history, list, 1);
		assertTrue(texts(laidOut(post.getWindow().getDecorView())).contains("看过的帖一"));
	}

	@Test
	public void replyRules() throws Exception {
		String me = user("回帖规则");
		String topicId = topic(me, "回帖规则帖", "", "");
		SquarePostActivity post = openMine(me, 0);
		// 空回复不发送
		clickAndWait(post.findViewById(R.id.txt_post_sendMsg), "回复内容不可以为空");
		postRow(post, R.id.relLay_square_del_replytopic).performClick();
		ReplyTopicActivity page = start(ReplyTopicActivity.class, shadowOf(post).getNextStartedActivity());
		clickAndWait(page.findViewById(R.id.btn_reply_topic_commite), "回复内容不可以为空");
		assertEquals(0, replies(topicId));
		// 帖子已删：显示服务器的消息，回帖页不关
		store().rows("topics").remove(store().find("topics", "topic_id", topicId));
		((EditText) page.findViewById(R.id.edtTxt_reply_topic_content)).setText("晚了");
		clickAndWait(page.findViewById(R.id.btn_reply_topic_commite), "帖子不存在");
		assertFalse(page.isFinishing());
		// 未登录：去登录，页面关闭
		CacheUtils.putString(post, "uid", "");
		((EditText) post.findViewById(R.id.edtTxt_post_reply)).setText("未登录");
		post.findViewById(R.id.txt_post_sendMsg).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(post));
		assertTrue(post.isFinishing());
		page.findViewById(R.id.btn_reply_topic_commite).performClick();
		// The reply page also starts login and closes when it submits without a uid.
		assertEquals(LoginActivity.class.getName(), nextStarted(page));
		assertTrue(page.isFinishing());
	}

	@Test
	public void voteRules() throws Exception {
		String me = user("顶踩规则");
		String topicId = topic(me, "顶踩规则帖", "", "");
		SquarePostActivity post = openMine(me, 0);
		// 顶了不能踩，踩了不能顶，后台不变
		clickAndWait(postRow(post, R.id.relLay_item_square_del_ding), "顶贴成功");
		// While up-voted, a down-vote is refused: no row is stored and the count stays at 0.
		clickAndWait(postRow(post, R.id.relLay_item_square_del_cai), "请先取消顶贴后再踩贴");
		assertEquals(0, votes(topicId, "2"));
		assertEquals("0", postText(post, R.id.txt_item_square_del_cai));
		clickAndWait(postRow(post, R.id.relLay_item_square_del_ding), "取消顶贴成功");
		clickAndWait(postRow(post, R.id.relLay_item_square_del_cai), "踩贴成功");
		clickAndWait(postRow(post, R.id.relLay_item_square_del_ding), "请先取消踩贴后再顶贴");
		assertEquals(0, votes(topicId, "1"));
		assertEquals("0", postText(post, R.id.txt_item_square_del_ding));
		// 未登录：去登录
		CacheUtils.putString(post, "uid", "");
		postRow(post, R.id.relLay_item_square_del_ding).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(post));
		// The logged-out up-vote only starts login; the earlier down-vote row is still stored.
		assertEquals(1, votes(topicId, "2"));
	}
}
