/*
 * End-to-end checks for the shop pages under the mine tab: addresses, orders with logistics,
 * ratings, collected goods and points. They run under Robolectric against a backend whose rows the
 * tests seed and read back through store() and add(). Each test first creates and logs in a fresh
 * user, so rows owned by other tests never match its uid. A screen is either started directly or
 * opened from the intent a click recorded. Input is typed into its views, and waitFor polls until
 * an asynchronous reply reaches a list or a toast. The static helpers give lists a fixed layout so
 * that their rows exist as child views.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.AddAddrActivity;
import com.velmelio.parent.activity.AddressActivity;
import com.velmelio.parent.activity.CollectGoodsActivity;
import com.velmelio.parent.activity.CommentOrderActivity;
import com.velmelio.parent.activity.EdtAddrActivity;
import com.velmelio.parent.activity.GoodsDelActivity;
import com.velmelio.parent.activity.IntegralActivity;
import com.velmelio.parent.activity.LogisticalActivity;
import com.velmelio.parent.activity.OrderListActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 我的商城：收货地址、订单、收藏、积分（每个测试用自己新建的用户和数据）
 */
public class MyShopTest extends FeatureTestBase {

	/** 新用户，登录为该用户 */
	static String newUser() {
		// Inserts an empty user row; the returned row carries the generated uid, which then serves
		// both for login and as the owner of every row the test adds.
		JsonObject u = store().insert("users", "uid", new JsonObject());
		String uid = u.get("uid").getAsString();
		loginAs(uid);
		return uid;
	}

	/** 列表布局后的第i行 */
	static View row(ListView list, int i) {
		// An exact 480x4000 measure and layout makes the ListView create child views for its rows;
		// an unlaid list has no children, so getChildAt would return null. i is a child index, so
		// only rows that fit in 4000 pixels are reachable, which covers the few rows these tests
		// make.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(i);
	}

	static int count(ListView list) {
		// -1 separates a list whose adapter is not set yet from an empty result, so waiting for 0
		// passes only once an empty reply has really been shown.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	static void setText(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles after every click so that work the click posts runs before the caller checks a
		// toast or whether an activity is finishing.
		idle();
	}

	@Test
	public void addressesAddEditDeleteAndDefault() throws Exception {
		final String uid = newUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		intent.putExtra("from", "pec");
		ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class, intent).setup();
		final AddressActivity addresses = controller.get();
		final ListView list = (ListView) addresses.findViewById(R.id.list_address);
		waitForThreads(FinalHttp.class); // onCreate和onResume各取一次地址，两个回复都要到
		// Only 0, not -1, passes here, proving the adapter was set from an empty reply.
		waitFor("empty list", () -> count(list) == 0);

