/*
 * Hosts an in-app web page of recommendations and lets the user share it to WeChat, QQ or Weibo.
 * onCreate creates the QQ and WeChat clients, then finds the views, then loads the page. That
 * order matters because loadWebView uses the WebView that viewInit looks up. The share label opens
 * a popup, and each of its buttons goes through itemsOnClick to one of the share paths.
 * MyWebViewClient handles every link tapped in the page: links whose path fits a known pattern
 * open native screens instead.
 */
package com.velmelio.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldebex.activity.R;
import com.velmelio.parent.utils.ThreadManager;
import com.velmelio.parent.view.SelectPicPopupWindow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.api.ActivityInvokeAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommenActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set each time the share label is tapped. itemsOnClick dismisses it, which is only reached
	 * from that popup's buttons, so it is set by then.
	 */
	private SelectPicPopupWindow menuWindow;

	// Send To WeiXin
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;

	private Tencent mTencent;
	/**
	 * Selects the QQ share mode. It is sent as req_type, and the value 5 switches itemsOnClick and
	 * onCancel to their other branches.
	 */
	private int shareType = 1;
	String title = "标题";
	/**
	 * Bit flags for QQ sharing, sent as cflag. Bit 1 and bit 2 each pick a toast in itemsOnClick;
	 * with 0, neither toast shows.
	 */
	private int mExtraFlag = 0;
	/**
	 * Only the WeChat share uses this link; the QQ share passes its own targetUrl literal.
	 */
	private String url = "http://www.baidu.com";
	private SwipeRefreshLayout swipeLayout;
	private ImageView img_recommt_back;
	private WebView webview;
	private TextView txt_recommt_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, so this order is required.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommen);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.getApplicationContext());
		// Both share clients are ready before any view can trigger a share.
		regToWx();
		viewInit();
		loadWebView();

	}

	@SuppressLint("InlinedApi")
	public void viewInit() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		img_recommt_back = (ImageView) findViewById(R.id.img_recommt_back);
		img_recommt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommenActivity.this.finish();
			}
		});

		webview = (WebView) findViewById(R.id.webview);

		txt_recommt_share = (TextView) findViewById(R.id.txt_recommt_share);
		txt_recommt_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(RecommenActivity.this,
						itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(
						RecommenActivity.this.findViewById(R.id.earnpage_view_inlayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
	}

	// 向微信注册APP_ID
	public void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);

		// 将该app注册到微信
		api.registerApp(APP_ID);
	}

	// 发送到微信
	public void sendWxReq(int flag) {
		Log.e("flag==", flag + "");
		/**
		 * 初始化一个WXWebpageObject，填写url
		 */
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		/**
		 * 用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述
		 */
		WXMediaMessage msg = new WXMediaMessage(webpage);

		Log.e("test2", "test2");
		msg.title = title;
		msg.description = "分享描述";

		/**
		 * 构造一个Req
		 */
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		// transaction字段用于唯一标识一个请求
		req.message = msg;
		// A flag of 0 sends the page to a single chat. Any other value, such as the 1 used by the
		// moments button, posts it to the timeline.
		req.scene = (flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline);

		/**
		 * 调用api接口发送数据到微信
		 */
		api.sendReq(req);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes before dispatching, so it also closes on an unmatched id.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_weixinf:
				sendWxReq(0);
				break;
			case R.id.btn_pick_wei_peng:
				sendWxReq(1);
				break;
			case R.id.btn_take_qq:
				final Bundle params = new Bundle();
				if (shareType != 5) {
					params.putString("title", title);
					params.putString("targetUrl",
							"http://www.baidu.com");
					params.putString("summary", "测试内容");
				}
				// For shareType 5 the key is imageLocalUrl, otherwise imageUrl. The next put uses
				// the same key, so its value replaces this one. The key ends up holding the remote
				// image address either way.
				params.putString(
						shareType == 5 ? "imageLocalUrl"
								: "imageUrl",
						shareType == 5 ? ""
								: "http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg");
				params.putString(
						shareType == 5 ? "imageLocalUrl"
								: "imageUrl",
						"http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg");
				params.putString("appName", "育儿帮");
				params.putInt("req_type", shareType);
				params.putInt("cflag", mExtraFlag);
				if (shareType == 2) {
					params.putString("audio_url",
							"http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg");
				}

				// The two checks are chained with else-if. With both bits set (3), only the first
				// toast appears.
				if ((mExtraFlag & 1) != 0) {
					Toast.makeText(RecommenActivity.this,
							"在好友选择列表会自动打开分享到qzone的弹窗~~~", Toast.LENGTH_SHORT).show();
				} else if ((mExtraFlag & 2) != 0) {
					Toast.makeText(RecommenActivity.this, "在好友选择列表隐藏了qzone分享选项~~~",
							Toast.LENGTH_SHORT).show();
				}
				doShareToQQ(params);
				break;
			case R.id.btn_pick_sina:
				ActivityInvokeAPI.openSendWeibo(
						RecommenActivity.this, title,
						null, "", "理想国际大厦", "116.39794", "39.90817");
				break;

			default:
				break;

			}
		}

	};
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			// A cancelled share gives no toast when shareType is 5.
			if (shareType != 5) {
				Toast.makeText(RecommenActivity.this, "onCancel: ",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(RecommenActivity.this, "onComplete: " + response.toString(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(RecommenActivity.this, "onComplete: " + e.errorMessage,
					Toast.LENGTH_SHORT).show();
		}

	};

	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				mTencent.shareToQQ(RecommenActivity.this, params, qqShareListener);
			}

		});
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void loadWebView() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
		// Overridden by the LOAD_NO_CACHE call below, which sets the mode that finally applies.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(false); // 设置是否支持缩放，默认true，调用该属性时必须先调用setBuiltInZoomControls(boolean)
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(false); // 设置是否使用内置的缩放机制。如果设置为false，则不可缩放。如果设置为true，你必须使用上面的缩放方法

		webSettings.setJavaScriptEnabled(true);
		// This runs after the false call above, so built-in zoom ends up enabled.
		webSettings.setBuiltInZoomControls(true); // how to show +/- buttons
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setLoadsImagesAutomatically(true); // 自动加载图片
		// Every link tap in the page goes through MyWebViewClient. Without it, links would load
		// inside the WebView.
		webview.setWebViewClient(new MyWebViewClient());
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl("http://203.0.113.10:92/Home/Tuijian/");
	}

	public boolean isNumeric(String str) {
		// The pattern uses matches(), so the whole string must be digits. For example, "123" gives
		// true and "12a" gives false. The star also accepts zero digits, so an empty string gives
		// true.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Inside shouldOverrideUrlLoading, the parameter url hides the activity's url field. It is the
	 * tapped link.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url);
			// goods_id/ is tested first because it also contains id/. Testing id/ first would send
			// goods links to the news screen. For example, ".../goods_id/42.html" leaves
			// "42.html". The first "." is at index 2, which gives "42" and opens GoodsDelActivity
			// with the extra goods_id = "42".
			int index = url.indexOf("goods_id/");
			Log.e("index", index + "");
			if (index != -1) {
				String newUrl = url.substring(
						index + "goods_id/".length(), url.length());
				System.out.println(newUrl);
				int pointIndex = newUrl.indexOf(".");
				if (pointIndex != -1) {
					String goods_id = newUrl.substring(0, pointIndex);
					System.out.println(goods_id);
					if (isNumeric(goods_id)) {
						System.out.println("haha");
						Intent intent = new Intent(
								RecommenActivity.this,
								GoodsDelActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					}
				}
			} else {
				// Takes the text after the first id/ up to the next ".". For example,
				// ".../id/7.html" gives "7", which goes to NewsDelActivity in a Bundle under key
				// "id".
				int idIndex = url.indexOf("id/");

				Log.e("dex", idIndex + "");

				if (idIndex != -1) {

					String url2 = url.substring(idIndex + "id/".length(),
							url.length());

					System.out.println(url2);

					int pointIndex = url2.indexOf(".");

					if (pointIndex != -1) {

						String id = url2.substring(0, pointIndex);

						System.out.println(id);

						if (isNumeric(id)) {
							System.out.println("hehe");
							Intent intent = new Intent(
									RecommenActivity.this,
									NewsDelActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", id);
							intent.putExtras(bundle);
							startActivity(intent);
						}

					}
				} else {
					// Same extraction for url/. A numeric value goes to SearchActivity under key
					// "tp".
					int urlIndex = url.indexOf("url/");
					Log.e("temp", urlIndex + "");
					if (urlIndex != -1) {
						String tempUrl = url.substring(urlIndex + "url/".length(),
								url.length());

						System.out.println(tempUrl);

						int pointIndex = tempUrl.indexOf(".");

						if (pointIndex != -1) {

							String tp = tempUrl.substring(0, pointIndex);

							System.out.println("tp" + tp);

							if (isNumeric(tp)) {
								System.out.println("heihei");
								Intent intent = new Intent(
										RecommenActivity.this,
										SearchActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("tp", tp);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}
					}
				}
			}
			// It always returns true, so the WebView never loads a tapped link itself. Links that
			// match no pattern, or whose value is not numeric, do nothing.
			return true;
		}

	}

    @Override
    public void onRefresh() {

        // The Handler is created on the thread that calls onRefresh and runs the reload on it
        // after 3000 ms. It reloads the fixed start page, not whatever page is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	webview.loadUrl("http://203.0.113.10:92/Home/Tuijian/");
                // Stops the pull-to-refresh spinner. Without this call it keeps spinning after the
                // reload.
                swipeLayout.setRefreshing(false);
            }
        }, 3000);

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recommen, menu);
		// Returning true makes the inflated menu display.
		return true;
	}
}
