/*
 * Drives user sign-up: the form fields are validated locally, a verification code is requested by
 * SMS, the entered code is checked with the server and, only if that check succeeds, the
 * registration request is posted. All three requests go through FinalHttp with AjaxCallBack
 * handlers that parse a JSON HttpResult and treat retcode 2000 as success. A 60-second MyCount
 * timer locks the get-code label between requests. An optional avatar is picked from the gallery
 * or the camera, cropped, shown and uploaded on a worker thread. The upload stores the returned
 * URL in pic_1, which registMethod reads later.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpReqSendVerCode;
import com.velmelio.parent.http.HttpReqVerifiCode;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpReqRegist;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.YCFileUpload;
import com.velmelio.parent.utils.YCUploadCallBack;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistActivity extends Activity {

	private TextView txt_regist_login;
	private TextView txt_regist_huoqu;
	private EditText edt_regist_name;
	private EditText edt_regist_sax;
	private EditText edt_regist_mobile;
	private EditText edt_regist_code;
	private EditText edt_regist_newpsd;
	private EditText edt_regist_newspsd;
	private ImageView iamge_regist_head;
	/**
	 * Push registration id read in onCreate and sent as the device token in registMethod.
	 */
	private String device_id;
	private Button btn_regist_ok;
	/**
	 * Root view of the photo-source dialog, replaced each time showMenuWindow2 inflates it.
	 */
	private View v;
	private ProgressBar proBar_regist_wait;

	/**
	 * Countdown for the get-code label; null until the first code request, which is why onDestroy
	 * checks it.
	 */
	private MyCount mc;

	/**
	 * Avatar URL returned by the upload; stays null until an upload succeeds, and registMethod
	 * then leaves the icon unset.
	 */
	private String pic_1;

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Request codes keep the three onActivityResult sources apart: gallery pick, camera capture,
	 * then crop.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this has to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		JPushInterface.getRegistrationID(getApplicationContext());

		// 获取注册时极光推送的设备号
		device_id = JPushInterface.getRegistrationID(getApplicationContext());
		System.out.println("注册获取设备号:" + device_id);

		// Must run before viewInit, because findViewById returns null until the layout is set.
		setContentView(R.layout.activity_regist);

		viewInit();
	}

	/**
	 * 控件的初始化和监听
	 */
	public void viewInit() {
		edt_regist_name = (EditText) findViewById(R.id.edt_regist_name);
		edt_regist_sax = (EditText) findViewById(R.id.edt_regist_sax);
		edt_regist_mobile = (EditText) findViewById(R.id.edt_regist_mobile);
		edt_regist_code = (EditText) findViewById(R.id.edt_regist_code);
		edt_regist_newpsd = (EditText) findViewById(R.id.edt_regist_newpsd);
		edt_regist_newspsd = (EditText) findViewById(R.id.edt_regist_newspsd);
		iamge_regist_head = (ImageView) findViewById(R.id.iamge_regist_head);
		proBar_regist_wait = (ProgressBar) findViewById(R.id.proBar_regist_wait);

		btn_regist_ok = (Button) findViewById(R.id.btn_regist_ok);
		btn_regist_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and only the first failure shows a toast. For example, a
				// 10-digit mobile stops at the length check even when the passwords also differ.
				if (edt_regist_mobile.getText().toString().equals("")) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"手机号不能为空", 1000);
				} else if (edt_regist_mobile.getText().toString().length() < 11) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"手机号不能小于11位", 1000);
				} else if (edt_regist_code.getText().toString().equals("")) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"验证码不能为空", 1000);
				} else if (edt_regist_newpsd.getText().toString().equals("")) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"登录密码不能为空", 1000);
				} else if (edt_regist_newpsd.getText().toString().length() < 6) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"登录密码不能小于6位", 1000);
				} else if (edt_regist_newspsd.getText().toString().equals("")) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"重复密码不能为空", 1000);
				} else if (!edt_regist_newspsd.getText().toString()
						.equals(edt_regist_newpsd.getText().toString())) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"重复密码与登录密码不相等", 1000);
				} else {
					// The progress bar shown here is hidden on every failure path of the verify
					// and register callbacks, and on register success.
					proBar_regist_wait.setVisibility(View.VISIBLE);
					verifiCodeMethod();
				}
			}
		});

		txt_regist_login = (TextView) findViewById(R.id.txt_regist_login);
		txt_regist_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		txt_regist_huoqu = (TextView) findViewById(R.id.txt_regist_huoqu);
		txt_regist_huoqu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (edt_regist_mobile.getText().toString().equals("")) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"手机号不能为空", 1000);
				} else if (edt_regist_mobile.getText().toString().length() < 11) {
					CustomToast.showToast(RegistActivity.this.getBaseContext(),
							"手机号长度不能小于11位", 1000);
				} else {
					// 60000 ms with 1000 ms ticks, so the label counts down in whole seconds until
					// onFinish restores it.
					mc = new MyCount(60000, 1000);
					mc.start();
					// Disabled before the request goes out so repeated taps cannot send duplicate
					// code requests while the countdown runs.
					txt_regist_huoqu.setClickable(false);
					sendVerCode();
				}
			}
		});

		// 选择头像
		iamge_regist_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMenuWindow2();
			}
		});
	}

	public void showMenuWindow2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		v = View.inflate(this, R.layout.btn_dialog_photo_topic, null);
		// Zero padding lets the inflated layout fill the dialog edge to edge.
		dialog.setView(v, 0, 0, 0, 0);
		Button bottomOpenPhtots,// 由相册获取图片
		bottomOpenCamera,// 由照相获取图片
		bottomHideMenu;// 隐藏菜单栏
		bottomOpenPhtots = (Button) v
				.findViewById(R.id.df_myself_topic_openPhtots);
		bottomOpenCamera = (Button) v
				.findViewById(R.id.df_myself_topic_openCamera);
		bottomHideMenu = (Button) v.findViewById(R.id.df_myself_topic_hideMenu);
		bottomOpenPhtots.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dialog.dismiss();
			}
		});
		bottomOpenCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo goes to a fixed DCIM file only when storage is mounted.
				// onActivityResult rebuilds the same path to find it, so the two paths must stay
				// identical.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File file = new File(path, IMAGE_FILE_NAME);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
				}

				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});
		bottomHideMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Window attributes are changed after show(). Alpha 0.8 makes the sheet translucent, and
		// the width is set to the full display width so it spans the screen at the bottom.
		dialog.show();
		Window window = dialog.getWindow();
		// 设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.personal_info_bottom_dialog);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.8f;
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		wl.width = d.getWidth();
		window.setAttributes(wl);
	}

	/**
	 * 获取验证码
	 */
	public void sendVerCode() {
		// The click handler already applies these checks before calling, so from there only the
		// else branch runs.
		if (edt_regist_mobile.getText().toString().equals("")) {
			CustomToast.showToast(RegistActivity.this.getBaseContext(),
					"手机号不能为空", 1000);
		} else if (edt_regist_mobile.getText().toString().length() < 11) {
			CustomToast.showToast(RegistActivity.this.getBaseContext(),
					"手机号长度不为11位", 1000);
		} else {
			HttpReqSendVerCode sendVerCode = new HttpReqSendVerCode();
			sendVerCode.setMobile(edt_regist_mobile.getText().toString());
			sendVerCode.genParams();
			FinalHttp finalHttp = new FinalHttp();
			// The post is asynchronous; the callbacks run later, after the countdown has already
			// started.
			finalHttp.post(sendVerCode.getFuncName(), sendVerCode,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							Log.e("获取验证码服务端返回结果为:", (String) t);
							Gson gson = new Gson();
							HttpResult result = gson.fromJson((String) t,
									HttpResult.class);
							String msg = result.getMsg();
							// retcode is parsed as an int, and only 2000 counts as success.
							int code = Integer
									.parseInt(result.getRetcode());
							// On success nothing changes, so the user must wait out the countdown.
							// Any other code stops the timer and makes the label usable again.
							if (code != 2000) {
								mc.cancel();
								txt_regist_huoqu.setText("获取验证码");
								txt_regist_huoqu.setClickable(true);
								CustomToast.showToast(
										RegistActivity.this.getBaseContext(),
										msg, 1000);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A network failure resets the label the same way as a rejected
							// request.
							mc.cancel();
							txt_regist_huoqu.setText("获取验证码");
							txt_regist_huoqu.setClickable(true);
							CustomToast.showToast(RegistActivity.this
									.getBaseContext(), "网络出现状况，请检查玩网络",
									1000);
						}
					});
		}
	}

	/**
	 * 验证码校验
	 */
	public void verifiCodeMethod() {
		// Same guard pattern as sendVerCode; the button handler has already checked these fields.
		if (edt_regist_mobile.getText().toString().equals("")) {
			CustomToast.showToast(RegistActivity.this.getBaseContext(),
					"手机号不能为空", 1000);
		} else if (edt_regist_code.getText().toString().equals("")) {
			CustomToast.showToast(RegistActivity.this.getBaseContext(),
					"验证码不能为空", 1000);
		} else {
			HttpReqVerifiCode verifiCode = new HttpReqVerifiCode();
			verifiCode.setCode(edt_regist_code.getText().toString());
			verifiCode.setMobile(edt_regist_mobile.getText().toString());
			verifiCode.genParams();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(verifiCode.getFuncName(), verifiCode,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							Log.e("验证验证码服务端返回结果为:", (String) t);
							Gson gson = new Gson();
							HttpResult result = gson.fromJson((String) t,
									HttpResult.class);
							String msg = result.getMsg();
							int code = Integer
									.parseInt(result.getRetcode());
							// Success chains straight into registMethod with the progress bar
							// still visible; it is hidden only when that request finishes.
							if (code == 2000) {
								registMethod();
								return;
							} else {
								proBar_regist_wait.setVisibility(View.GONE);
								CustomToast.showToast(
										RegistActivity.this.getBaseContext(),
										msg, 1000);
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							proBar_regist_wait.setVisibility(View.GONE);
							CustomToast.showToast(RegistActivity.this
									.getBaseContext(), "网络出现状况，请检查网络",
									1000);
						}
					});
		}
	}

	/**
	 * 注册方法 验证码验证成功后进入此方法
	 */
	public void registMethod() {
        Log.e("注册方法", "注册方法");
        // Only code, device token, mobile and password are always set; icon, sex and alias are
        // added only when present.
        final HttpReqRegist regist = new HttpReqRegist();
		regist.setCode(edt_regist_code.getText().toString());
		regist.setDevice_token(device_id);
		regist.setMobile(edt_regist_mobile.getText().toString());
		regist.setPassword(edt_regist_newpsd.getText().toString());
		// If the user submits before the background upload finishes, pic_1 is still null and no
		// icon is sent.
		if (pic_1 != null) {
			regist.setUser_icon(pic_1);
		}
		if (!(edt_regist_sax.getText().toString().equals(""))) {
			regist.setSex(edt_regist_sax.getText().toString());
		}
		if (!(edt_regist_name.getText().toString().equals(""))) {
			regist.setAlias(edt_regist_name.getText().toString());
		}
		regist.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(regist.getFuncName(), regist,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("注册方法服务端返回结果为：", (String) t);
						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						String msg = result.getMsg();
						int code = Integer
								.parseInt(result.getRetcode());
						// On success the activity finishes, returning to the screen that opened
						// it.
						if (code == 2000) {
							proBar_regist_wait.setVisibility(View.GONE);
							CustomToast.showToast(
									RegistActivity.this.getBaseContext(),
									"注册成功", 1000);
							finish();
							return;
						} else {
							proBar_regist_wait.setVisibility(View.GONE);
							CustomToast.showToast(
									RegistActivity.this.getBaseContext(), msg,
									1000);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						proBar_regist_wait.setVisibility(View.GONE);
						CustomToast.showToast(
								RegistActivity.this.getBaseContext(),
								"网络出现状况，请检查网络", 1000);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled so its ticks stop updating the label of a destroyed activity.
		if(mc!=null){
			//关闭定时器
			mc.cancel();
			txt_regist_huoqu.setClickable(true);
		}
		super.onDestroy();
	}


	/**
     * 从返回码上进行操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	
       // 结果码不等于取消时候执行
       if (resultCode != RESULT_CANCELED) {
          // Gallery and camera results both feed startPhotoZoom, and the crop result then goes to
          // getImageToView. The crop step therefore always comes back under RESULT_REQUEST_CODE.
          switch (requestCode) {
          case IMAGE_REQUEST_CODE:
        	 startPhotoZoom(data.getData());
             break;
          case CAMERA_REQUEST_CODE:
             // sd卡是否可用
	          if (Environment.getExternalStorageState().equals(
	        		  Environment.MEDIA_MOUNTED)) {
	        	  
	          	// Recreates the file the camera intent was told to write to, using the same DCIM
	          	// directory and IMAGE_FILE_NAME.
	          	File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	              File tempFile = new File(path, IMAGE_FILE_NAME);
	              startPhotoZoom(Uri.fromFile(tempFile));
	          } else {
	              Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
	          }
            
             break;
          // A null data intent means the crop returned nothing, so the avatar is left unchanged.
          case RESULT_REQUEST_CODE:
              if (data != null) {
                  getImageToView(data);
              }
              break;
          }
       }
       super.onActivityResult(requestCode, resultCode, data);
    }

	public void startPhotoZoom(Uri uri) {
       // 进行图片的裁剪
       Intent intent = new Intent("com.android.camera.action.CROP");
       // Requests a square 1:1 crop scaled to 340x340. With return-data true the bitmap comes back
       // inside the result extras under "data", which getImageToView reads.
       intent.setDataAndType(uri, "image/*");
       // 裁剪框比例
       intent.putExtra("crop", "true");
       intent.putExtra("aspectX", 1);
       intent.putExtra("aspectY", 1);
       // 输出图片大小比例
       intent.putExtra("outputX", 340);
       intent.putExtra("outputY", 340);
       intent.putExtra("return-data", true);
        
       // The result arrives in onActivityResult under RESULT_REQUEST_CODE.
       startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 显示裁剪后的头像并上传
     */
    private void getImageToView(Intent data) {
       Bundle extras = data.getExtras(); 
       if (extras != null) {
           // This is the bitmap placed in the extras by the crop activity because of return-data.
           final Bitmap photo = extras.getParcelable("data");
           final Drawable drawable = new BitmapDrawable(getResources(), photo);
       
           // The preview is shown right away, before the upload is attempted.
           iamge_regist_head.setImageDrawable(drawable);
           
           // The upload runs off the main thread, so network work does not block the UI.
           new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					YCFileUpload fileUpload = new YCFileUpload();
					fileUpload
							.uploadBitmap(
									"http://203.0.113.1:92/api/api/fileUpload",
									"file", photo, new YCUploadCallBack() {

										@Override
										public void uploadSuccess(Object obj) {
											System.out.println("上传成功" + obj);

											// 处理上传图片返回的url
											JSONObject jsonobj;
											try {
												jsonobj = new JSONObject((String) obj);
												// The "data" field of the upload response is kept as
												// the avatar URL that registMethod sends. A
												// JSONException leaves pic_1 unchanged.
												pic_1 = jsonobj.getString("data");
												System.out.println("我的图片"+pic_1);
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void uploadFailed(Exception e) {
											// Shown only when the upload reports failure; the
											// preview set above stays in place.
											CustomToast.showToast(RegistActivity.this, "图片上传失败，请重新选择", 1000);
										}
									});

				} catch (Exception e1) {

				}
			}
		}).start();
       }

    }

    /**
     * 60秒内禁止获取验证码
     * 
     */
    class MyCount extends CountDownTimer{
		/**
		 * Takes the total duration and the tick interval, both in milliseconds.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// 定时完成以后回调
			
			txt_regist_huoqu.setText("获取验证码");
			// Restores the label text and clickability once the full 60 seconds have passed.
			txt_regist_huoqu.setClickable(true);
		}
		/**
		 * Shows the whole seconds remaining; for example, 45300 ms left displays "45".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// 定时过程中回调
			txt_regist_huoqu.setText(millisUntilFinished/1000 + "");
		}
    	
    }

}