		// 添加两个地址，第一个设为默认
		for (String name : new String[] { "张一", "张二" }) {
			// Each pass goes through the add button, so the form page is always the one the
			// address list started.
			click(addresses, R.id.btn_address_add);
			final AddAddrActivity add = open(addresses, AddAddrActivity.class);
			setText(add, R.id.edt_address_name, name);
			setText(add, R.id.edt_address_tell, "13912345678");
			setText(add, R.id.edt_address_area, "北京市朝阳区");
			setText(add, R.id.edt_address_address, name + "的家");
			((CheckBox) add.findViewById(R.id.cheBox_addr_default)).setChecked(name.equals("张一"));
			click(add, R.id.txt_addaddr_save);
			waitFor("saved", () -> add.isFinishing());
			assertEquals("成功", toast());
		}
		// The assertions expect rows in insertion order; only the first pass ticked the default
		// box, so only it has isdefault 1.
		List<JsonObject> rows = store().where("addresses", "uid", uid);
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).get("isdefault").getAsString());
		assertEquals("0", rows.get(1).get("isdefault").getAsString());
		// The rows appear only after a pause and resume, because the list loads on resume.
		controller.pause().resume();
		waitFor("two rows", () -> count(list) == 2);
		// The third text shows that a row joins area and detailed address with a comma.
		assertTrue(texts(list).containsAll(Arrays.asList("张一", "张二", "北京市朝阳区,张二的家")));

		// 编辑第二个：改地址，设为默认
		row(list, 1).findViewById(R.id.lin_item_address_edt).performClick();
		// Row 1 is the second, non-default address, since the list shows the default first
		// (checked again after the edit).
		final EdtAddrActivity edit = open(addresses, EdtAddrActivity.class);
		final EditText address = (EditText) edit.findViewById(R.id.edt_edtaddr_address);
		// Waits for the edit page's own load to fill the form before typing, so that a late load
		// cannot replace the typed value.
		waitFor("address loaded", () -> address.getText().toString().equals("张二的家"));
		assertFalse(((CheckBox) edit.findViewById(R.id.cheBox_edtaddr_default)).isChecked());
		address.setText("张二的新家");
		((CheckBox) edit.findViewById(R.id.cheBox_edtaddr_default)).setChecked(true);
		click(edit, R.id.txt_edtaddr_save);
		waitFor("edited", () -> edit.isFinishing());
		assertEquals("修改成功", toast());
		// The test reads the same row objects the backend edits, so the saved change is visible
		// without a new query.
		JsonObject second = rows.get(1);
		assertEquals("张二的新家", second.get("address").getAsString());
		assertEquals("1", second.get("isdefault").getAsString());
		// Making the second address default clears the flag on the first, leaving exactly one
		// default.
		assertEquals("0", rows.get(0).get("isdefault").getAsString());

		// 删除第一个
		controller.pause().resume();
		// After the reload the new default is row 0, so the first address, which is deleted next,
		// has moved to row 1.
		waitFor("default first", () -> count(list) == 2 && texts(row(list, 0)).contains("张二"));
		row(list, 1).findViewById(R.id.lin_item_address_edt).performClick();
		final EdtAddrActivity del = open(addresses, EdtAddrActivity.class);
		// Waiting for the name to load confirms that the edit page holds the address about to be
		// deleted.
		waitFor("loaded", () -> ((EditText) del.findViewById(R.id.edt_edtaddr_name)).getText().toString().equals("张一"));
		click(del, R.id.txt_edtaddr_shan);
		waitFor("deleted", () -> del.isFinishing());
		assertEquals("删除成功", toast());
		// The store drops the row before the list is refreshed, so the count is checked at the
		// backend first.
		assertEquals(1, store().where("addresses", "uid", uid).size());
		controller.pause().resume();
		waitFor("one row", () -> count(list) == 1);
		assertTrue(texts(list).contains("北京市朝阳区,张二的新家"));
	}

	@Test
	public void addressFormRules() throws Exception {
		String uid = newUser();
		AddAddrActivity add = start(AddAddrActivity.class, null);
		// Each step fills the four fields in order and expects the toast for the first rule it
		// breaks: empty name, empty phone, a 10-digit phone, empty area, empty address.
		String[][] steps = { { "", "", "", "", "收货人姓名不能为空" }, { "李四", "", "", "", "手机号不能为空" },
				{ "李四", "1391234567", "", "", "手机号长度不能小于11位" }, { "李四", "13912345678", "", "", "所在地区不能为空" },
				{ "李四", "13912345678", "上海市", "", "详细地址不能为空" } };
		int[] ids = { R.id.edt_address_name, R.id.edt_address_tell, R.id.edt_address_area, R.id.edt_address_address };
		for (String[] step : steps) {
			for (int i = 0; i < ids.length; i++) {
				setText(add, ids[i], step[i]);
			}
			click(add, R.id.txt_addaddr_save);
			assertEquals(step[4], toast());
		}
		// No step passed validation, so the form never finished.
		assertFalse(add.isFinishing());

		// 编辑时清空任一项
		String addrId = add("addresses", "addr_id", "uid", uid, "name", "李四", "contact", "13912345678", "area", "上海市",
				"address", "浦东", "isdefault", "0").get("addr_id").getAsString();
		// The address is seeded directly with a known phone number, giving the edit page something
		// to load and then clear.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EdtAddrActivity.class);
		intent.putExtra("address_id", addrId);
		final EdtAddrActivity edit = start(EdtAddrActivity.class, intent);
		final EditText phone = (EditText) edit.findViewById(R.id.edt_edtaddr_phone);
		waitFor("loaded", () -> phone.getText().length() > 0);
		phone.setText("");
		click(edit, R.id.txt_edtaddr_save);
		assertEquals("请您填写完整", toast());
		// The stored contact is unchanged, so the incomplete edit did not reach the saved row.
		assertEquals("13912345678", store().find("addresses", "addr_id", addrId).get("contact").getAsString());
	}

	/** 当前用户的一个订单 */
	static JsonObject order(String uid, String status, String time, String logisNumber) {
		// order_sn is "T" + uid + status, unique per user and status; uid "5" with status "3"
		// gives "T53", which lets the tests find a row by its status.
		JsonObject o = add("orders", "order_id", "order_sn", "T" + uid + status, "uid", uid, "goods_id", "2", "number", "1",
				"price", "128.00", "sfk", "128.00", "order_amount", "128.00", "order_status", status, "add_time", time,
				"name", "王五", "contact", "13912345678", "address", "北京市海淀区", "comment", "", "logis_company",
				"韵达快递", "logis_number", logisNumber);
		// Attaches two tracking steps, newest first; the logistics page lists them, and the
		// highlight check relies on the first being the newest.
		o.add("info", JsonParser.parseString(
				"[{\"time\":\"2015-10-02 08:00\",\"context\":\"已到达派送点\"},{\"time\":\"2015-10-01 09:00\",\"context\":\"卖家已发货\"}]"));
		return o;
	}

	@Test
	public void ordersByStatusLogisticsAndConfirmReceipt() throws Exception {
		String uid = newUser();
		// 下午五点零九分下的单
		long afternoon = new GregorianCalendar(2015, Calendar.SEPTEMBER, 30, 17, 9).getTimeInMillis() / 1000;
		// add_time is in seconds, built from local calendar fields, so the 17:09 expected later
		// holds when the page formats in the same default zone.
		order(uid, "1", "" + afternoon, "YD1");
		// The status 2 order has no tracking number; its id is kept for the no-logistics check at
		// the end.
		String unsent = order(uid, "2", "1443700000", "").get("order_id").getAsString();
		JsonObject sent = order(uid, "3", "1443800000", "YD3");
		order(uid, "4", "1443900000", "YD4");
		final OrderListActivity orders = start(OrderListActivity.class, null);
		final ListView list = (ListView) orders.findViewById(R.id.livw_order_content);
		// All four statuses appear in the unfiltered list.
		waitFor("all orders", () -> count(list) == 4);
		// 复用的行：已发货订单（第2行）的按钮不留给交易成功的订单（第4行）
		ListAdapter adapter = list.getAdapter();
		// Builds row 3 (the status 1 order) by reusing row 1's view as convertView, as a scrolling
		// list does; the result must carry row 3's serial and none of row 1's logistics or confirm
		// buttons.
		List<String> reused = texts(adapter.getView(3, adapter.getView(1, null, list), list));
		assertTrue(reused.contains("T" + uid + "1"));
		assertTrue(Collections.disjoint(reused, Arrays.asList("查看物流", "确认收货")));

		// 各状态的标签页只列出该状态的订单
		int[] tabs = { R.id.txt_order_already, R.id.txt_order_wait, R.id.txt_order_finish, R.id.txt_order_sendout };
		// Tab i must show sns[i] only: the tabs hold statuses 1, 2, 4 and 3 in this order, one
		// order each.
		String[] sns = { "T" + uid + "1", "T" + uid + "2", "T" + uid + "4", "T" + uid + "3" };
		for (int i = 0; i < tabs.length; i++) {
			final String sn = sns[i];
			click(orders, tabs[i]);
			waitFor("tab " + sn, () -> count(list) == 1 && texts(row(list, 0)).contains(sn));
			if (i == 0) {
				// 下单时间是24小时制
				assertTrue(texts(row(list, 0)).contains("2015-09-30 17:09"));
			}
		}
		// The last tab clicked shows the status 3 order, the only one offering both logistics and
		// confirm buttons.
		View row = row(list, 0);
		assertTrue(texts(row).containsAll(Arrays.asList("查看物流", "确认收货")));

		// 查看物流
		row.findViewById(R.id.txt_order_wuliu).performClick();
		final LogisticalActivity logistics = open(orders, LogisticalActivity.class);
		// Matching the tracking number shows that the reply for the status 3 order has been
		// displayed.
		waitFor("express", () -> ((TextView) logistics.findViewById(R.id.txt_log_no)).getText().toString().equals("YD3"));
		assertTrue(texts(logistics).containsAll(Arrays.asList("韵达快递", "已到达派送点", "卖家已发货")));
		// 只有最新一条是绿字，复用它的行也不再是
		ListView steps = (ListView) logistics.findViewById(R.id.liv_log_content);
		// Row 1 is built from row 0's reused view, which carries the highlight colour; the older
		// step must not keep it.
		TextView second = (TextView) steps.getAdapter().getView(1, steps.getAdapter().getView(0, null, steps), steps)
				.findViewById(R.id.txt_itlog_addr);
		assertEquals("卖家已发货", second.getText().toString());
		assertFalse(second.getCurrentTextColor() == Color.rgb(122, 217, 156));

		// 确认收货
		row.findViewById(R.id.txt_order_ok).performClick();
		// Confirming moves the order out of the current tab, so the list empties.
		waitFor("confirmed", () -> count(list) == 0);
		assertEquals("确认收货成功", toast());
		// The live row now has status 4, the status the finished tab lists.
		assertEquals("4", sent.get("order_status").getAsString());

		// 没有物流信息的订单
		Intent none = new Intent(RuntimeEnvironment.getApplication(), LogisticalActivity.class);
		// The status 2 order has an empty tracking number, so the page shows only a toast.
		none.putExtra("order_id", unsent);
		start(LogisticalActivity.class, none);
		waitFor("no express", () -> "暂无物流信息".equals(toast()));
	}

	@Test
	public void rateOrderSendsTwiceTheStars() throws Exception {
		String uid = newUser();
		// Status 4 orders are the ones that offer the rating button used below.
		final String orderId = order(uid, "4", "1443900000", "YD4").get("order_id").getAsString();
		final OrderListActivity orders = start(OrderListActivity.class, null);
		final ListView list = (ListView) orders.findViewById(R.id.livw_order_content);
		waitFor("orders", () -> count(list) == 1);
		row(list, 0).findViewById(R.id.txt_order_ping).performClick();
		final CommentOrderActivity rate = open(orders, CommentOrderActivity.class);

		// With no text the page refuses before sending anything.
		click(rate, R.id.txt_comment_ok);
		assertEquals("请填写您的评论信息", toast());
		((RatingBar) rate.findViewById(R.id.rb_comment_rating_bar)).setRating(3.5f);
		setText(rate, R.id.edt_comment_content, "很好用");
		click(rate, R.id.txt_comment_ok);
		waitFor("rated", () -> rate.isFinishing());
		assertEquals("评论成功", toast());
		JsonObject comment = store().find("comments", "order_id", orderId);
		assertEquals("很好用", comment.get("content").getAsString());
		// Stars are sent doubled: a rating of 3.5 gives 3.5 × 2 = 7, stored as "7".
		assertEquals("7", comment.get("grade").getAsString());

		// 同一订单再评论
		Intent again = new Intent(RuntimeEnvironment.getApplication(), CommentOrderActivity.class);
		// A second page opened directly for the same order must be refused and must leave one
		// comment row.
		again.putExtra("order_id", orderId);
		CommentOrderActivity second = start(CommentOrderActivity.class, again);
		setText(second, R.id.edt_comment_content, "再评一次");
		click(second, R.id.txt_comment_ok);
		waitFor("refused", () -> "您已经评论过了".equals(toast()));
		assertEquals(1, store().where("comments", "order_id", orderId).size());
	}

	@Test
	public void collectedGoodsOpenDetail() throws Exception {
		String uid = newUser();
		start(CollectGoodsActivity.class, null);
		// With no collected rows the page shows only a toast.
		waitFor("empty message", () -> "暂无收藏商品".equals(toast()));

		// Both collects point at goods the backend already holds, whose names and prices are
		// checked below.
		add("collects", "pid", "uid", uid, "goods_id", "2");
		add("collects", "pid", "uid", uid, "goods_id", "4");
		final CollectGoodsActivity collects = start(CollectGoodsActivity.class, null);
		final ListView list = (ListView) collects.findViewById(R.id.liv_collect_goods);
		waitFor("collects", () -> count(list) == 2);
		row(list, 0); // 布局出各行
		assertTrue(texts(list).containsAll(Arrays.asList("儿童绘本套装", "66.00", "儿童益智积木", "128.00")));
		// Row 0 opens goods 4, so the later collect is listed first; the click records a
		// GoodsDelActivity intent carrying that goods_id.
		list.performItemClick(row(list, 0), 0, 0);
		Intent next = shadowOf(collects).getNextStartedActivity();
		assertEquals(GoodsDelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("goods_id"));
	}

	/** 没有图片的商品：订单和收藏照样列出（用完删掉，别的页面要取商品的第一张图） */
	@Test
	public void ordersAndCollectsOfGoodsWithoutPicture() throws Exception {
		String uid = newUser();
		// New goods with an empty pictures array, for which the order and collect rows must still
		// render.
		JsonObject goods = add("goods", "goods_id", "goods_name", "无图商品", "price", "9.90", "old_price", "19.90");
		goods.add("pictures", new JsonArray());
		String goodsId = goods.get("goods_id").getAsString();
		try {
			// The order is created for goods 2, then pointed at the new goods by overwriting
			// goods_id on the returned live row.
			order(uid, "3", "1443800000", "YD9").addProperty("goods_id", goodsId);
			add("collects", "pid", "uid", uid, "goods_id", goodsId);
			OrderListActivity orders = start(OrderListActivity.class, null);
			final ListView list = (ListView) orders.findViewById(R.id.livw_order_content);
			waitFor("order", () -> count(list) == 1);
			assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("T" + uid + "3", "无图商品", "查看物流")));

			CollectGoodsActivity collects = start(CollectGoodsActivity.class, null);
			final ListView collected = (ListView) collects.findViewById(R.id.liv_collect_goods);
			waitFor("collect", () -> count(collected) == 1);
			assertTrue(texts(row(collected, 0)).containsAll(Arrays.asList("无图商品", "9.90")));
		} finally {
			// Removed in finally so that even a failed assertion leaves no picture-less goods
			// behind.
			store().rows("goods").remove(goods);
		}
	}

	@Test
	public void pointsShowTotalTodayAndHistory() throws Exception {
		String uid = newUser();
		add("scores", "id", "uid", uid, "score", "10", "remark", "注册奖励", "add_time", "1442289600");
		// One points row is old and one is stamped now, which separates the total from today's
		// gain.
		add("scores", "id", "uid", uid, "score", "3", "remark", "签到", "add_time", "" + System.currentTimeMillis() / 1000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralActivity.class);
		intent.putExtra("pic", "Uploads/Picture/201509/20150921194328998.png");
		final IntegralActivity points = start(IntegralActivity.class, intent);
		final ListView list = (ListView) points.findViewById(R.id.liv_integral_content);
		waitFor("points", () -> count(list) == 2);
		// The total is 10 + 3 = 13; today's gain counts only the row stamped now, giving 3.
		assertEquals("13", ((TextView) points.findViewById(R.id.txt_integral_num)).getText().toString());
		assertEquals("3", ((TextView) points.findViewById(R.id.txt_integral_addnum)).getText().toString());
		row(list, 0); // 布局出各行
		assertTrue(texts(list).containsAll(Arrays.asList("签到", "3", "注册奖励", "10")));
	}
}
