/*
 * Shows the user's collected goods in a list: every onResume clears the list, shows the progress
 * bar and posts the cached uid to the collect-list endpoint, and the response callback refills
 * getCollectList and attaches ctAdapter to the ListView. viewInit must run first (onCreate calls
 * it) because the callback, the resume logic and the row click handler all use the views and the
 * adapter it sets up. Tapping a row opens GoodsDelActivity with that row's goods_id, and the back
 * image finishes the activity.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.CollectAdapter;
import com.velmelio.parent.bean.GetCollectBean;
import com.velmelio.parent.http.HttpResGetCollectGods;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CollectGoodsActivity extends Activity {

	private ImageView img_collect_back;// 我的收藏页返回键
	private ListView liv_collect_goods;// 商品的收藏
	/**
	 * Shared by the row click handler, the response callback and ctAdapter, which is built with
	 * this same list object; a row position indexes straight into it.
	 */
	private List<GetCollectBean> getCollectList = new ArrayList<GetCollectBean>();//网络返回收藏的集合
	private FinalBitmap bitmap;

	private ProgressBar proBar_collect_wait;//收藏数据进度条

	private CollectAdapter ctAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collect_goods);
		// Created before viewInit because the adapter is constructed with it.
		bitmap = FinalBitmap.create(this);
		viewInit();
	}

	//控件初始化
	public void viewInit() {
		img_collect_back = (ImageView) findViewById(R.id.img_collect_back);
		img_collect_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//进度条
		proBar_collect_wait = (ProgressBar) findViewById(R.id.proBar_collect_wait);
		
		liv_collect_goods = (ListView) findViewById(R.id.liv_collect_goods);
		liv_collect_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into getCollectList, so the list must hold
				// the same rows, in the same order, as the adapter shows.
				String goods_id = getCollectList.get(position).getGoods_id();
				Intent intent = new Intent(CollectGoodsActivity.this,
						GoodsDelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods_id);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//自定义的收藏商品适配器
		ctAdapter = new CollectAdapter(CollectGoodsActivity.this,
				getCollectList, bitmap);

	}

	// 联网收藏的商品
	public void getCollectGoods() {

		AjaxParams params = new AjaxParams();

		// A null uid is sent when none is cached, since null is the default passed to
		// CacheUtils.getString.
		params.put("uid",
				CacheUtils.getString(CollectGoodsActivity.this, "uid", null));

		FinalHttp finalHttp = new FinalHttp();

		finalHttp.post("http://203.0.113.10:92/api/user/mycollectlist", params,
				new AjaxCallBack<Object>() {
					
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.e("服务端返回结果为:", (String) t);
						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);

						// retcode arrives as a string, and parseInt throws on a value that is not
						// numeric.
						int code = Integer.parseInt(result.getRetcode());
						String msg = result.getMsg();

						if (code == 2000) {
							proBar_collect_wait.setVisibility(View.GONE);
							// The same response text is parsed a second time, now into the type
							// that carries the data list.
							HttpResGetCollectGods getCGList = gson.fromJson(
									(String) t, HttpResGetCollectGods.class);
							// The list is cleared before the refill, so a second reply does not
							// append its rows after the old ones.
							if (getCollectList.size() != 0
									&& getCollectList != null) {
								getCollectList.clear();
							}
							// Each entry is copied field by field into a fresh GetCollectBean:
							// pid, name, price, old price, goods id and the pictures array.
							for (int i = 0; i < getCGList.getData().size(); i++) {
								GetCollectBean gcBeans = getCGList.getData()
										.get(i);
								String pid = gcBeans.getPid();
								String goods_name = gcBeans.getGoods_name();
								String price = gcBeans.getPrice();
								String old_price = gcBeans.getOld_price();
								String goods_id = gcBeans.getGoods_id();
								String pictures[] = gcBeans.getPictures();
								GetCollectBean gcBean = new GetCollectBean();
								gcBean.setPid(pid);
								gcBean.setGoods_name(goods_name);
								gcBean.setPrice(price);
								gcBean.setOld_price(old_price);
								gcBean.setGoods_id(goods_id);
								gcBean.setPictures(pictures);
								getCollectList.add(gcBean);
							}
							// Setting the adapter again after each successful reply makes the
							// ListView read the refilled list.
							CollectGoodsActivity.this.liv_collect_goods
									.setAdapter(ctAdapter);

						} else if (code == 4001) {
							proBar_collect_wait.setVisibility(View.GONE);
							CustomToast.showToast(getBaseContext(), "暂无收藏商品",
									1000);
						} else {
							// Any retcode other than 2000 and 4001 shows the server's msg text.
							proBar_collect_wait.setVisibility(View.GONE);
							CustomToast.showToast(getBaseContext(), msg, 1000);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The progress bar is hidden on every path, including a network failure.
						proBar_collect_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络",
								1000);
					}
				});
	}

	//从后台切换回来的时候，显示的页面
	@Override
	protected void onResume() {
		// Both branches show the progress bar and fetch. The first branch also empties the list
		// and notifies the adapter, so stale rows vanish while loading. This also runs right after
		// onCreate, so the first display is loaded here.
		if (getCollectList.size() != 0 && getCollectList != null) {
			getCollectList.clear();
			ctAdapter.notifyDataSetChanged();
			proBar_collect_wait.setVisibility(View.VISIBLE);
			getCollectGoods();
		} else {
			proBar_collect_wait.setVisibility(View.VISIBLE);
			getCollectGoods();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.collect_goods, menu);
		return true;
	}

}
