/*
 * Shows one post passed in as JSON, lists its replies, and lets the user reply to the post,
 * support or oppose it, play its audio and share it. onCreate sets up the QQ, Weibo and WeChat
 * handles. viewInit then binds the views and builds both adapters, and getParamMethod fills a
 * one-row gatList through assignMethod and loads replies into prlList through getTopicListMethod.
 * Each FinalHttp callback edits those shared lists, calls notifyDataSetChanged and writes flags
 * and the post JSON to CacheUtils. SquareDelAdapter draws the post row and sends its clicks back
 * to the activity's request methods. RefreshAudioList keeps play state in the list beans, so each
 * redraw shows the right audio controls.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.PostReplyAdapter;
import com.velmelio.parent.base.ListRefresh;
import com.velmelio.parent.http.HttpReqOnPost;
import com.velmelio.parent.http.HttpReqReplyTopic;
import com.velmelio.parent.http.HttpReqSupportTopic;
import com.velmelio.parent.http.HttpReqTopicallReply;
import com.velmelio.parent.http.HttpResGetAllTopic;
import com.velmelio.parent.http.HttpResGetTopicList;
import com.velmelio.parent.tools.CircularImage;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.AudioPlayer;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.ThreadManager;
import com.velmelio.parent.view.MultiListView;
import com.velmelio.parent.view.SelectPicPopupWindow;
import com.velmelio.parent.weibo.AccessTokenKeeper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.ActivityInvokeAPI;
import com.weibo.sdk.android.sso.SsoHandler;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子
 * */

public class SquarePostActivity extends Activity {
	
	/**
	 * Rows drawn by SquareDelAdapter. assignMethod adds a single bean, so index 0 is the post, and
	 * both a reply success and onActivityResult depend on that.
	 */
	private List<HttpResGetAllTopic> gatList = new ArrayList<HttpResGetAllTopic>();
	/**
	 * Holds the latest parse of jsonString. assignMethod and getTopicListMethod both overwrite it,
	 * so it is not the bean that is displayed.
	 */
	private HttpResGetAllTopic gatBean;
	/**
	 * The bean actually placed in gatList. The list holds this same object, so count and status
	 * changes made through gatList.get(position) also appear when bsBean is serialized into the
	 * "json" cache entry.
	 */
	private HttpResGetAllTopic bsBean;//传入共享偏好参数的
	
	private ImageView img_post_back;//返回键
	private MultiListView liv_post_content;// 第一个listView
	/**
	 * Raw post JSON from the launching intent, kept so the reply list can be reloaded by parsing
	 * it again.
	 */
	private String jsonString;
	private FinalBitmap bt;
	private ProgressBar proBar_post_wait;//progressBar条
	private MultiListView liv_post_reply; // 回复列表
	private PostReplyAdapter prlAdapter;// 回复帖子列表适配器
	private SquareDelAdapter sdAdapter;//帖子帖子适配器
	private Button apiBtn, authBtn, ssoBtn,cancelBtn;
	private TextView mText;
	private TextView txt_post_share;
	/**
	 * Put into the QQ bundle as req_type. A value of 5 switches the bundle to image-only fields,
	 * and 2 adds an audio_url.
	 */
	private int shareType = 1;
	private MediaPlayer mediaPlayer;
	private Gson gson;
	
	private EditText edtTxt_post_reply; // 回复编辑框
	private TextView txt_post_sendMsg; // 发送消息
	
	// diglog设置
	private Button bottomOpenPhtots, bottomOpenCamera, bottomHideMenu;
	//弹出DIALOG的一个View
	private View view;
	//获取设备屏幕高宽
	private int screenHeight;
	private int screenWidth;
	/**
	 * Link sent with the WeChat message and appended to the Weibo text.
	 */
	private String url = "http://www.pgyer.com/erbang";// 微信分享的链接
	private IWXAPI api;	//微信分享api
	private Tencent mTencent;// qq第三方接口
	private Weibo mWeibo;//新浪微博分享的JAVA sdk
	private SelectPicPopupWindow menuWindow; //分享的PopWindow
	private String alisa;
	private Intent it = null;
	/**
	 * Speaker animation of whichever row last started playing. A single field serves all rows, so
	 * stopping it in getView stops the current animation whatever row it came from.
	 */
	private AnimationDrawable ad2;//动画
	/**
	 * Set by getTopicListMethod from the parsed post and sent by replyTopicMethod. It is filled
	 * synchronously when getParamMethod runs in onCreate, before any reply can be sent.
	 */
	private String topic_id;
	
	SsoHandler mSsoHandler;
	// 条目监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_weixinf: // 微信好友
				sendWxReq(0);
				break;
			case R.id.btn_pick_wei_peng:// 微信朋友圈
				sendWxReq(1);
				break;
			case R.id.btn_take_qq:// 腾讯qq
				// With the default shareType 1, the bundle gets title, targetUrl, summary,
				// imageUrl, appName, req_type 1 and cflag from mExtraFlag, and is then handed to
				// doShareToQQ.
				final Bundle params = new Bundle();
				// 类型5为纯图片分享
				if (shareType != 5) {
					params.putString("title", title);
					params.putString("targetUrl", "http://www.pgyer.com/erbang");
					params.putString("summary", "测试内容");
				}

				if (shareType == 5) {		
					params.putString("imageLocalUrl", "");
				} else {
					params.putString("imageUrl",
							"http://203.0.113.10:92/Uploads/Picture/sharelogo.png");// 远程图片路径
				}
				
