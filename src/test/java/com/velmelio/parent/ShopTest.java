/*
 * Exercises the shop screens against the shared store and its pages. It covers the recommendation
 * web page with pull-to-refresh, the share popup and in-page links, a news article, goods search,
 * and goods detail with collecting and buying. It also covers the address screen that places an
 * order and runs payment, plus refusals and network failures. newBuyer gives each test its own
 * user and default address, so order and collect rows can be counted by uid. Intents are built
 * with string extras by intent and compared as text by describe, which sorts extras so expected
 * strings stay stable.
 */
package com.velmelio.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.AddressActivity;
import com.velmelio.parent.activity.GoodsDelActivity;
import com.velmelio.parent.activity.LoginActivity;
import com.velmelio.parent.activity.NewsDelActivity;
import com.velmelio.parent.activity.RecommenActivity;
import com.velmelio.parent.activity.SearchActivity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 商城：推荐页、资讯、搜索商品、商品详情、选地址付款
 */
public class ShopTest extends FeatureTestBase {

	/**
	 * Both the WebView's initial load and the resolution of the page's relative links use this URL
	 * as base.
	 */
	private static final String TUIJIAN = "http://203.0.113.10:92/Home/Tuijian/";

	/** 新用户（带一个收货地址），只用自己的数据；返回uid */
	private static String newBuyer() {
		JsonObject u = new JsonObject();
		u.addProperty("password", "123456");
		u.addProperty("alias", "买家");
		// insert assigns the uid, which then makes a distinct mobile: uid 7 gives "1390000" +
		// "0007" = 13900000007. A non-numeric uid would make parseInt throw.
		String uid = store().insert("users", "uid", u).get("uid").getAsString();
		u.addProperty("mobile", "1390000" + String.format("%04d", Integer.parseInt(uid)));
		JsonObject a = new JsonObject();
		a.addProperty("uid", uid);
		a.addProperty("name", "赵买家");
		a.addProperty("contact", "13900000000");
		a.addProperty("area", "北京市朝阳区");
		a.addProperty("address", "望京街1号");
		// The one address this buyer has, marked default, so the address list always has a row to
		// pick.
		a.addProperty("isdefault", "1");
		store().insert("addresses", "addr_id", a);
		return uid;
	}

	/**
	 * Extras go in as string pairs, key then value, and describe reads them back; an odd count
	 * throws.
	 */
	private static Intent intent(Class<? extends Activity> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		Bundle bundle = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		return intent.putExtras(bundle);
	}

	/** 商品详情页点购买时的意图 */
	private static Intent buyIntent(String goodsId, String count) {
		// These are the same extras the detail page sends on buy, as checked by describe:
		// "AddressActivity count=2 from=goods goods_id=3".
		return intent(AddressActivity.class, "count", count, "from", "goods", "goods_id", goodsId);
	}

