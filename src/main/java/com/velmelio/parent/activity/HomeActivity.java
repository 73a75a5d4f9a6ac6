/*
 * Home screen holding four pages in one FrameLayout, switched by the bottom tabs. Pages and tabs
 * are parallel arrays, so tab i shows page i. onCreate caches the last known location, builds and
 * attaches every page, then shows the first. onResume reads flags in CacheUtils to decide which
 * pages reload, then sets "mark".
 */
package com.velmelio.parent.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.base.BasePage;
import com.velmelio.parent.page.DialogPage;
import com.velmelio.parent.page.FriendPage;
import com.velmelio.parent.page.PenPage;
import com.velmelio.parent.page.RecommenPage;
import com.velmelio.parent.utils.CacheUtils;

/**
 * 首页：消息、好友、广场、我的四个页面，底部标签切换
 *
 */
public class HomeActivity extends FragmentActivity {

	private BasePage[] pages;
	private TextView[] tabs;
	private FriendPage friendPage;
	private RecommenPage recommenPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		saveLocation();

		friendPage = new FriendPage(this);
		recommenPage = new RecommenPage(this);
		// This order must match the tab order below.
		pages = new BasePage[] { new DialogPage(this), friendPage, new PenPage(this), recommenPage };
		tabs = new TextView[] { (TextView) findViewById(R.id.txt_home_dialog),
				(TextView) findViewById(R.id.txt_home_friend),
				(TextView) findViewById(R.id.txt_home_pen),
				(TextView) findViewById(R.id.txt_home_mine) };
		FrameLayout fl_home_content = (FrameLayout) findViewById(R.id.fl_home_content);
		// Every page stays attached and switching only changes visibility, so each page keeps its
		// state.
		for (int i = 0; i < pages.length; i++) {
			pages[i].initData();
			fl_home_content.addView(pages[i].rootView);
			// Copied into a final local because the anonymous listener needs a fixed value per
			// tab.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		// Without this, all four pages would stay visible on top of each other.
		selectTab(0);
	}

	/**
	 * 显示选中的页面，选中的标签为红色
	 */
	private void selectTab(int index) {
		for (int i = 0; i < pages.length; i++) {
			pages[i].rootView.setVisibility(i == index ? View.VISIBLE : View.GONE);
			tabs[i].setTextColor(i == index ? 0xffff0000 : 0xff000000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录页关闭时若有首页标记会置 refresh 为 1：刷新与登录有关的页面
		if ("1".equals(CacheUtils.getString(this, "refresh", null))) {
			// Cleared first so the refresh runs only once per flag.
			CacheUtils.putString(this, "refresh", "");
			recommenPage.updateInfo();
			// Set before refreshList below so the friend list reloads in this same resume.
			CacheUtils.putString(this, "refreshList", "1");
		}
		// 好友有变动（登录、接受好友申请）时 refreshList 为 1，刷新好友列表
		friendPage.refreshList();
		// 登录或接受好友申请后，新朋友角标跟着更新
		friendPage.getFriendsCount();
		// 每次回到首页都打上标记，之后的登录（或退出登录后再登录）都会通知首页刷新
		CacheUtils.putString(this, "mark", "1");
	}

	/**
	 * 保存最近一次的位置（附近的人、邻里有约、我的回复要用），没有位置时保持原值
	 */
	private void saveLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Tries providers in the order getAllProviders returns them and keeps the first
			// non-null fix. Latitude and longitude are stored as text.
			for (String provider : lm.getAllProviders()) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					CacheUtils.putString(this, "lat", String.valueOf(location.getLatitude()));
					CacheUtils.putString(this, "lon", String.valueOf(location.getLongitude()));
					return;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
	}
}