				if (shareType == 5) {
					params.putString("imageLocalUrl",
							"http://203.0.113.10:92/Uploads/Picture/sharelogo.png");// 远程图片路径
				} else {
					params.putString("imageUrl",
							"http://203.0.113.10:92/Uploads/Picture/sharelogo.png");// 远程图片路径
				}
				params.putString("appName", "育儿帮");
				params.putInt("req_type", shareType);// 分享的类型
				params.putInt("cflag", mExtraFlag);// 分享附加功能，默认0

				if (shareType == 2) {
					params.putString("audio_url",
							"http://203.0.113.10:92/Uploads/Picture/sharelogo.png");
				}

				// mExtraFlag is tested bit by bit: value 1 shows a toast about the Qzone popup and
				// value 2 a toast about the hidden Qzone option. Because of the else-if, only the
				// first toast shows when both bits are set. With the default 0, neither shows.
				if ((mExtraFlag & 1) != 0) {
					Toast.makeText(SquarePostActivity.this, "在好友选择列表会自动打开分享到qzone的弹窗~~~",
							Toast.LENGTH_SHORT).show();
				} else if ((mExtraFlag & 2) != 0) {
					Toast.makeText(SquarePostActivity.this, "在好友选择列表隐藏了qzone分享选项~~~",
							Toast.LENGTH_SHORT).show();
				}
				doShareToQQ(params);
				break;
			case R.id.btn_pick_sina:// 新浪微博
				// The Weibo text is the post title, a newline, a download label and url. title is
				// whatever the adapter drew last.
				ActivityInvokeAPI.openSendWeibo(SquarePostActivity.this, title + "\n" + "下载地址" + url,
						null, "", "", "", "");
				break;
	