	private static void pickFirstRow(final Activity act, int listId) throws Exception {
		final ListView list = (ListView) act.findViewById(listId);
		// getChildAt(0) is null until the list has laid out a row, so the test waits for one
		// first.
		waitFor("rows", () -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	/** 手指点一下列表的第一行 */
	private static void tapFirstRow(ListView list) {
		View row = list.getChildAt(0);
		// The touch lands in the middle of the first row, in the list's coordinates.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The list posts the click after ACTION_UP, so the looper is idled for it to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 活着的定时线程池线程数 */
	private static long schedulers() {
		// Counts threads whose stack mentions ScheduledThreadPoolExecutor. Comparing counts before
		// and after destroy shows whether the carousel's timer thread ended.
		return Thread.getAllStackTraces().values().stream()
				.filter(s -> Arrays.toString(s).contains("ScheduledThreadPoolExecutor")).count();
	}

	private static String describe(Intent i) {
		// Keeps the simple class name and appends extras in key order, so goods_id 3 gives
		// "GoodsDelActivity goods_id=3". An intent without extras makes getExtras null and this
		// throws.
		String s = i.getComponent().getShortClassName().replaceAll(".*\\.", "");
		for (String key : new TreeSet<>(i.getExtras().keySet())) {
			s += " " + key + "=" + i.getExtras().get(key);
		}
		return s;
	}

	@Test
	public void recommendationsRefreshShareAndLinks() throws Exception {
		RecommenActivity act = start(RecommenActivity.class, null);
		WebView web = (WebView) act.findViewById(R.id.webview);
		assertEquals(TUIJIAN, shadowOf(web).getLastLoadedUrl());

		// 下拉刷新：3秒后重新加载、收起
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) act.findViewById(R.id.swipe_container);
		long t = SystemClock.uptimeMillis();
		// A down event, then moves every 40 px up to 600 px, drags far enough to start a refresh.
		// The refresh ends after 3 s of looper time and reloads the same URL.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 600; y += 40) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		assertTrue(swipe.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(swipe.isRefreshing());
		assertEquals(TUIJIAN, shadowOf(web).getLastLoadedUrl());

		// 分享弹窗的每个按钮都关掉弹窗
		for (int id : new int[] { R.id.btn_take_weixinf, R.id.btn_pick_wei_peng, R.id.btn_take_qq, R.id.btn_pick_sina }) {
			act.findViewById(R.id.txt_recommt_share).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			assertTrue(texts(pop.getContentView()).containsAll(Arrays.asList("微信好友", "朋友圈", "QQ", "微博")));
			pop.getContentView().findViewById(id).performClick();
			idle();
			assertFalse(pop.isShowing());
		}

		// 推荐页上的链接（WebView不加载页面：取来页面，把链接交给WebViewClient）
		String page;
		// Robolectric's WebView does not fetch the page, so it is read directly. Each href is
		// resolved against the page URL and handed to the client.
		try (InputStream in = new URL(TUIJIAN).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		WebViewClient client = shadowOf(web).getWebViewClient();
		List<String> opened = new ArrayList<>();
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		while (m.find()) {
			// Every link must be claimed and must start an activity; otherwise describe receives
			// null and throws.
			assertTrue(client.shouldOverrideUrlLoading(web, new URL(new URL(TUIJIAN), m.group(1)).toString()));
			opened.add(describe(shadowOf(act).getNextStartedActivity()));
		}
		// The page may hold more links, but these four targets must be among them.
		assertTrue(opened.toString(), opened.containsAll(Arrays.asList("GoodsDelActivity goods_id=1", "GoodsDelActivity goods_id=4",
				"NewsDelActivity id=2", "SearchActivity tp=1")));
		// 其他链接不打开任何页面
		assertTrue(client.shouldOverrideUrlLoading(web, "http://203.0.113.10:92/Home/About/index.html"));
		assertNull(nextStarted(act));
	}

	@Test
	public void readNewsArticle() throws Exception {
		final NewsDelActivity act = start(NewsDelActivity.class, intent(NewsDelActivity.class, "id", "1"));
		// The article loads asynchronously, so its title is awaited before checking the other
		// fields.
		waitFor("article", () -> texts(act).contains("秋季宝宝护理要点"));
		assertTrue(texts(act).containsAll(Arrays.asList("育儿知识", "编辑小李", "女", "2015-09-20",
				"秋季昼夜温差大，宝宝穿衣要注意增减，多喝水，保持室内通风。")));
		final ImageView pic = (ImageView) act.findViewById(R.id.img_news_pic);
		waitFor("picture", () -> pic.getDrawable() != null);
	}

	@Test
	public void searchGoodsAndOpenOne() throws Exception {
		final SearchActivity act = start(SearchActivity.class, intent(SearchActivity.class, "tp", "1"));
		((EditText) act.findViewById(R.id.edtTxt_search_sh)).setText("积木");
		final ListView list = (ListView) act.findViewById(R.id.liv_search_content);
		// Typing alone triggers the search, which must return exactly one row showing 128.00 and
		// 45.
		waitFor("results", () -> texts(list).contains("儿童益智积木"));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list).containsAll(Arrays.asList("128.00", "45")));
		pickFirstRow(act, R.id.liv_search_content);
		assertEquals("GoodsDelActivity goods_id=2", describe(shadowOf(act).getNextStartedActivity()));
	}

	@Test
	public void goodsDetailCollectUncollectAndBuy() throws Exception {
		String uid = newBuyer();
		loginAs(uid);
		JsonObject c = new JsonObject();
		c.addProperty("uid", uid);
		c.addProperty("goods_id", "3");
		// The pre-inserted collect row makes the page open in the collected state.
		store().insert("collects", "pid", c);

		// Taken before the page is built, so any extra scheduler thread afterwards belongs to this
		// page.
		long before = schedulers();
		ActivityController<GoodsDelActivity> page = Robolectric.buildActivity(GoodsDelActivity.class,
				intent(GoodsDelActivity.class, "goods_id", "3")).setup();
		final GoodsDelActivity act = page.get();
		waitFor("goods", () -> texts(act).contains("宝宝辅食研磨碗"));
		assertTrue(texts(act).containsAll(Arrays.asList("39.90", "59.00", "300件", "研磨、存储二合一，可进蒸锅消毒。")));
		// 三张图的轮播和三个点，图片加载出来
		final ViewPager pager = (ViewPager) act.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) act.findViewById(R.id.dotgroup)).getChildCount());
		waitFor("pictures", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

		// 已收藏 → 取消收藏 → 收藏
		final View icon = act.findViewById(R.id.iv_collect);
		// The collected state is read from the resource id behind the icon's background.
		waitFor("collected icon", () -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.icon_collect);
		act.findViewById(R.id.lLay_goods_collect).performClick();
		waitFor("uncollect", () -> "已取消收藏".equals(toast()));
		assertTrue(store().where("collects", "uid", uid).isEmpty());
		act.findViewById(R.id.lLay_goods_collect).performClick();
		waitFor("collect", () -> "收藏成功".equals(toast()));
		assertEquals("3", store().where("collects", "uid", uid).get(0).get("goods_id").getAsString());

		// 购买2件 → 选地址页
		((EditText) act.findViewById(R.id.et_product_num)).setText("2");
		act.findViewById(R.id.btn_goods_buy).performClick();
		// Buying passes the typed count along with the goods id.
		assertEquals("AddressActivity count=2 from=goods goods_id=3", describe(shadowOf(act).getNextStartedActivity()));

		// 离开详情页：轮播的定时线程也停掉
		page.destroy();
		// After destroy the thread count must fall back to its earlier value, showing no carousel
		// timer is left.
		waitFor("auto scroll stopped", () -> schedulers() == before);
	}

	@Test
	public void chooseAddressCreatesOrderAndPays() throws Exception {
		String uid = newBuyer();
		loginAs(uid);
		AddressActivity act = start(AddressActivity.class, buyIntent("2", "2"));
		waitFor("address", () -> texts(act).contains("北京市朝阳区,望京街1号"));
		// 下单请求还没回来时又点了一次：只下一单
		synchronized (store()) {
			tapFirstRow((ListView) act.findViewById(R.id.list_address));
			tapFirstRow((ListView) act.findViewById(R.id.list_address));
		}
		// 付款替身答复未支付
		waitFor("unpaid", () -> "支付失败".equals(toast()));
		assertTrue(act.isFinishing());
		assertEquals(1, store().where("orders", "uid", uid).size());
		JsonObject order = store().where("orders", "uid", uid).get(0);
		assertEquals(Arrays.asList("2", "2", "256.00", "2"), Arrays.asList(order.get("goods_id").getAsString(),
				order.get("number").getAsString(), order.get("order_amount").getAsString(), order.get("order_status").getAsString()));

		// resultStatus 9000 gives 支付成功. The answer is reset in finally so later tests get the
		// default again.
		PayTask.setTestAnswer("resultStatus={9000};memo={};result={}");
		try {
			AddressActivity again = start(AddressActivity.class, buyIntent("2", "1"));
			pickFirstRow(again, R.id.list_address);
			waitFor("paid", () -> "支付成功".equals(toast()));
			assertTrue(again.isFinishing());
			// A second order is added for the same uid.
			assertEquals(2, store().where("orders", "uid", uid).size());
		} finally {
			PayTask.setTestAnswer(null);
		}
	}

	/** 未登录收藏/购买、无库存、支付结果确认中 */
	@Test
	public void buyRules() throws Exception {
		GoodsDelActivity goods = start(GoodsDelActivity.class, intent(GoodsDelActivity.class, "goods_id", "4"));
		// While not logged in, both collect and buy open the login screen instead.
		goods.findViewById(R.id.lLay_goods_collect).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(goods));
		goods.findViewById(R.id.btn_goods_buy).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(goods));

		String uid = newBuyer();
		loginAs(uid);
		// Goods 4 shows stock 0件. Buying still opens the address page, but ordering is refused
		// with 库存不足, the screen stays open and no order is stored.
		waitFor("stock", () -> texts(goods).contains("0件"));
		goods.findViewById(R.id.btn_goods_buy).performClick();
		AddressActivity addr = start(AddressActivity.class, shadowOf(goods).getNextStartedActivity());
		pickFirstRow(addr, R.id.list_address);
		waitFor("refused", () -> "库存不足".equals(toast()));
		assertFalse(addr.isFinishing());
		assertTrue(store().where("orders", "uid", uid).isEmpty());

		// resultStatus 8000 gives 支付结果确认中, and the screen still finishes.
		PayTask.setTestAnswer("resultStatus={8000};memo={};result={}");
		try {
			AddressActivity again = start(AddressActivity.class, buyIntent("1", "1"));
			pickFirstRow(again, R.id.list_address);
			waitFor("pending", () -> "支付结果确认中".equals(toast()));
			assertTrue(again.isFinishing());
		} finally {
			PayTask.setTestAnswer(null);
		}
	}

	/** 服务器拒绝（不存在的资讯、商品）和网络不通 */
	@Test
	public void refusedAndFailedRequests() throws Exception {
		// Id 99 exists for neither news nor goods, so each screen shows the server's refusal as a
		// toast.
		start(NewsDelActivity.class, intent(NewsDelActivity.class, "id", "99"));
		waitFor("no article", () -> "文章不存在".equals(toast()));
		start(GoodsDelActivity.class, intent(GoodsDelActivity.class, "goods_id", "99"));
		waitFor("no goods", () -> "商品不存在".equals(toast()));

		loginAs(newBuyer());
		AddressActivity act = start(AddressActivity.class, buyIntent("2", "1"));
		ListView list = (ListView) act.findViewById(R.id.list_address);
		waitFor("rows", () -> list.getChildCount() > 0);
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 takes a free port, and closing it leaves nothing listening, so requests
		// through that proxy port are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		try {
			pickFirstRow(act, R.id.list_address);
			waitFor("network failure", () -> "网络出现状况，请检查网络".equals(toast()));
			// After the failure the list is enabled again, so the user can retry.
			assertTrue(list.isEnabled());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
