/*
 * Reads order_id from the launching intent and posts it to the order express endpoint. It shows
 * the returned tracking number and courier company in two text views and lists the tracking
 * entries through LogisticalAdapter. A retcode other than 2000 shows the server's msg, and a
 * network failure shows a generic toast.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.LogisticalAdapter;
import com.velmelio.parent.bean.LogisticalBean;
import com.velmelio.parent.http.HttpResGetOrderExpress;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LogisticalActivity extends Activity {

	private ListView liv_log_content;
	private ImageView img_log_back;
	private TextView txt_log_no, txt_log_express_id;
	private LogisticalAdapter ltAdapter;
	/**
	 * Replaced by the list from the reply; the adapter is built only when that list is non-null
	 * and non-empty, so an empty result leaves the ListView without an adapter.
	 */
	private List<LogisticalBean> lbList = new ArrayList<LogisticalBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_logistical);
		// viewInit has to run before the request because the reply callback writes to the text and
		// list views.
		viewInit();
		getParamMethod();

	}

	/**
	 * 获取相应地传参
	 */
	public void getParamMethod() {
		String order_id = getIntent().getStringExtra("order_id");
		// The request is skipped only when the extra equals the empty string.
		if (!"".equals(order_id)) {

			getOrderExpress(order_id);

		}
	}

	public void getOrderExpress(String order_id) {

		AjaxParams params = new AjaxParams();
		params.put("order_id", order_id);
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10:92/api/user/getOrderExpress", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果为：", (String) t);
				Gson gson = new Gson();
				HttpResult httpResult = gson.fromJson((String) t,
						HttpResult.class);
				String msg = httpResult.getMsg();
				// The reply is first read as HttpResult for retcode and msg, and read again as
				// HttpResGetOrderExpress only when the code is 2000.
				switch (Integer.parseInt(httpResult.getRetcode())) {
				case 2000:
					HttpResGetOrderExpress getOE = gson.fromJson((String) t,
							HttpResGetOrderExpress.class);
					String logis_company = getOE.getData().getLogis_company();
					Log.e("logis_company=", logis_company);
					String logis_number = getOE.getData().getLogis_number();
					Log.e("logis_number=", logis_number);
					lbList = getOE.getData().getInfo();
					// txt_log_no receives the tracking number and txt_log_express_id receives the
					// company name.
					txt_log_no.setText(logis_number);
					txt_log_express_id.setText(logis_company);

					if (lbList != null && lbList.size() != 0) {

						ltAdapter = new LogisticalAdapter(LogisticalActivity.this, lbList);
						liv_log_content.setAdapter(ltAdapter);

					}

					break;

				default:
					CustomToast.showToast(LogisticalActivity.this
							.getBaseContext(), msg, 1000);
					break;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(LogisticalActivity.this.getBaseContext(),
						"网络出现状况，请检查网络", 1000);

			}

		});
	}

	/**
	 * 初始化View
	 */
	public void viewInit() {

		liv_log_content = (ListView) findViewById(R.id.liv_log_content);
		img_log_back = (ImageView) findViewById(R.id.img_log_back);
		img_log_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_log_express_id = (TextView) findViewById(R.id.txt_log_express_id);
		txt_log_no = (TextView) findViewById(R.id.txt_log_no);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logistical, menu);
		return true;
	}

}
