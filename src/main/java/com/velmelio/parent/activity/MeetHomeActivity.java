/*
 * Shows a swipeable deck of profile cards fetched from the server, plus one trailing empty card,
 * and lets the user skip or accept each card by button or horizontal swipe. onCreate wires the
 * views and then requests the list; the list arrives asynchronously, and only then is an adapter
 * attached to the pager. Skip just advances the pager, while accept posts the current card's fuid
 * and remark and advances only for certain return codes. All handlers share dataList and use its
 * size as the index of the empty last page, which they never act on.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HappyListBean;
import com.velmelio.parent.http.HttpReqHappyList;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.DistanceUtils;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.CircularImage;
import com.velmelio.parent.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetHomeActivity extends Activity {
	private NoScrollViewPager view_pager;
	private ImageView iv_happy_cuo;
	private ImageView iv_happy_dui;
	private ImageView img_meet_back;
	private BitmapUtils bitmapUtils;
	private ImageView iv;
	private LinearLayout ll_shadow_layout;

	// 服务端传过来的数据集合
	private List<HappyListBean.DataBean> dataList = new ArrayList<HappyListBean.DataBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meet_home);
		viewInit();
		getHappyList();
		
	}

	// 初始化控件
	public void viewInit() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		view_pager = (NoScrollViewPager) findViewById(R.id.view_pager);
		ll_shadow_layout = (LinearLayout) findViewById(R.id.ll_shadow_layout);
		// The listener returns true for every event, so the view's own onTouchEvent never runs. A
		// swipe is classified only on release, from the offset of the last move relative to the
		// press point.
		view_pager.setOnTouchListener(new OnTouchListener() {
			float downX = 0;
			float downY = 0;
			float moveX = 0;
			float moveY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					// Resetting the offsets means a tap with no ACTION_MOVE leaves moveX at 0 and
					// triggers nothing on release.
					moveX = 0;
					moveY = 0;
					break;
				case MotionEvent.ACTION_UP:
					// A gesture counts only if vertical drift stays under 80 and horizontal travel
					// exceeds 50 either way. Example: press at x=100, drag to x=170, release, so
					// moveX=70, which is a right swipe and calls setHappyCuo.
					if (Math.abs(moveY) < 80) {
						if (moveX > 50) {
							// 向右滑动：错过
							int currentItem = view_pager.getCurrentItem();
							// Index dataList.size() is the trailing empty page, which has no card
							// behind it.
							if (currentItem != dataList.size()) {
								setHappyCuo();
							}
							System.out.println("向右滑动~~~~~~");
						} else if (moveX < -50) {
							// 向左滑动：结缘
							int currentItem = view_pager.getCurrentItem();
							// Without this check, setHappyDui would call dataList.get with an
							// index equal to the list size on the empty page.
							if (currentItem != dataList.size()) {
								setHappyDui();
							}
							System.out.println("向左滑动~~~~~~");
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// 滑动距离(相对于按下时的坐标)
					moveX = event.getX() - downX;
					moveY = event.getY() - downY;
					System.out.println("event.getX() - downX" + event.getX()
							+ " - " + downX);
					break;
				}

				return true;
			}
		});

		// 返回键
		img_meet_back = (ImageView) findViewById(R.id.img_meet_back);
		img_meet_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 结缘
		iv_happy_dui = (ImageView) findViewById(R.id.iv_happy_dui);
		iv_happy_dui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = view_pager.getCurrentItem();
				// Before the list loads there is no adapter and dataList is empty, so the current
				// item 0 equals size 0 and the click is ignored.
				if (currentItem != dataList.size()) {
					setHappyDui();
				}
			}
		});

		// 错过
		iv_happy_cuo = (ImageView) findViewById(R.id.iv_happy_cuo);
		iv_happy_cuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = view_pager.getCurrentItem();
				if (currentItem != dataList.size()) {
					setHappyCuo();
				}
			}
		});
	}

	/**
	 * 获取服务器端幸福家列表
	 */
	public void getHappyList() {
		HttpReqHappyList happyListReq = new HttpReqHappyList();
		// Missing cached values are sent as empty strings; genParams is called after all three
		// setters.
		happyListReq.setUid(CacheUtils.getString(MeetHomeActivity.this, "uid", ""));
		happyListReq.setLon(CacheUtils.getString(MeetHomeActivity.this, "lon", ""));
		happyListReq.setLat(CacheUtils.getString(MeetHomeActivity.this, "lat", ""));
		happyListReq.genParams();

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(happyListReq.getFuncName(), happyListReq,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取幸福家列表服务端返回结果为：", (String) t);
						Gson gson = new Gson();
						HappyListBean bean = gson.fromJson(t.toString(),
								HappyListBean.class);
						// The list replaces dataList and a fresh adapter is attached only for code
						// 2000 with non-null data; otherwise the pager keeps its previous state.
						if (bean.retcode == 2000) {
							if (bean.data != null) {
								dataList = bean.data;
								// A new adapter resets the pager to page count dataList.size() + 1
								// built from the new list.
								view_pager.setAdapter(new HappyAdapter());
							}
						} else {
							Toast.makeText(MeetHomeActivity.this, bean.msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(MeetHomeActivity.this,
								"网络连接失败，请检查网络", 1000);
					}
				});
	}

	/**
	 * 错过：点击错过按钮或向右滑动后调用，直接跳到下一页
	 */
	protected void setHappyCuo() {
		jump2NextPage();
	}

	/**
	 * 结缘：点击结缘按钮或向左滑动后调用(发送网络请求)
	 */
	protected void setHappyDui() {
		// Callers already guarantee the current item is below dataList.size(), so this get stays
		// within the list.
		int currentItem = view_pager.getCurrentItem();
		HappyListBean.DataBean dataBean = dataList.get(currentItem);
		AjaxParams params = new AjaxParams();
		params.put("fuid", dataBean.fuid);
		params.put("remark", dataBean.remark + "");
		params.put("uid", CacheUtils.getString(this, "uid", ""));
		new FinalHttp()
				.post("http://203.0.113.10:92/api/Friends/HappyDui", params,
						new AjaxCallBack<Object>() {
							@Override
							public void onSuccess(Object t) {
								System.out.println(t.toString());
								super.onSuccess(t);
								try {
									JSONObject json = new JSONObject(t
											.toString());
									int retcode = json.getInt("retcode");
									String msg = json.getString("msg");
									// Codes 2000, 4001 and 4002 show the message and advance; 4000
									// shows it and stays on the card; any other code does nothing.
									switch (retcode) {
									case 2000:
										Toast.makeText(MeetHomeActivity.this,
												msg, Toast.LENGTH_SHORT).show();
										jump2NextPage();
										break;
									case 4000:
										Toast.makeText(MeetHomeActivity.this,
												msg, Toast.LENGTH_SHORT).show();
										break;
									case 4001:
										Toast.makeText(MeetHomeActivity.this,
												msg, Toast.LENGTH_SHORT).show();
										jump2NextPage();
										break;
									case 4002:
										Toast.makeText(MeetHomeActivity.this,
												msg, Toast.LENGTH_SHORT).show();
										jump2NextPage();
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});
	}

	/**
	 * 跳转到下一个页面
	 */
	protected void jump2NextPage() {
		// viewpager页面向后翻一页(最后一页时不动)
		int currentItem = view_pager.getCurrentItem();
		// Example: with 3 cards there are 4 pages, indices 0 to 3; from page 2 this moves to 3,
		// and on page 3 it stays put.
		if (currentItem != dataList.size()) {
			view_pager.setCurrentItem(currentItem + 1);
		}
	}

	// viewpager适配器
	class HappyAdapter extends PagerAdapter {
		/**
		 * Backs the pager with one page per card plus a final empty page at index dataList.size().
		 */
		@Override
		public int getCount() {
			// The extra page is the empty card, so an empty list still yields one page.
			return dataList.size() + 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated view itself as the page key, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view, so it can be cast and removed directly.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			// The position one past the last card gets the empty-card layout and binds no data.
			if (position == dataList.size()) {
				// 加载的条目为null的页面(最后一页)
				view = View.inflate(MeetHomeActivity.this,
						R.layout.item_happy_home_null, null);
				container.addView(view);
			} else {
				// 加载的条目数据都正常的页面
				view = View.inflate(MeetHomeActivity.this,
						R.layout.item_happy_home, null);
				ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
				CircularImage iv_head = (CircularImage) view
						.findViewById(R.id.iv_head);
				TextView tv_alias = (TextView) view.findViewById(R.id.tv_alias);
				TextView tv_distance = (TextView) view
						.findViewById(R.id.tv_distance);
				TextView tv_sex = (TextView) view.findViewById(R.id.tv_sex);
				TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);

				// Image paths from the data are appended to the fixed server base URL; BitmapUtils
				// loads them with the memory and disk caching configured in viewInit.
				bitmapUtils.display(iv_bg, "http://203.0.113.10:92/"
						+ dataList.get(position).xc);
				bitmapUtils.display(iv_head, "http://203.0.113.10:92/"
						+ dataList.get(position).user_icon);
				tv_alias.setText(dataList.get(position).alias);
				// The raw distance value is formatted by DistanceUtils before display.
				tv_distance.setText(DistanceUtils
						.calculationDistance(dataList.get(position).distance));
				tv_sex.setText(dataList.get(position).sex);
				tv_addr.setText(dataList.get(position).position);
				// The view must be added to the container before it is returned, or the pager
				// would show nothing for this position.
				container.addView(view);
			}
			return view;
		}
	}
}
