/*
 * Shows the shop's order list for the cached user, split into five tabs that each ask the server
 * for a different order_status code. A tab click highlights that tab, records its index, empties
 * the shown list and calls getOrderList. A successful reply replaces both the list field and the
 * adapter, and the callback drops replies whose tab has since changed. OrderAdapter binds each
 * order to a recycled row and shows action buttons by status. Its confirm button calls
 * updateOrderStatus, which removes the row from the same list object the adapter holds once the
 * server accepts it.
 */
package com.velmelio.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.bean.OrderListBean;
import com.velmelio.parent.http.HttpResGetOrderList;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.CacheUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商城订单列表
 */
@SuppressLint({ "ViewHolder", "InflateParams", "HandlerLeak" })
public class OrderListActivity extends Activity {
	/** 订单列表 */
	private ListView livw_order_content;
	/** 所有订单 */
	private TextView txt_order_all;
	/** 交易成功 */
	private TextView txt_order_already;
	/** 等待付款 */
	private TextView txt_order_wait;
	/** 交易关闭 */
	private TextView txt_order_sendout;
	private TextView txt_order_finish;

	private ImageView img_order_all;
	private ImageView img_order_sendout;
	private ImageView img_order_wait;
	private ImageView img_order_already;
	private ImageView img_order_finish;
	/** 返回 */
	private ImageView img_order_back;
	private Handler mHandler;
	/** 位图 */
	private FinalBitmap bitmap;
	private int page = 1;
	/** 当前选中的订单分类 */
	private int index = 0;
	/** 订单列表的实体类集合 */
	private List<HttpResGetOrderList> godList = new ArrayList<HttpResGetOrderList>();
	// Set only from a successful reply, and the adapter is built around this same list object, so
	// clearing or removing items here changes what the adapter shows. It stays null until the
	// first successful load.
	private List<OrderListBean.Data> list ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_order_list);// 加载布局

		// One bitmap loader, shared with every adapter built later.
		bitmap = FinalBitmap.create(OrderListActivity.this);

		viewInit();// 初始控件
		// The first load is the "all" tab, matching the starting index of 0, so its reply passes
		// the tab check in the callback.
		getOrderList("0");
	}

	/** 订单列表的mAdapter */
	private OrderAdapter odAdapter;

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	public void viewInit() {

		// 订单内容
		livw_order_content = (ListView) this.findViewById(R.id.livw_order_content);
		// 返回
		img_order_back = (ImageView) this.findViewById(R.id.img_order_back);
		img_order_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderListActivity.this.finish();// 結束界面
			}
		});

		txt_order_all = (TextView) this.findViewById(R.id.txt_order_all);

		txt_order_already = (TextView) this
				.findViewById(R.id.txt_order_already);

		txt_order_wait = (TextView) this.findViewById(R.id.txt_order_wait);

		txt_order_sendout = (TextView) this.findViewById(R.id.txt_order_sendout);

		txt_order_finish = (TextView) this
				.findViewById(R.id.txt_order_finish);

		img_order_all = (ImageView) this.findViewById(R.id.img_order_all);
		img_order_sendout = (ImageView) this.findViewById(R.id.img_order_sendout);
		img_order_wait = (ImageView) this.findViewById(R.id.img_order_wait);
		img_order_already = (ImageView) this
				.findViewById(R.id.img_order_already);
		img_order_finish = (ImageView) this
				.findViewById(R.id.img_order_finish);

		// Each tab handler follows the same order: restyle the tabs, set index before the request
		// so the callback can compare against it, then clear and reload.
		txt_order_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				allChangeMethod();
				index = 0;
				page = 1;
				// list and odAdapter are assigned together on a successful reply, so a non-null
				// list means the adapter exists. Clearing the shared list blanks the view at once
				// instead of leaving the old tab's orders on screen until the reply arrives.
				if(list!=null){
					list.clear();
					odAdapter.notifyDataSetChanged();
				}
				getOrderList("0");//显示全部的订单
			}
		});

		txt_order_already.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alyChangeMethod();
				// Index 2 here, while status 1 is sent. The index only has to differ per tab for
				// the stale-reply check, so it does not match the status code.
				index = 2;
				page = 1;
				if(list!=null){
					list.clear();
					odAdapter.notifyDataSetChanged();
				}
				getOrderList("1");//显示交易成功的
			}
		});

		txt_order_wait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				waitChangeMethod();
				// Index 1 pairs with status 2, the reverse of the tab above.
				index = 1;
				page = 1;
				if(list!=null){
					list.clear();
					odAdapter.notifyDataSetChanged();
				}
				getOrderList("2");// 0所有 1交易成功 2等待交易 3交易关闭 4已完成

			}
		});
		
		txt_order_sendout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sdChangeMethod();
				// Index and status code agree for this tab and the next.
				index = 3;
				page = 1;
				if(list!=null){
					list.clear();
					odAdapter.notifyDataSetChanged();
				}
				getOrderList("3");//交易关闭
			}
		});
		
		txt_order_finish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fshChangeMethod();
				index = 4;
				page = 1;
				if(list!=null){
					list.clear();
					odAdapter.notifyDataSetChanged();
				}
				getOrderList("4");//已完成
			}
		});
	}

	/**
	 * 获取订单列表
	 *
	 * @param order_status
	 */
	private void getOrderList(String order_status) {
		
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		// uid() yields an empty string when no uid is cached, and that empty value is sent as is.
		params.put("uid", uid());
		params.put("order_status", order_status);
		// Captures the tab that was current when the request was made. Because callers set index
		// first, a reply that arrives after the user switched tabs fails the comparison. Two
		// requests from the same tab both pass, and whichever arrives last is shown.
		final int requested = index;
		finalHttp.post("http://203.0.113.10:92/api/user/getOrderList", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (requested != index) {
					return;// 已切到别的分类，丢掉旧分类的回复
				}
				System.out.println("我的订单"+t);
				Gson gson=new Gson();
				// The response body is cast to String before parsing into OrderListBean.
				OrderListBean bean=gson.fromJson((String)t, OrderListBean.class);
				// Any other retcode leaves the list as the click left it, cleared, and shows no
				// message.
				if(bean.retcode.equals("2000")){
					list = bean.data;
					// A new adapter is built rather than notifying the old one, because the list
					// object itself has been replaced.
					odAdapter = new OrderAdapter(OrderListActivity.this,
							list, bitmap);
					livw_order_content.setAdapter(odAdapter);
				}
				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("错误码"+strMsg);
				// Only a toast is shown; the list stays cleared from the tab click.
				CustomToast.showToast(OrderListActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	/**
	 * 订单列表的mAdapter
	 *
	 */
	public class OrderAdapter extends BaseAdapter {
		/**
		 * When built by getOrderList, this is the same object as the activity's list field, so
		 * removals made there appear here after notifyDataSetChanged.
		 */
		private List<OrderListBean.Data> list;
		private Context context;
		private FinalBitmap bitmap;
		LayoutInflater inflater;

		public OrderAdapter(Context context,  List<OrderListBean.Data> list,
				FinalBitmap bitmap) {
			super();
			this.list = list;
			this.inflater = LayoutInflater.from(context);
			this.bitmap = bitmap;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the item id.
			return arg0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up only for new rows. Recycled rows get their cached
			// holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_orderlist, null);
				holder = new ViewHolder();
				// 图片
				holder.img_odlist_pic = (ImageView) convertView
						.findViewById(R.id.img_odlist_pic);
				// 内容
				holder.txt_odlist_name = (TextView) convertView
						.findViewById(R.id.txt_odlist_name);
				// 数量
				holder.txt_odlist_num = (TextView) convertView
						.findViewById(R.id.txt_odlist_num);
				
				holder.txt_orderlist_connect = (TextView) convertView
						.findViewById(R.id.txt_orderlist_connect);
				
				holder.txt_odlist_price = (TextView) convertView.findViewById(R.id.txt_odlist_price);
				
				holder.txt_order_sn = (TextView) convertView.findViewById(R.id.txt_order_sn);
				
				holder.txt_order_time = (TextView) convertView.findViewById(R.id.txt_order_time);
				
				holder.txt_order_rec_name = (TextView) convertView.findViewById(R.id.txt_order_rec_name);
				
				holder.txt_order_contact = (TextView) convertView.findViewById(R.id.txt_order_contact);
				
				holder.txt_order_addr = (TextView) convertView.findViewById(R.id.txt_order_addr);

				holder.txt_order_total = (TextView) convertView.findViewById(R.id.txt_order_total);
				
				holder.txt_order_wuliu = (TextView) convertView.findViewById(R.id.txt_order_wuliu);
				
				holder.txt_order_zhifu = (TextView) convertView.findViewById(R.id.txt_order_zhifu);
				
				holder.txt_order_ping = (TextView) convertView.findViewById(R.id.txt_order_ping);
				
				holder.txt_order_ok = (TextView) convertView.findViewById(R.id.txt_order_ok);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// picture may hold several paths joined by commas. For "a.jpg,b.jpg" only "a.jpg" is
			// loaded, and an empty value skips loading.
			String url = list.get(position).picture;
			
			if(!TextUtils.isEmpty(url)){
				// 多张图片时只显示第一张
				if(url.contains(",")){
					String[] pic = url.split(",");
					String myHead = pic[0];
					bitmap.display(holder.img_odlist_pic, "http://203.0.113.10:92/" + myHead);
					System.out.println("我的头像"+myHead);
				}else{
					bitmap.display(holder.img_odlist_pic, "http://203.0.113.10:92/" + url);
				}
			}
			//时间相关
			String date = list.get(position).add_time+"000";
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateString = formatter.format(new Date(Long.parseLong(date)));
			
			//姓名
			holder.txt_odlist_name.setText(list.get(position).goods_name);
			//数量
			holder.txt_odlist_num.setText("x" + list.get(position).number);
			//评论
			holder.txt_orderlist_connect.setText(list.get(position).comment);
			//订单号
			holder.txt_order_sn.setText(list.get(position).order_sn);
			//时间
			holder.txt_order_time.setText(dateString);
			//收货人姓名
			holder.txt_order_rec_name.setText(list.get(position).name);
			//收货人联系方式
			holder.txt_order_contact.setText(list.get(position).contact);
			//收货地址
			holder.txt_order_addr.setText(list.get(position).address);
			//实付款
			holder.txt_order_total.setText(list.get(position).sfk);
			//价格
			holder.txt_odlist_price.setText(list.get(position).price);
			String order_status = list.get(position).order_status;
			// All four buttons are hidden first, because a recycled row still carries the
			// visibility set for the order it showed before.
			holder.txt_order_zhifu.setVisibility(View.GONE);
			holder.txt_order_wuliu.setVisibility(View.GONE);
			holder.txt_order_ok.setVisibility(View.GONE);
			holder.txt_order_ping.setVisibility(View.GONE);
			// Status 2 shows the pay button, 3 shows logistics and confirm, 4 shows comment, and
			// any other status shows none.
			if(order_status.equals("2")){
				holder.txt_order_zhifu.setVisibility(View.VISIBLE);
			}else if(order_status.equals("3")){
				holder.txt_order_wuliu.setVisibility(View.VISIBLE);
				holder.txt_order_ok.setVisibility(View.VISIBLE);
			}else if(order_status.equals("4")){
				holder.txt_order_ping.setVisibility(View.VISIBLE);
			}
			
			// Listeners are reassigned on every bind, so a recycled row's buttons act on the order
			// it shows now, read from the list at click time.
			holder.txt_order_wuliu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String order_id = list.get(position).order_id;
					Intent intent = new Intent(context, LogisticalActivity.class);//跳转到物流状态
					intent.putExtra("order_id", order_id);
					context.startActivity(intent);
				}
			});
			
			holder.txt_order_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String order_sn = list.get(position).order_sn;
					// The position is passed along so that a successful confirm can remove exactly
					// this row.
					updateOrderStatus(order_sn, position);
				}
			});
			
			holder.txt_order_ping.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, CommentOrderActivity.class);
					intent.putExtra("order_id", list.get(position).order_id);
					context.startActivity(intent);
				}
			});
			
			return convertView;
		}
	}

	// Caches a row's child views; it is stored as the row's tag so findViewById runs only once per
	// inflated row.
	public static class ViewHolder {
		/** 图片 */
		public ImageView img_odlist_pic;
		/** 名称 */
		public TextView txt_odlist_name;
		/** 数量 */
		public TextView txt_odlist_num;
		public TextView txt_order_logistical;
		public TextView txt_orderlist_connect;
		
		public TextView txt_odlist_price;
		
		public TextView txt_order_sn;
		
		public TextView txt_order_time;
		
		public TextView txt_order_rec_name;
		
		public TextView txt_order_contact;
		
		public TextView txt_order_addr;

		public TextView txt_order_total;
		
		public TextView txt_order_wuliu;
		
		public TextView txt_order_zhifu;
		
		public TextView txt_order_ping;
		
		public TextView txt_order_ok;
	}

	/**
	 * 已完成
	 */

	@SuppressWarnings("deprecation")
	public void fshChangeMethod() {
		// Colours are ARGB ints: 0xffff0000 is opaque red for the selected tab, 0xff000000 opaque
		// black for the rest, and only the selected tab's indicator image stays visible.
		txt_order_all.setTextColor(0xff000000);
		txt_order_already.setTextColor(0xff000000);
		txt_order_wait.setTextColor(0xff000000);
		txt_order_sendout.setTextColor(0xff000000);
		txt_order_finish.setTextColor(0xffff0000);

		img_order_all.setVisibility(View.GONE);
		img_order_sendout.setVisibility(View.GONE);
		img_order_wait.setVisibility(View.GONE);
		img_order_already.setVisibility(View.GONE);
		img_order_finish.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 交易关闭
	 */

	@SuppressWarnings("deprecation")
	public void sdChangeMethod() {
		// Same pattern, selecting the sendout tab.
		txt_order_all.setTextColor(0xff000000);
		txt_order_already.setTextColor(0xff000000);
		txt_order_wait.setTextColor(0xff000000);
		txt_order_sendout.setTextColor(0xffff0000);
		txt_order_finish.setTextColor(0xff000000);

		img_order_all.setVisibility(View.GONE);
		img_order_sendout.setVisibility(View.VISIBLE);
		img_order_wait.setVisibility(View.GONE);
		img_order_already.setVisibility(View.GONE);
		img_order_finish.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * 等待交易
	 */

	@SuppressWarnings("deprecation")
	public void waitChangeMethod() {
		// Same pattern, selecting the wait tab.
		txt_order_all.setTextColor(0xff000000);
		txt_order_already.setTextColor(0xff000000);
		txt_order_wait.setTextColor(0xffff0000);
		txt_order_sendout.setTextColor(0xff000000);
		txt_order_finish.setTextColor(0xff000000);

		img_order_all.setVisibility(View.GONE);
		img_order_sendout.setVisibility(View.GONE);
		img_order_wait.setVisibility(View.VISIBLE);
		img_order_already.setVisibility(View.GONE);
		img_order_finish.setVisibility(View.GONE);
	}
	
	
	/**
	 * 交易成功
	 */

	@SuppressWarnings("deprecation")
	public void alyChangeMethod() {
		// Same pattern, selecting the already tab.
		txt_order_all.setTextColor(0xff000000);
		txt_order_already.setTextColor(0xffff0000);
		txt_order_wait.setTextColor(0xff000000);
		txt_order_sendout.setTextColor(0xff000000);
		txt_order_finish.setTextColor(0xff000000);

		img_order_all.setVisibility(View.GONE);
		img_order_sendout.setVisibility(View.GONE);
		img_order_wait.setVisibility(View.GONE);
		img_order_already.setVisibility(View.VISIBLE);
		img_order_finish.setVisibility(View.GONE);
	}

	
	/**
	 * 所有订单
	 */

	@SuppressWarnings("deprecation")
	public void allChangeMethod() {
		// Same pattern, selecting the all tab.
		txt_order_all.setTextColor(0xffff0000);
		txt_order_already.setTextColor(0xff000000);
		txt_order_wait.setTextColor(0xff000000);
		txt_order_sendout.setTextColor(0xff000000);
		txt_order_finish.setTextColor(0xff000000);

		img_order_all.setVisibility(View.VISIBLE);
		img_order_sendout.setVisibility(View.GONE);
		img_order_wait.setVisibility(View.GONE);
		img_order_already.setVisibility(View.GONE);
		img_order_finish.setVisibility(View.GONE);
	}
	
	private String uid(){
		// Falls back to an empty string when no uid is cached.
		return CacheUtils.getString(OrderListActivity.this, "uid", "");
	}
	
	/**
	 * 交易确认
	 * 更新订单状态
	 *
	 * @param order_sn
	 * @param position
	 */
	public void updateOrderStatus(String order_sn,final int position) {
		AjaxParams params = new AjaxParams();
		params.put("order_sn", order_sn);
		// Always sends status 4, whatever the order's current status.
		params.put("order_status", "4");
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:92/api/user/updateOrderStatus", params, new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果Wei：", (String) t);
				Gson gson = new Gson();
				HttpResult result = gson.fromJson((String) t, HttpResult.class);
				// Integer.parseInt throws if the retcode is not numeric.
				int code = Integer.parseInt(result.getRetcode());
				String msg = result.getMsg();
				if(code == 2000){//交易确认
					CustomToast.showToast(OrderListActivity.this, msg, 1000);
					// Removing shifts the later rows up by one. notifyDataSetChanged rebinds them,
					// so their listeners pick up the new positions.
					list.remove(position);
					odAdapter.notifyDataSetChanged();
				}else {
					// The server's message is shown whether or not the update succeeded.
					CustomToast.showToast(OrderListActivity.this, msg, 1000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(OrderListActivity.this, "网络出现状况，请检查网络", 1000);
			}
			
		});
	}
}
