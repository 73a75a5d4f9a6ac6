/*
 * Lets a user reset a forgotten password by phone number, SMS verification code and a new
 * password. The user first requests a code, which starts a 60-second countdown on the request
 * label and disables it until the countdown ends or the send fails. Submitting the form checks
 * every field locally, then posts mobile, code and new password together. Each request is built by
 * an HttpReq object with genParams, sent with FinalHttp, and its JSON reply is parsed into
 * HttpResult, where retcode 2000 counts as success. The countdown timer is shared between the
 * request handler, the send callbacks and onDestroy.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpReqSendVerCode;
import com.velmelio.parent.http.HttpReqUpdatePssd;
import com.velmelio.parent.http.HttpReqVerifiCode;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class LookingPsdActivity extends Activity{

	private ImageView img_lookingpsd_back;//返回键

	
	private EditText edt_lookingpsd_mobile;//手机号码
	private EditText edt_lookingpsd_code;//验证码
	private EditText edt_lookingpsd_newpsd;//新密码
	private EditText edt_lookingpsd_newspsd;//重复新密码
	private Button btn_lookingpsd_ok;//确定
	
	private TextView txt_lookingpsd_login;//登录按钮
	private TextView txt_lookingpsd_huoqu;//获取验证码
	/**
	 * Stays null until the first code request, and a new timer replaces it on each request, so
	 * onDestroy must null-check it.
	 */
	private MyCount mc;//倒计时
	//progressbar
	private ProgressBar proBar_looking_wait;//进度条
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_looking_psd);
		viewInit();
	}
	public void viewInit() {
		img_lookingpsd_back= (ImageView) findViewById(R.id.img_lookingpsd_back);
		img_lookingpsd_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();		
			}
		});
		edt_lookingpsd_mobile= (EditText) findViewById(R.id.edt_lookingpsd_mobile);
		edt_lookingpsd_code= (EditText) findViewById(R.id.edt_lookingpsd_code);
		edt_lookingpsd_newpsd= (EditText) findViewById(R.id.edt_lookingpsd_newpsd);
		edt_lookingpsd_newspsd= (EditText) findViewById(R.id.edt_lookingpsd_newspsd);
		proBar_looking_wait= (ProgressBar) findViewById(R.id.proBar_looking_wait);
		btn_lookingpsd_ok= (Button) findViewById(R.id.btn_lookingpsd_ok);
		btn_lookingpsd_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order and only the first failing one shows a toast. For example, a
				// 10-digit mobile stops at the length check. The code request is not checked for
				// length, and the update runs only when every check passes.
				if (edt_lookingpsd_mobile.getText().toString().equals("")) {
					CustomToast.showToast(getBaseContext(), "手机号不能为空", 1000);
				}else if (edt_lookingpsd_mobile.getText().toString().length()<11) {
					CustomToast.showToast(getBaseContext(), "手机长度不能小于11位", 1000);
				}else if (edt_lookingpsd_code.getText().toString().equals("")) {
					CustomToast.showToast(getBaseContext(), "验证码不能为空", 1000);
				}else if (edt_lookingpsd_newpsd.getText().toString().equals("")) {
					CustomToast.showToast(getBaseContext(), "重置密码不能为空", 1000);
				}else if (edt_lookingpsd_newpsd.getText().toString().length()<6) {
					CustomToast.showToast(getBaseContext(), "密码长度最低6位，请重新设置", 2000);
				}else if (edt_lookingpsd_newspsd.getText().toString().equals("")) {
					CustomToast.showToast(getBaseContext(), "重复密码不能为空", 1000);
				}else if (!edt_lookingpsd_newspsd.getText().toString().equals(edt_lookingpsd_newpsd.getText().toString())) {
					CustomToast.showToast(getBaseContext(), "重复密码与重置密码不相等", 2000);
				}else{
					proBar_looking_wait.setVisibility(View.VISIBLE);
					
					// Skips the separate verification call, because the update request carries the
					// code itself.
					updatePssdMethod();
				}
				
			}
		});
		txt_lookingpsd_login= (TextView) findViewById(R.id.txt_lookingpsd_login);
		txt_lookingpsd_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_lookingpsd_huoqu=(TextView) findViewById(R.id.txt_lookingpsd_huoqu);
		txt_lookingpsd_huoqu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (edt_lookingpsd_mobile.getText().toString().equals("")) {
					CustomToast.showToast(getBaseContext(), "手机号不能为空", 1000);
				}else if (edt_lookingpsd_mobile.getText().toString().length()<11) {
					CustomToast.showToast(getBaseContext(), "手机号长度不能小于11位", 1000);
				}else{
					// Starts the countdown before the request is sent, so the label is disabled at
					// once. The send callbacks cancel it again on any non-2000 reply or network
					// failure.
					mc=new MyCount(60000, 1000);
					mc.start();
					// Blocks repeated code requests until onFinish or a failed send makes the
					// label clickable again.
					txt_lookingpsd_huoqu.setClickable(false);
					sendVerCode();
				}
			}
		});
	}
	/**
	 * 获取验证码方法
	 */
	public void sendVerCode() {
		// Repeats the click handler's checks, so the method also guards calls made from elsewhere.
		if(edt_lookingpsd_mobile.getText().toString().equals("")){
			CustomToast.showToast(getBaseContext(), "手机号不能为空", 1000);
		}else if (edt_lookingpsd_mobile.getText().toString().length()<11) {
			CustomToast.showToast(getBaseContext(), "手机号长度不为11位", 1000);
		}else{
			HttpReqSendVerCode sendVerCode = new HttpReqSendVerCode();
			sendVerCode.setMobile(edt_lookingpsd_mobile.getText().toString());
			sendVerCode.genParams();
			FinalHttp httpSendCode = new FinalHttp();
			httpSendCode.post(sendVerCode.getFuncName(), sendVerCode, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The cast assumes FinalHttp delivers the response body as a String.
					Log.e("获取验证码服务端返回结果为:", (String) t);
					Gson gsonSendCode =new Gson();
					HttpResult result = gsonSendCode.fromJson((String) t, HttpResult.class);
					String msg =result.getMsg();
					// The retcode must be a decimal integer string for parseInt to succeed.
					int code =Integer.parseInt(result.getRetcode());
					// On success nothing changes, and the countdown keeps running until onFinish.
					if (code==2000) {
					}else{
						// cancel() does not trigger onFinish, so the label text and clickability
						// are restored by hand here and in onFailure.
						mc.cancel();
						txt_lookingpsd_huoqu.setText("获取验证码");
						txt_lookingpsd_huoqu.setClickable(true);
						CustomToast.showToast(getBaseContext(), msg, 1000);
					}
				}
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mc.cancel();
					txt_lookingpsd_huoqu.setText("获取验证码");
					txt_lookingpsd_huoqu.setClickable(true);
					CustomToast.showToast(getBaseContext(), "网络出现状况，请检查玩网络", 1000);
				}
			});
		}
	}
	/**
	 * 验证验证码方法
	 */
	public void verifiCodeMethod() {
		if(edt_lookingpsd_mobile.getText().toString().equals("")){
			CustomToast.showToast(getBaseContext(), "手机号不能为空", 1000);
		}else if (edt_lookingpsd_code.getText().toString().equals("")) {
			CustomToast.showToast(getBaseContext(), "验证码不能为空", 1000);
		}else{
			// Posts mobile and code only; on retcode 2000 it chains into updatePssdMethod,
			// otherwise it hides the progress bar and shows the server's message.
			HttpReqVerifiCode verifiCode = new HttpReqVerifiCode();
			verifiCode.setCode(edt_lookingpsd_code.getText().toString());
			verifiCode.setMobile(edt_lookingpsd_mobile.getText().toString());
			verifiCode.genParams();
			FinalHttp httpVerifiCode = new FinalHttp();
			httpVerifiCode.post(verifiCode.getFuncName(), verifiCode, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					super.onSuccess(t);
					Log.e("验证验证码服务端返回结果为:", (String) t);
					Gson gsonCode =new Gson();
					HttpResult result = gsonCode.fromJson((String) t, HttpResult.class);
					String msg =result.getMsg();
					int code =Integer.parseInt(result.getRetcode());
					if (code==2000) {
						updatePssdMethod();
					}else{
						CustomToast.showToast(getBaseContext(), msg, 1000);
						proBar_looking_wait.setVisibility(View.GONE);
					}
				}
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					proBar_looking_wait.setVisibility(View.GONE);
					CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);
				}
			});
		}
	}
	/**
	 * 更新用户密码
	 */
	public void updatePssdMethod() {
		// Does no field checks of its own and relies on the caller having validated mobile, code
		// and password.
		Log.e("修改密码方法", "修改密码方法");
		HttpReqUpdatePssd updatePssd = new HttpReqUpdatePssd();
		updatePssd.setMobile(edt_lookingpsd_mobile.getText().toString());
		updatePssd.setPassword(edt_lookingpsd_newpsd.getText().toString());
		updatePssd.setCode(edt_lookingpsd_code.getText().toString());
		updatePssd.genParams();
		FinalHttp httpUpdatePssd = new FinalHttp();
		httpUpdatePssd.post(updatePssd.getFuncName(), updatePssd, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("修改密码服务端返回结果为：", (String) t);
				Gson gsonUpPssd = new Gson();
				HttpResult updateResult = gsonUpPssd.fromJson((String) t,  HttpResult.class);
				String msg = updateResult.getMsg();
				int code = Integer.parseInt(updateResult.getRetcode());
				// On success the activity closes, returning to the screen that opened it, so the
				// progress bar is never hidden here.
				if (code==2000) {
						CustomToast.showToast(getBaseContext(), "修改成功", 1000);
						finish();
					}else{
						proBar_looking_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), msg, 1000);
					}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				proBar_looking_wait.setVisibility(View.GONE);
				CustomToast.showToast(getBaseContext(), "网络出现状况，请检查玩网路", 1000);
			}
		});
	}
	
	/**
	 * 倒计时
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resets the label the same way as the failed-send paths, which allows another
			// request.
			txt_lookingpsd_huoqu.setText("获取验证码");
			txt_lookingpsd_huoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59500 ms left shows "59".
			txt_lookingpsd_huoqu.setText(millisUntilFinished / 1000 + "");

		}
	}
	/**
	 * 方法销毁
	 */
	@Override
	protected void onDestroy() {
		// mc is null if no code was ever requested. Cancelling stops ticks from updating the label
		// after the activity is destroyed.
		if (mc != null) {
			// 取消计时器
			mc.cancel();
			txt_lookingpsd_huoqu.setClickable(true);
		}
		super.onDestroy();
	}
}