			default:
				break;
			}
		}
	};
	
	/**
	 * Assigned in SquareDelAdapter.getView each time the post row is drawn, and read by every
	 * share path as the share text.
	 */
	String title;
	// QQ分享附加功能
	private int mExtraFlag = 0x00;

	/**
	 * Reply rows for PostReplyAdapter. getTopicListMethod only appends, so callers clear this list
	 * before calling it again.
	 */
	private List<HttpResGetTopicList> prlList = new ArrayList<HttpResGetTopicList>();
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		//去除标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_square_post);
		// mTencent and api are used by the share handlers and by onActivityResult, so they are
		// created here before any of those can run.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		// CONSUMER_KEY and REDIRECT_URL are static constants declared at the end of the class, so
		// they are initialized before any instance exists.
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		this.regToWx();
		gson = new Gson();
		bt = FinalBitmap.create(this);
		// viewInit must run before getParamMethod. assignMethod sets sdAdapter on
		// liv_post_content, and the list callbacks use prlAdapter, proBar_post_wait and screenWidth, all
		// set in viewInit.
		viewInit();
		getParamMethod();
	}
	
	// 获取传来的参数
	public void getParamMethod() {
		// Reads the post JSON, the mobile used as the private chat target and alisa from the
		// intent. It then records the visit, fills the post row and requests the replies with tab
		// 0.
		Intent intent = getIntent();
		jsonString = intent.getStringExtra("jsonString");
		mobile = intent.getStringExtra("mobile");
		alisa = intent.getStringExtra("alisa");
		// 浏览记录：每条帖子JSON后接一个逗号
		CacheUtils.putString(this, "RECORED", CacheUtils.getString(this, "RECORED", "") + jsonString + ",");
		assignMethod(jsonString); // 赋值
		getTopicListMethod(jsonString,0); // 评论列表
		
	}
	
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 注册到微信上
	public void regToWx(){
		// Registers the app id with the WeChat API. sendWxReq sends through the returned api, so
		// this must run before any WeChat share.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}
	
	/**
	 * Binds every view and click listener and creates both adapters over the still-empty gatList
	 * and prlList. The adapters are attached to their lists later, once the data is in place.
	 */
	public void viewInit(){
		
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Raw display pixels. screenWidth later sizes the post picture as a square, so a 1080-wide screen
		// gives 1080 x 1080.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		gatBean = new HttpResGetAllTopic();
		edtTxt_post_reply = (EditText) findViewById(R.id.edtTxt_post_reply);
		txt_post_sendMsg = (TextView) findViewById(R.id.txt_post_sendMsg);
		txt_post_sendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A stored uid that is non-null and non-empty counts as logged in. Otherwise
				// LoginActivity opens and this screen finishes. The same uid test guards the chat,
				// support and oppose buttons.
				if (CacheUtils.getString(SquarePostActivity.this,
						"uid", null) != null
						&& (!"".equals(CacheUtils.getString(
								SquarePostActivity.this, "uid", null)))) {
					// Only the exactly empty string is rejected, so text made only of spaces is
					// still sent.
					if (edtTxt_post_reply.getText().toString().equals("")) {
						CustomToast.showToast(getBaseContext(), "回复内容不可以为空", 2000);
					} else {
						// Every outcome of replyTopicMethod's callbacks, success, error code or
						// network failure, sets the progress bar back to GONE.
						proBar_post_wait.setVisibility(View.VISIBLE);
						replyTopicMethod();
					}
				} else {
					Intent intent = new Intent(
							SquarePostActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		img_post_back = (ImageView) findViewById(R.id.img_post_back);
		img_post_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SquarePostActivity.this.finish();
			}
		});
		
		liv_post_content = (MultiListView) findViewById(R.id.liv_post_content);
		// The adapter keeps a reference to the gatList object itself, so the row that assignMethod
		// adds later shows up without building a new adapter.
		sdAdapter = new SquareDelAdapter(this, gatList, bt);
		
		proBar_post_wait = (ProgressBar) findViewById(R.id.proBar_post_wait);
		
		liv_post_reply = (MultiListView) findViewById(R.id.liv_post_reply); 
		prlAdapter = new PostReplyAdapter(this, prlList, bt);
		
		txt_post_share = (TextView) findViewById(R.id.txt_post_share);
		txt_post_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 显示窗口
				menuWindow = new SelectPicPopupWindow(SquarePostActivity.this,
						itemsOnClick);
				// A new popup is built on each tap. menuWindow then points at the newest one,
				// which is the one itemsOnClick dismisses.
				menuWindow.showAtLocation(findViewById(R.id.earnpage_vieww),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		
	}
	
	/**
	 * Posts the share call to ThreadManager's main handler, so shareToQQ runs on the UI thread
	 * whatever thread calls this method.
	 */
	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				mTencent.shareToQQ(SquarePostActivity.this, params,
						qqShareListener);
			}
		});

	}
	
	/**
	 * Reports QQ share results as toasts. The cancel toast is skipped for image-only shares (type
	 * 5).
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
				Toast.makeText(SquarePostActivity.this, "onCancel: ",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(SquarePostActivity.this,
					"onComplete: " + response.toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(SquarePostActivity.this,
					"onError: " + e.errorMessage, Toast.LENGTH_SHORT).show();
		}
	};
	
	// 分享微信
		public void sendWxReq(int flag) {
			// A flag of 0 sends to a WeChat chat and any other value to the timeline. The message
			// uses the app label as title, the post title as description and the logo as
			// thumbnail, and links to url. The transaction id is the current time in milliseconds,
			// giving each request its own id.
			Log.e("flag==", String.valueOf(flag));
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			Log.e("test2", "test2");
			msg.title = "育儿帮";
			msg.description = title;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_logo);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	
	
	// 回复帖子
	public void replyTopicMethod(){
		// Sends the typed reply with the stored uid and topic_id. On retcode 200 it clears the
		// input, adds one to the post's reply count, empties prlList and reloads the replies with
		// tab 1. Any other code only shows the server message.
		HttpReqReplyTopic replyTopic = new HttpReqReplyTopic();
		replyTopic.setContent(edtTxt_post_reply.getText().toString());
		replyTopic.setUid(CacheUtils.getString(SquarePostActivity.this, "uid", null));
		replyTopic.setTopic_id(topic_id);
		replyTopic.genParams();
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(replyTopic.getFuncName(), replyTopic, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The response body is cast to String. retcode goes through Integer.parseInt, so a
				// non-numeric code throws NumberFormatException inside this callback.
				Log.e("服务端返回结果为:", (String)t);
				Gson gson = new Gson();
				HttpResult result = gson.fromJson((String)t, HttpResult.class);
				String msg = result.getMsg();
				int retCode = Integer.parseInt(result.getRetcode());
				if(retCode == 200){
					proBar_post_wait.setVisibility(View.GONE);
					CustomToast.showToast(SquarePostActivity.this, msg, 1000);
					edtTxt_post_reply.setText("");
					
					// Index 0 is the only post row. For example, a replynum of 4 becomes 5 and the
					// row redraws.
					gatList.get(0).setReplynum(gatList.get(0).getReplynum()+1);
					sdAdapter.notifyDataSetChanged();
					
					// 重新加载回复列表
					if(prlList != null){
						// Clearing first is required because getTopicListMethod appends; without
						// it, every existing reply would appear twice.
						prlList.clear();
					}
					getTopicListMethod(jsonString,1);
					// has_reply is written only when the launching intent set home_list to true.
					boolean isHomeList = getIntent().getBooleanExtra("home_list", false);
					if(isHomeList == true){
						CacheUtils.putBoolean(SquarePostActivity.this, "has_reply", true);
					}
					
				}else{
					proBar_post_wait.setVisibility(View.GONE);
					CustomToast.showToast(SquarePostActivity.this, msg, 1000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure only hides the progress bar and shows a toast. The typed text
				// stays in the box so it can be sent again.
				proBar_post_wait.setVisibility(View.GONE);
				CustomToast.showToast(SquarePostActivity.this, "网络出现状况，请检查网络", 1000);
			}
			
		});
		
	}
	
	/**
	 * Parses the post JSON and copies its fields into a new bsBean with play state reset: stop
	 * icon off, seek bar hidden, duration "00:00/00:00". It then adds the bean to gatList and
	 * attaches sdAdapter. Each call adds another row, so it is called once, from getParamMethod.
	 */
	public void assignMethod(String jsonString){
		Gson gson = new Gson();
		gatBean = gson.fromJson(jsonString, HttpResGetAllTopic.class);
		String uid = gatBean.getUid();
		String topic_id = gatBean.getTopic_id();
		String title =  gatBean.getTitle();
		String content = gatBean.getContent();
		String pic = gatBean.getPic();
		int ding = gatBean.getDing();
		int cai = gatBean.getCai();
		int replynum = gatBean.getReplynum();
		String distance = gatBean.getDistance();
		String alias = gatBean.getAlias();
		String user_icon = gatBean.getUser_icon();
		String mobile = gatBean.getMobile();
		String dcstatus = gatBean.getDcstatus();
		String catestr = gatBean.getCatestr();
		String sex = gatBean.getSex();
		String audiolength = gatBean.getAudiolength();
		
		bsBean = new HttpResGetAllTopic();
		
		bsBean.setUid(uid);
		bsBean.setTopic_id(topic_id);
		bsBean.setTitle(title);
		bsBean.setContent(content);
		bsBean.setPic(pic);
		bsBean.setDing(ding);
		bsBean.setCai(cai);
		bsBean.setReplynum(replynum);
		bsBean.setDistance(distance);
		bsBean.setAdd_time(gatBean.getAdd_time());
		bsBean.setAudio(gatBean.getAudio());
		bsBean.setAlias(alias);
		bsBean.setUser_icon(user_icon);
		bsBean.setMobile(mobile);
		bsBean.setStopIcon(false);
		bsBean.setDcstatus(dcstatus);
		bsBean.setSex(sex);
		bsBean.setCatestr(catestr);
		bsBean.setUserrank(gatBean.getUserrank());
		bsBean.setAudiolength(audiolength);
		
		
		// The audio icon flag is true only for a non-null, non-empty audio path, as
		// TextUtils.isEmpty decides.
		if(!TextUtils.isEmpty(gatBean.getAudio())){
			System.out.println(gatBean.getAudio());
			bsBean.setAudioIconTag(true);
		}else{
			bsBean.setAudioIconTag(false);
		}
		bsBean.setDuration("00:00/00:00");
		bsBean.setSeekBarBgTag(false);
		gatList.add(bsBean);
		liv_post_content.setAdapter(sdAdapter);
	}
	
	// 回复话题列表
	private void getTopicListMethod(String jsonString, final int tab){
		// Parses jsonString again to get topic_id and stores it in the field used by
		// replyTopicMethod, then posts the reply-list request. tab 0 marks the first load; 1 marks
		// a reload after a reply and also sets "bj" to "1".
		Gson gson = new Gson();
		gatBean = gson.fromJson(jsonString, HttpResGetAllTopic.class);
		topic_id = gatBean.getTopic_id();
		
		HttpReqTopicallReply replyBean = new HttpReqTopicallReply();
		replyBean.setTopic_id(topic_id);
		replyBean.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(replyBean.getFuncName(), replyBean, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取帖子回复列表返回结果为：", (String) t);
						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						String msg = result.getMsg();
						int retCode = Integer.parseInt(result.getRetcode());
						// Unlike the reply call, success here is retcode 2000. Any other code
						// shows the server message and leaves prlList as it was.
						if (retCode == 2000) {
							// The same body is parsed a second time, as the list type, to reach
							// its data array.
							HttpResGetTopicList topicListRes = gson.fromJson((String) t,
									HttpResGetTopicList.class);
							for (int i = 0; i < topicListRes.getData().size(); i++) {
								HttpResGetTopicList tlBean = topicListRes.getData().get(i);
								String uid = tlBean.getUid();
								String content = tlBean.getContent();
								String alias = tlBean.getAlias();
								String user_icon = tlBean.getUser_icon();
								String distance = tlBean.getDistance();
								String add_time = tlBean.getAdd_time();
								String sex = tlBean.getSex();
								String userrank = tlBean.getUserrank();
								
								// Each reply is copied into a fresh bean with eight fields: uid,
								// content, alias, icon, distance, time, sex and rank. Other fields
								// of the response are not carried over.
								HttpResGetTopicList baseBean = new HttpResGetTopicList();
								baseBean.setUid(uid);
								baseBean.setContent(content);
								baseBean.setAlias(alias);
								baseBean.setUser_icon(user_icon);
								baseBean.setDistance(distance);
								baseBean.setAdd_time(add_time);
								baseBean.setSex(sex);
								baseBean.setUserrank(userrank);
								
								prlList.add(baseBean);
				    			// Caches the post bean as JSON under "json". It is written once
				    			// per reply with the same value, and not at all when the data
				    			// array is empty.
				    			CacheUtils.putString(SquarePostActivity.this, "json", gson.toJson(bsBean));
							
							}
							
							// The adapter is set after the loop so the filled list shows. On a
							// reload the same adapter is set again.
							liv_post_reply.setAdapter(prlAdapter);
							
							if(tab == 1){
								CacheUtils.putString(SquarePostActivity.this, "bj", "1");
							}
						} else {
							CustomToast.showToast(getBaseContext(), msg, 1000);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络",
								1000);
					}

				});	
	}
	
	
	// 弹出dialog
	public void showMenuWindow(){
		// Builds a dialog from bottom_dialog_layout whose three buttons each only dismiss it.
		// Window gravity, animation, 0.8 alpha and full display width are applied to its window
		// after show().
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
	   	final AlertDialog dialog=builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		view=View.inflate(this, R.layout.bottom_dialog_layout, null);
		
		dialog.setView(view, 0, 0, 0, 0);
		
		bottomOpenPhtots=(Button)view.findViewById(R.id.df_myself_personalInfo_openPhtots);
		bottomOpenCamera=(Button)view.findViewById(R.id.df_myself_personalInfo_openCamera);
		bottomHideMenu=(Button)view.findViewById(R.id.df_myself_personalInfo_hideMenu);
		
		//打开相册
		bottomOpenPhtots.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		//打开相机
		bottomOpenCamera.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//隐藏
		bottomHideMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		 
		//弹出框底部动画
		Window window=dialog.getWindow();
		//设置弹出框底部
	    window.setGravity(Gravity.BOTTOM);
	    //设置弹出框增加动画
	    window.setWindowAnimations(R.style.personal_info_bottom_dialog);
	    //使dialog的layoutparam能够修改
		WindowManager.LayoutParams lp=window.getAttributes();
		lp.alpha=0.8f;
		WindowManager windowManager=this.getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		lp.width=display.getWidth();
		window.setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on resultCode, not requestCode. A result of 200 adds one to the reply count and
		// reloads the replies the way replyTopicMethod does on success, but without the home_list
		// check. Every result is then passed to the QQ SDK and, when mSsoHandler is set, to the
		// Weibo SSO handler.
		switch(resultCode){
			case 200:
				gatList.get(0).setReplynum(gatList.get(0).getReplynum()+1);
				sdAdapter.notifyDataSetChanged();
				
				// 重新加载回复列表
				if(prlList != null){
					prlList.clear();
				}
				getTopicListMethod(jsonString,1);
				break;
		}
		
		mTencent.onActivityResult(requestCode, resultCode, data);
		// 新的新浪微博SSO接口
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 
	 * 顶帖接口
	 * */
	public void supportMethod(String topic_id, final int position){
		// Toggles support for a topic using the stored uid. retcode 201 adds one to ding and sets
		// dcstatus "1", and 202 subtracts one and sets "0". Any other code is reported as needing
		// the oppose cancelled first. Both success branches re-cache bsBean under "json" and set
		// "bj" to "1".
		HttpReqSupportTopic sTic = new HttpReqSupportTopic();
		sTic.setUid(CacheUtils.getString(SquarePostActivity.this, "uid", null));
		sTic.setTopic_id(topic_id);
		Log.e("传入服务端的topic_id", topic_id);
		sTic.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(sTic.getFuncName(), sTic, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("支持帖子服务端返回结果为：", (String) t);
				JSONObject json;
				try {
					json = new JSONObject((String) t);
					// getInt and getString throw JSONException when "retcode" or "data" is
					// missing. The catch only prints the trace, so counts and toasts stay
					// unchanged.
					int retCode = json.getInt("retcode");
					String data = json.getString("data");
					Log.e("data", data);
					if (retCode == 201) {
						proBar_post_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "顶贴成功", 1000);
						
						// Example: ding 7 becomes 8, and dcstatus "1" turns the ding icon red on
						// the next redraw.
						gatList.get(position).setDing(gatList.get(position).getDing()+1);
						gatList.get(position).setDcstatus("1");
						sdAdapter.notifyDataSetChanged();
						
		    			// Uses the gson field created in onCreate. bsBean is the object inside
		    			// gatList, so the cached JSON carries the new count.
		    			CacheUtils.putString(SquarePostActivity.this, "json", gson.toJson(bsBean));
						CacheUtils.putString(SquarePostActivity.this, "bj", "1");
						
					} else if(retCode == 202){
						proBar_post_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "取消顶贴成功", 1000);
						gatList.get(position).setDing(gatList.get(position).getDing()-1);
						gatList.get(position).setDcstatus("0");
						sdAdapter.notifyDataSetChanged();
		    			CacheUtils.putString(SquarePostActivity.this, "json", gson.toJson(bsBean));
						CacheUtils.putString(SquarePostActivity.this, "bj", "1");
					}else {
						proBar_post_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "请先取消踩贴后再顶贴", 2000);
					}

				} catch (JSONException e2) {
					e2.printStackTrace();
				}

				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);	
				proBar_post_wait.setVisibility(View.GONE);
				CustomToast.showToast(getBaseContext(),"网络出现状况，请检查网络",1000);
			}
			
		});
	}
	
	/**
	 * 
	 * 踩贴接口
	 * */
	public void onPostMethod(String topic_id, final int position){
		// Oppose counterpart of supportMethod. 201 adds one to cai and sets dcstatus "2", 202
		// subtracts one and sets "0", and other codes ask for the support to be cancelled first.
		HttpReqOnPost onPost = new HttpReqOnPost();
		onPost.setUid(CacheUtils.getString(SquarePostActivity.this, "uid", null));
		onPost.setTopic_id(topic_id);
		onPost.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(onPost.getFuncName(), onPost, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果为：", (String) t);
				JSONObject json;
				try {
					json = new JSONObject((String) t);
					int retCode = json.getInt("retcode");
					String data = json.getString("data");
					Log.e("data", data);
					if (retCode == 201) {
						proBar_post_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "踩贴成功", 1000);
						gatList.get(position).setCai(gatList.get(position).getCai()+1);
						gatList.get(position).setDcstatus("2");
						sdAdapter.notifyDataSetChanged();
		    			CacheUtils.putString(SquarePostActivity.this, "json", gson.toJson(bsBean));
						CacheUtils.putString(SquarePostActivity.this, "bj", "1");
					}else if(retCode == 202){
						proBar_post_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "取消踩贴成功", 1000);	
						gatList.get(position).setCai(gatList.get(position).getCai()-1);
						gatList.get(position).setDcstatus("0");
						sdAdapter.notifyDataSetChanged();
		    			CacheUtils.putString(SquarePostActivity.this, "json", gson.toJson(bsBean));
						CacheUtils.putString(SquarePostActivity.this, "bj", "1");
					}else {
						proBar_post_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "请先取消顶贴后再踩贴", 2000);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				proBar_post_wait.setVisibility(View.GONE);
				CustomToast.showToast(getBaseContext(), "网络出现问题，请检查网络", 1000);
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		// The base teardown runs first. Then the shared player is paused, and mediaPlayer, when
		// set, is stopped and set to null.
		super.onDestroy();
		// 停掉列表里正在播放的语音
		player.pause();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer = null;
		}
	}
	
	/**
	 * Draws the gatList rows (here the one post) and sends row clicks to the activity's methods.
	 * Its gatList field hides the activity's field of the same name, but both point to the list
	 * passed to the constructor.
	 */
	public class SquareDelAdapter extends BaseAdapter{

		LayoutInflater inflater;
		private List<HttpResGetAllTopic> gatList;
		private FinalBitmap bt;
		/**
		 * Picture paths in the order first seen, without duplicates. They are handed to
		 * SpaceImageDetailActivity as its image list.
		 */
		private List<String> datas = new ArrayList<String>();
		
		public SquareDelAdapter(Context context,List<HttpResGetAllTopic> gatList,FinalBitmap bt){
			this.gatList = gatList;
			inflater = LayoutInflater.from(context);
			
			this.bt = bt;
		}
		
		public int getCount() {
			return gatList.size();
		}
		public Object getItem(int arg0) {
			return gatList.get(arg0);
		}
		public long getItemId(int arg0) {
			return arg0;
		}
		/**
		 * Reuses convertView through ViewHolder when possible. Listeners and displayed values are
		 * set on every call because a recycled view may still hold another row's state.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row's picture is added once, however often the row is redrawn.
			if (gatList.get(position).getPic() != null && !"".equals(gatList.get(position).getPic())
					&& !datas.contains(gatList.get(position).getPic())) {
				datas.add(gatList.get(position).getPic());
			}
			final ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_square_del, null);
				holder.img_imsqu_del_pic = (ImageView) convertView.findViewById(R.id.img_imsqu_del_pic);
				
				ViewGroup.LayoutParams lp = holder.img_imsqu_del_pic.getLayoutParams();
				// Width and height are both screenWidth, so the picture spans the screen and stays square.
				lp.width = screenWidth;
				lp.height = screenWidth;
				System.out.println("屏幕宽----"+screenWidth+"屏幕高---"+screenHeight);
				holder.img_imsqu_del_pic.setLayoutParams(lp);
				
				holder.image_imsqu_del_tophead = (CircularImage) convertView.findViewById(R.id.image_imsqu_del_tophead);	
				holder.txt_imsqu_del_name = (TextView) convertView.findViewById(R.id.txt_imsqu_del_name);
				holder.txt_imsqu_del_distance = (TextView) convertView.findViewById(R.id.txt_imsqu_del_distance);
				holder.txt_imsqu_del_descript = (TextView) convertView.findViewById(R.id.txt_imsqu_del_descript);
				holder.txt_imsqu_del_title = (TextView) convertView.findViewById(R.id.txt_imsqu_del_title);
				holder.txt_imsqu_del_replynum = (TextView) convertView.findViewById(R.id.txt_imsqu_del_replynum);
				
				holder.txt_item_square_del_ding = (TextView) convertView.findViewById(R.id.txt_item_square_del_ding);
				holder.img_item_square_del_ding = (ImageView) convertView.findViewById(R.id.img_item_square_del_ding);
				holder.txt_item_square_del_cai = (TextView) convertView.findViewById(R.id.txt_item_square_del_cai);
				holder.img_item_square_del_cai = (ImageView) convertView.findViewById(R.id.img_item_square_del_cai);
				holder.relLay_item_square_del_cai = (LinearLayout) convertView.findViewById(R.id.relLay_item_square_del_cai);
				holder.relLay_square_del_message = (LinearLayout) convertView.findViewById(R.id.relLay_square_del_message);
				holder.relLay_item_square_del_ding = (LinearLayout) convertView.findViewById(R.id.relLay_item_square_del_ding);
				holder.relLay_square_del_replytopic = (LinearLayout) convertView.findViewById(R.id.relLay_square_del_replytopic);
				
				holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
				holder.iv_audio = (ImageView) convertView.findViewById(R.id.iv_audio);
				holder.lLay_imsqu_del_audio = (LinearLayout) convertView.findViewById(R.id.lLay_imsqu_del_audio);
				holder.rl_video_bg = (RelativeLayout) convertView.findViewById(R.id.rl_video_bg);
				holder.sb_audio = (SeekBar) convertView.findViewById(R.id.sb_audio);
				holder.ll_seekbar_layout = (LinearLayout) convertView.findViewById(R.id.ll_seekbar_layout);
				holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
				
				holder.lLay_itsq_remark = (LinearLayout) convertView.findViewById(R.id.lLay_itsq_remark);
				holder.txt_imsqu_remark = (TextView) convertView.findViewById(R.id.txt_imsqu_remark);
				holder.img_imsqu_sex = (ImageView) convertView.findViewById(R.id.img_imsqu_sex);			
				holder.txt_imsqu_classify = (TextView) convertView.findViewById(R.id.txt_imsqu_classify);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			// 私聊按钮
			holder.relLay_square_del_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (CacheUtils.getString(SquarePostActivity.this,
							"uid", null) != null
							&& (!"".equals(CacheUtils.getString(
									SquarePostActivity.this, "uid", null)))) {
						if (RongIM.getInstance() != null) {
							RongIM.getInstance()
									.startPrivateChat(
											SquarePostActivity.this,
											mobile,
											gatList.get(position).getAlias());
						}
					}else{
						Intent intent = new Intent(
								SquarePostActivity.this,
								LoginActivity.class);
						startActivity(intent);	
					}
				}
			});
			
			// 顶
			holder.relLay_item_square_del_ding.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String topic_id = gatList.get(position).getTopic_id();
					if (CacheUtils.getString(SquarePostActivity.this,"uid", null) != null
							&& (!"".equals(CacheUtils.getString(SquarePostActivity.this, "uid", null)))) {
						proBar_post_wait.setVisibility(View.VISIBLE);
						supportMethod(topic_id, position);
					}else{
						Intent intent = new Intent(SquarePostActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
			// 踩
			holder.relLay_item_square_del_cai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String topic_id = gatList.get(position).getTopic_id();
					if (CacheUtils.getString(SquarePostActivity.this,"uid", null)!= null
							&& (!"".equals(CacheUtils.getString(SquarePostActivity.this,"uid", null)))) {
						proBar_post_wait.setVisibility(View.VISIBLE);
						onPostMethod(topic_id, position);
					} else {
						Intent intent = new Intent(SquarePostActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
			// 回复帖子
			holder.relLay_square_del_replytopic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String topic_id = gatList.get(position).getTopic_id();
					Intent intent = new Intent(SquarePostActivity.this, ReplyTopicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("topic_id", topic_id);
					intent.putExtras(bundle);
					startActivityForResult(intent, 200);
				}
			});
			holder.txt_imsqu_del_name.setText(gatList.get(position).getAlias());			
			
			// Distance must be either the unknown marker or a number of km that Float.valueOf can
			// parse. Below 1 it is shown in metres: "0.5" becomes 500.0 and the text "500.0m".
			// "2.3" is shown as "2.3km", built from the original string.
			if(gatList.get(position).getDistance().equals("未知")){
				holder.txt_imsqu_del_distance.setText("距离未知");
			}else{
				if(Float.valueOf(gatList.get(position).getDistance())<1f){
					Float dis = Float.valueOf(gatList.get(position).getDistance())*1000;
					holder.txt_imsqu_del_distance.setText(dis + "m");
				}else{
					holder.txt_imsqu_del_distance.setText(gatList.get(position).getDistance()+"km");
				}
			}
			
			holder.txt_imsqu_del_descript.setText(gatList.get(position).getContent());
			holder.txt_imsqu_del_title.setText(gatList.get(position).getTitle());
			// Copies the drawn title into the activity field that the share handlers read.
			title = gatList.get(position).getTitle();
			holder.txt_imsqu_del_replynum.setText(gatList.get(position).getReplynum()+"");
			
			holder.txt_item_square_del_ding.setText(gatList.get(position).getDing()+"");
			holder.txt_item_square_del_cai.setText(gatList.get(position).getCai()+"");
			
			// dcstatus "1" means supported, "2" opposed and "0" neither. Any other value leaves
			// the icons as the inflated or recycled view had them.
			if("1".equals(gatList.get(position).getDcstatus())){
				holder.img_item_square_del_ding.setImageResource(R.drawable.icon_ding_red);
			}else if("2".equals(gatList.get(position).getDcstatus())){
				holder.img_item_square_del_cai.setImageResource(R.drawable.icon_cai_bule);
			}else if("0".equals(gatList.get(position).getDcstatus())){
				holder.img_item_square_del_ding.setImageResource(R.drawable.zhu_list_xiao);
				holder.img_item_square_del_cai.setImageResource(R.drawable.zhu_list_ku);
			}
			// Any sex value other than the exact male marker gets the women icon, null included.
			if("男".equals(gatList.get(position).getSex())){
				holder.img_imsqu_sex.setBackgroundResource(R.drawable.icon_men);
			}else{
				holder.img_imsqu_sex.setBackgroundResource(R.drawable.icon_women);
			}
			holder.txt_imsqu_remark.setText(gatList.get(position).getUserrank());
			holder.txt_imsqu_classify.setText(gatList.get(position).getCatestr());
			// Hidden when the rank is empty or null.
			if("".equals(gatList.get(position).getUserrank()) || gatList.get(position).getUserrank() == null){
				holder.lLay_itsq_remark.setVisibility(View.GONE);
			}
			System.out.println(gatList.get(position).getAdd_time());
			holder.tv_add_time.setText(gatList.get(position).getAdd_time());
			// Picture and avatar paths are relative, so the server base is prefixed before
			// FinalBitmap loads them.
			bt.display(holder.img_imsqu_del_pic,
					"http://203.0.113.10:92/"
							+ gatList.get(position).getPic());
			holder.img_imsqu_del_pic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(SquarePostActivity.this, SpaceImageDetailActivity.class);
					intent.putExtra("from", "squarePost");
					// Passes datas with the row position as index, plus the picture's on-screen
					// location and size. overridePendingTransition(0, 0) turns off the default
					// transition.
					intent.putExtra("images", (ArrayList<String>) datas);
					intent.putExtra("position", position);
					int[] location = new int[2];
					holder.img_imsqu_del_pic.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width", holder.img_imsqu_del_pic.getWidth());
					intent.putExtra("height", holder.img_imsqu_del_pic.getHeight());
					 
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});
			
			bt.display(holder.image_imsqu_del_tophead,
					"http://203.0.113.10:92/"
							+ gatList.get(position).getUser_icon());
			
			holder.image_imsqu_del_tophead.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					String uid = gatList.get(position).getUid();
					// A uid of "0" gets a toast instead of opening the profile screen.
					if(!"0".equals(uid)){
						Intent intent = new Intent(SquarePostActivity.this, UserInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("from", "SquarePost");
						bundle.putString("uid", uid);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						CustomToast.showToast(SquarePostActivity.this, "不可查看管理员资料", 1000);
					}
				}
			});
			
			// 未播放时停止动画并隐藏进度条
			if (!gatList.get(position).isSeekBarBgTag()) {
				// A row not marked as playing hides its seek bar, stops ad2 and shows the play
				// icon. Because ad2 is shared, this stops an animation started from any row.
				holder.ll_seekbar_layout.setVisibility(View.GONE);
				if (ad2 != null) {
					ad2.stop();
				}
				holder.iv_audio
						.setBackgroundResource(R.drawable.icon_voice_topic_play);
			}

			if (!TextUtils.isEmpty(gatList.get(position).getAudio())) {
				holder.iv_audio.setVisibility(View.VISIBLE);
				holder.lLay_imsqu_del_audio.setVisibility(View.VISIBLE);
				//播放和暂停圖標
				if (!gatList.get(position).isStopIcon()) {
					// stopIcon false means the row is idle, so a tap starts playback. Once
					// visibleSeekBarBg marks the row as playing and the redraw runs, this listener
					// is replaced by the stop listener below.
					holder.lLay_imsqu_del_audio
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The animated drawable is set as the background first, then
									// read back as an AnimationDrawable and started. getBackground
									// returns the drawable just set, so the order matters.
									holder.iv_audio
											.setBackgroundResource(R.drawable.audio_list_l);
											ad2 = (AnimationDrawable) holder.iv_audio
											.getBackground();
									ad2.start();
									// Marks this row as the only playing one, then gives
									// AudioPlayer.playUrl the row's seek bar and duration text to
									// update.
									refreshAudioList.visibleSeekBarBg(position);
									player.playUrl(gatList.get(position).getAudio(),
											position, refreshAudioList,
											holder.sb_audio,
											holder.tv_duration);
									

								}
							});
				}else{
					holder.lLay_imsqu_del_audio
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clears the row's flags and redraws, hides the seek bar at once, and
							// pauses the shared player.
							refreshAudioList.stopAudio(position);
							holder.ll_seekbar_layout.setVisibility(View.GONE);
							player.pause();
						}
					});
				}

			}else{
				holder.iv_audio.setVisibility(View.GONE);
				holder.lLay_imsqu_del_audio.setVisibility(View.GONE);
			} 
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's child views in the convertView tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		public TextView txt_imsqu_del_name;
		public TextView txt_item_square_del_ding; // 顶 图片下面
		public TextView txt_item_square_del_cai; // 踩 图片下面
		public ImageView img_item_square_del_ding; // 顶 图片下面
		public ImageView img_item_square_del_cai; // 踩 图片下面
		public CircularImage image_imsqu_del_tophead;
		public ImageView img_imsqu_del_pic;
		public TextView txt_imsqu_del_distance;
		public TextView txt_imsqu_del_descript;
		public TextView txt_imsqu_del_title;
		public TextView txt_imsqu_del_replynum;
		
		public LinearLayout relLay_square_del_replytopic;
		public LinearLayout relLay_item_square_del_cai;
		public LinearLayout relLay_square_del_message;
		public LinearLayout relLay_item_square_del_ding;
		
		public TextView txt_imsqu_del_receive;
		public TextView txt_imsqu_del_like;
		public TextView tv_add_time; //时间
		public ImageView iv_audio; //音频
		public LinearLayout lLay_imsqu_del_audio; //音频
		public RelativeLayout rl_video_bg; // 背景框
		public SeekBar sb_audio; //进度条
		public LinearLayout ll_seekbar_layout; //进度条布局
		public TextView tv_duration;
		
		//等级
		public LinearLayout lLay_itsq_remark;
		public TextView txt_imsqu_remark; //等级
		public ImageView img_imsqu_sex; // 性别图片 
		public TextView txt_imsqu_classify; //用户分类
	}
		
		// 监听主题的播放状态
		class RefreshAudioList implements ListRefresh {

			/**
			 * RefreshAudioList is the callback given to AudioPlayer.playUrl. It stores play state
			 * in the gatList beans and redraws through sdAdapter, so getView picks the idle or
			 * playing controls.
			 */
			@Override
			public void visibleSeekBarBg(int position) {
				// Only one row can be playing. For example, with rows 0 to 2 and position 1, only
				// row 1 gets both flags true, and rows 0 and 2 are reset.
				for (int i = 0; i < gatList.size(); i++) {
					if (position == i) {
						gatList.get(i).setSeekBarBgTag(true);
						gatList.get(i).setStopIcon(true);
					} else {
						gatList.get(i).setSeekBarBgTag(false);
						gatList.get(i).setStopIcon(false);
					}
				}
				sdAdapter.notifyDataSetChanged();
			}

			// 隐藏该条目的进度条
			@Override
			public void goneSeekBarBg(int position) {
				gatList.get(position).setSeekBarBgTag(false);
				gatList.get(position).setStopIcon(false);
				sdAdapter.notifyDataSetChanged();
			}

			/**
			 * Does nothing here. playUrl receives the row's SeekBar and duration TextView
			 * directly.
			 */
			@Override
			public void updateSeekBar(int current, int duration) {}

			@Override
			public void stopAudio(int position) {
				gatList.get(position).setStopIcon(false);
				gatList.get(position).setSeekBarBgTag(false);
				sdAdapter.notifyDataSetChanged();

			}

		}
		
		// 播放音频
		AudioPlayer player = new AudioPlayer();
		/**
		 * player, just above, is one AudioPlayer for all rows and is paused in onDestroy. This
		 * single RefreshAudioList is passed to it on every play. Both are instance initializers,
		 * so they exist before onCreate runs.
		 */
		ListRefresh refreshAudioList = new RefreshAudioList();
		/**
		 * Weibo OAuth listener. It builds an Oauth2AccessToken from access_token and expires_in
		 * and, if the session is valid, saves it with AccessTokenKeeper and in the static
		 * accessToken.
		 */
		class AuthDialogListener implements WeiboAuthListener {

			@Override
			public void onComplete(Bundle values) {

				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				accessToken = new Oauth2AccessToken(token, expires_in);
				if (accessToken.isSessionValid()) {
					try {
						// Only checks whether the API class is on the classpath. If it is missing,
						// that is logged and the token is still saved.
						Class.forName("com.weibo.sdk.android.api.WeiboAPI");
					} catch (ClassNotFoundException e) {

						Log.i(TAG, "com.weibo.sdk.android.api.WeiboAPI not found");
					}
					AccessTokenKeeper.keepAccessToken(SquarePostActivity.this, accessToken);
					Toast.makeText(SquarePostActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(WeiboDialogError e) {
				Toast.makeText(getApplicationContext(),
						"Auth error : " + e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(getApplicationContext(), "Auth cancel",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(getApplicationContext(),
						"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}

		}

		/**
		 * Mobile read from the intent, used as the target id when starting a private chat.
		 */
		private String mobile;
		
		public static final String TAG = "sinasdk";
		private static final String REDIRECT_URL = "http://www.sina.com";
		private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
		/**
		 * Static, so the token is shared by every instance of this activity for the life of the
		 * process.
		 */
		public static Oauth2AccessToken accessToken;
}
