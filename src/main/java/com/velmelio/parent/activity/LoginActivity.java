/*
 * Checks the phone number and password typed in, then posts them together with the JPush
 * registration ID to the login endpoint. A reply with retcode 2000 has its uid and tokens cached,
 * and r_token is used to connect to RongIM. A successful connection records the Rong user id and
 * registers a user info provider. It then either finishes or opens UserInfoActivity when the
 * profile is incomplete. The login button is disabled while a request is pending and re-enabled on
 * each reply path and in onResume. The alias, sex and user_icon fields are filled by the login
 * reply and read later by the connect callback, so connect has to follow a successful login.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpReqLogin;
import com.velmelio.parent.http.HttpResLogin;
import com.velmelio.parent.page.App;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.MyUserInfoProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.notification.PushNotificationMessage;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class LoginActivity extends Activity {

	private ImageView image_login_changpsd;
	private TextView txt_login_kankan;
	private EditText edt_login_tell, edt_login_pssd;
	private Button btn_login_login, btn_login_regist;
	private ProgressBar proBar_login_wait;
	/**
	 * Set from the login reply in the 2000 case and read after the RongIM connection succeeds, to
	 * decide whether the user must complete their profile.
	 */
	private String alias = null; // 昵称
	private String sex = null;// 性别的数据

	private String user_icon = null;// 头像的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		JPushInterface.setDebugMode(true);

		JPushInterface.init(this);

		JPushInterface.getRegistrationID(getApplicationContext());

		// The registration ID is read after JPush init and kept in device_id, which loginMethod
		// sends as the device token.
		device_id = JPushInterface.getRegistrationID(getApplicationContext());

		System.out.println("设备号:" + device_id);

		setContentView(R.layout.activity_login);
		Viewinit();
	}

	private void Viewinit() {
		edt_login_tell = (EditText) findViewById(R.id.edt_login_tell);
		edt_login_pssd = (EditText) findViewById(R.id.edt_login_pssd);

		image_login_changpsd = (ImageView) findViewById(R.id.image_login_changpsd);
		txt_login_kankan = (TextView) findViewById(R.id.txt_login_kankan);
		proBar_login_wait = (ProgressBar) findViewById(R.id.proBar_login_wait);

		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("登录", "denglu");
				// Checks run in order: empty phone, phone shorter than 11 characters, empty
				// password, password shorter than 6 characters. The first failing check shows its
				// toast and nothing is sent, so "1380000" (7 characters) stops at the length
				// toast.
				if (edt_login_tell.getText().toString().equals("")) {
					CustomToast.showToast(LoginActivity.this.getBaseContext(),
							"手机号不能为空", 1000);
				} else if (edt_login_tell.getText().toString().length() < 11) {
					CustomToast.showToast(LoginActivity.this.getBaseContext(),
							"手机号长度不能小于11位", 1000);
				} else if (edt_login_pssd.getText().toString().equals("")) {
					CustomToast.showToast(LoginActivity.this.getBaseContext(),
							"密码不能为空", 1000);
				} else if (edt_login_pssd.getText().toString().length() < 6) {
					CustomToast.showToast(LoginActivity.this.getBaseContext(),
							"密码长度不能小于6位", 1000);
				} else {
					// The progress bar is shown and the button disabled so that repeated taps do
					// not send a second request while this one is pending; every reply path turns
					// the button back on.
					proBar_login_wait.setVisibility(View.VISIBLE);
					loginMethod();// 登录提交相应服务端的方法
					btn_login_login.setClickable(false);

				}

			}
		});
		btn_login_regist = (Button) findViewById(R.id.btn_login_regist);
		image_login_changpsd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						LookingPsdActivity.class);
				startActivity(intent);
			}
		});
		btn_login_regist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(LoginActivity.this,
						RegistActivity.class);
				startActivity(intent);

			}
		});

	}

	private String device_id;// 推送id

	/**
	 * 登录提交相应服务端的方法
	 */
	public void loginMethod() {
		// The request object itself is posted as the parameters after genParams, and its
		// getFuncName value is used as the URL.
		HttpReqLogin httpReqLogin = new HttpReqLogin();
		httpReqLogin.setDevice_token(device_id);
		Log.e("传入服务端的设备号为：",device_id);
		httpReqLogin.setMobile(edt_login_tell.getText().toString());
		httpReqLogin.setPassword(edt_login_pssd.getText().toString());
		httpReqLogin.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(httpReqLogin.getFuncName(), httpReqLogin,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Gson gson = new Gson();
						// The reply is parsed twice: first as HttpResult for retcode and msg,
						// then, only for 2000, as HttpResLogin for the data block. The retcode
						// string is converted with parseInt, and any other code shows the server's
						// msg.
						HttpResult httpResult = gson.fromJson((String) t,
								HttpResult.class);
						String msg = httpResult.getMsg();

						switch (Integer.parseInt(httpResult.getRetcode())) {
						case 2000:
							btn_login_login.setClickable(true);
							HttpResLogin httpResLogin = gson.fromJson(
									(String) t, HttpResLogin.class);
							String uid = httpResLogin.getData().getUid();
							alias = httpResLogin.getData().getAlias();
							user_icon = httpResLogin.getData().getUser_icon();
							sex = httpResLogin.getData().getSex();
							System.out.println("我的登录数据" + alias + "~~~~~~~~~~~"
									+ user_icon + "~~~~~~~~~~~~~~~~`" + sex);

							/** 文件缓存方式保存uid **/
							CacheUtils.putString(LoginActivity.this, "uid", uid);
							// uid, req_token and r_token are cached under their own names, and
							// r_token is also passed to connect.
							String req_token = httpResLogin.getData()
									.getReq_token();
							CacheUtils.putString(LoginActivity.this, "req_token", req_token);
							final String r_token = httpResLogin.getData()
									.getR_token();
							CacheUtils.putString(LoginActivity.this, "r_token", r_token);
							// 通知融云服务器
							RongIM.setOnReceivePushMessageListener(new MyReceivePushMessageListener());
							connect(r_token);
							break;
						default:
							btn_login_login.setClickable(true);
							CustomToast.showToast(LoginActivity.this
									.getBaseContext(), msg, 1000);
							proBar_login_wait.setVisibility(View.GONE);

							break;
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						btn_login_login.setClickable(true);
						proBar_login_wait.setVisibility(View.GONE);
						CustomToast.showToast(
								LoginActivity.this.getBaseContext(), "网络出现状况，请检查网络",
								1000);
					}

				});

	}

	/**
	 * 融云的distoken--
	 * 
	 * @param token
	 */
	private void connect(String token) {
		System.out.println("连接1");
		// Connects only when the current process name equals the package name; in any other
		// process the method returns without connecting.
		if (getApplicationInfo().packageName.equals(App
				.getCurProcessName(getApplicationContext()))) {

			System.out.println("连接2");

			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					// An incorrect token only hides the progress bar, with no toast.
					proBar_login_wait.setVisibility(View.GONE);
					System.out.println("失败");

				}

				@Override
				public void onSuccess(String userid) {

					CacheUtils.putString(LoginActivity.this, "userid", userid);
					// Result code 1111 tells the starting activity that login and connection
					// succeeded.
					LoginActivity.this.setResult(1111);
					System.out.println("连接成功");

					MyUserInfoProvider provider = new MyUserInfoProvider(
							LoginActivity.this);
					RongIM.setUserInfoProvider(provider, true);
					provider.getUserInfo(userid);
					proBar_login_wait.setVisibility(View.GONE);
					
					// The home mark is cleared before the screen closes, on either branch below.
					isFromHome();
					
					CacheUtils.putString(LoginActivity.this, "rong_id", userid);

					// If alias, icon and sex are all non-empty, the screen just finishes. If any
					// of them is null or empty, UserInfoActivity opens with from="Login" and the
					// typed mobile number.
					if (!TextUtils.isEmpty(alias) && !TextUtils.isEmpty(user_icon) && !TextUtils.isEmpty(sex)) {
						finish();
					} else {
						CustomToast.showToast(LoginActivity.this,
								"请完善您的资料", 1000);
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this,
								UserInfoActivity.class);
						intent.putExtra("from", "Login");
						intent.putExtra("mobile", edt_login_tell.getText().toString());
						startActivity(intent);
						finish();
					}

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					System.out.println("失败" + errorCode);
					proBar_login_wait.setVisibility(View.GONE);
					CustomToast.showToast(LoginActivity.this.getBaseContext(),
							"连接服务器失败，请稍后再试", 1000);

				}
			});
		}
	}

	private class MyReceivePushMessageListener implements
			RongIMClient.OnReceivePushMessageListener {

		@Override
		public boolean onReceivePushMessage(PushNotificationMessage arg0) {
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enabled so that coming back from the register or password screens leaves the login
		// button usable.
		btn_login_login.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btn_login_login.setClickable(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) clears the home mark and finishes; the key
		// event is still passed to super in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
			isFromHome();
			finish();
			Log.e("登陆手机返回键finish","登陆手机返回键finish");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 若存在首页标记，则清空该标记并通知首页刷新
	 */
	private void isFromHome() {
		// The mark is changed only when it is neither null nor empty. For example, mark "x"
		// becomes "" and refresh becomes "1", which tells the home screen to reload; a null or ""
		// mark leaves both keys untouched.
		if (CacheUtils.getString(LoginActivity.this, "mark", null) != null) {
			if (!"".equals(CacheUtils.getString(LoginActivity.this, "mark", null))) {
				Log.e("登陆清空赋值--", "登陆清空赋值");
				CacheUtils.putString(LoginActivity.this, "mark", "");
				CacheUtils.putString(LoginActivity.this, "refresh", "1");
			}
		}
	}
}
