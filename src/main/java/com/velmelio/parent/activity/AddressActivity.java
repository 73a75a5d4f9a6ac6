/*
 * Lists the user's saved addresses and, when opened from a goods page, turns a tap on an address
 * into an order followed by a payment request. Addresses are fetched on create and again on every
 * resume, so one added through AddAddrActivity appears on return. A tap reads goods_id and count
 * from the launching intent, disables the list, and posts the order. The server's amount and sns
 * are passed to ZFBPayUtil.getPrePay together with this activity's handler. The handler ends the
 * screen with result code 2000 for every payment status, so the caller cannot tell outcomes apart
 * by result code.
 */
package com.velmelio.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.AddressAdapter;
import com.velmelio.parent.alipay.ZFBPayResult;
import com.velmelio.parent.alipay.ZFBPayUtil;
import com.velmelio.parent.bean.Addressbean;
import com.velmelio.parent.bean.CreateOrderBean;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.utils.CacheUtils;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商品地址
 * 
 */
@SuppressLint("HandlerLeak")
public class AddressActivity extends Activity {

	private ImageView img_address_back;
	private Button btn_address_add;
	private ListView list_address;
	/**
	 * Backs the adapter and is indexed by click position to pick addr_id; it stays null until the
	 * first successful fetch.
	 */
	private List<Addressbean.Data> list;
	private AddressAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address);
		Viewinit();
		getAddr();
	}

	/**
	 * 实例化控件
	 */
	private void Viewinit() {
		list_address = (ListView) findViewById(R.id.list_address);
		img_address_back = (ImageView) findViewById(R.id.img_address_back);
		img_address_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回上一级
				finish();
			}
		});
		btn_address_add = (Button) findViewById(R.id.btn_address_add);
		btn_address_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加地址
				Intent intent = new Intent(AddressActivity.this,
						AddAddrActivity.class);
				startActivity(intent);
			}
		});

		list_address.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = getIntent();
				// Taps are ignored unless the launching intent's "from" extra is "goods"; goods_id
				// and count come from that same intent.
				if (intent.getStringExtra("from").equals("goods")) {
					String goods_id = intent.getStringExtra("goods_id");
					String count = intent.getStringExtra("count");
					String addr_id = list.get(position).addr_id;
					String uid = CacheUtils.getString(AddressActivity.this,
							"uid", "");
					// 下单请求返回前不再响应点击，免得重复下单
					list_address.setEnabled(false);
					createOrder(uid, goods_id, count, addr_id);
				}
			}
		});
	}

	/* 支付宝所需要的handler */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message code 19999 is handled; its obj carries the raw payment result string.
			ZFBPayResult pay_result = null;
			switch (msg.what) {
			// 支付宝支付请求结束
			case 19999:
				pay_result = new ZFBPayResult((String) msg.obj);
				String resultInfo = pay_result.getResult();// 同步返回需要验证的信息
				String resultStatus = pay_result.getResultStatus();
				System.out.println("resultInfo" + resultInfo);
				// Status 9000 shows the success toast, 8000 the still-confirming toast, and
				// anything else the failure toast, but every branch sets the same result and
				// finishes.
				if (resultStatus.equals("9000")) {
					Toast.makeText(AddressActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					setResult(2000);
					finish();
				} else if (resultStatus.equals("8000")) {
					Toast.makeText(AddressActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					setResult(2000);
					finish();
				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(AddressActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					setResult(2000);
					finish();
				}
				break;
			}
		}
	};

	protected void createOrder(String uid, String goods_id, String count,
			String addr_id) {

		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		params.put("goods_id", goods_id);
		params.put("count", count);
		params.put("addr_id", addr_id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.2:8080/yeb/UserOrderCreate", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Re-enables the list as soon as any reply arrives, before parsing; the
						// error branch and onFailure also re-enable it so a failed order can be
						// retried.
						list_address.setEnabled(true);
						System.out.println();
						Gson gson = new Gson();
						CreateOrderBean bean = gson.fromJson(t.toString(),
								CreateOrderBean.class);
						if (bean.retCode == 2000) {
							// A success code with no data starts no payment and shows nothing to
							// the user.
							if (bean.data != null) {
								String amount = bean.data.amount;
								String sns = bean.data.sns;
								ZFBPayUtil.getPrePay(sns, amount, "YEB",
										AddressActivity.this, handler);
							}
						} else {
							list_address.setEnabled(true);
							Toast.makeText(AddressActivity.this, bean.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(getBaseContext(),
								"网络出现状况，请检查网络", 1000);
						list_address.setEnabled(true);
					}
				});
	}

	/**
	 * 获取地址
	 */
	private void getAddr() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("uid", uid());
		finalHttp.post("http://203.0.113.1:92/api/user/getAddr", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						Addressbean bean = gson.fromJson((String) t,
								Addressbean.class);
						// retcode is compared as a string here, unlike the int retCode of the
						// order reply; on any other value the current list and adapter are kept.
						if (bean.retcode.equals("2000")) {
							list = bean.data;
							myAdapter = new AddressAdapter(AddressActivity.this,
									list);
							list_address.setAdapter(myAdapter);
						}
					}

				});
	}

	private String uid() {
		return CacheUtils.getString(this, "uid", "");
	}
	
	@Override
	protected void onResume() {
		// Refetches on every return to this screen, which includes the first start right after
		// onCreate.
		getAddr();
		super.onResume();
	}
}
