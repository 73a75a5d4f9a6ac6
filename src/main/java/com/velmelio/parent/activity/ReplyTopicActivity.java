/*
 * Lets a logged-in user post a reply to one topic. onCreate reads the topic id from the launching
 * Intent, then wires the close and submit buttons. Submit checks the cached uid and non-empty
 * text, shows the progress bar and calls replyTopicMethod. That method builds an HttpReqReplyTopic
 * from the text, uid and topic id and posts it with FinalHttp. The callback parses the JSON into
 * HttpResult and hides the progress bar on every outcome; on retcode 200 it sets result code 200
 * and finishes.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpReqReplyTopic;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.CacheUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 回复帖子
 * 
 */
public class ReplyTopicActivity extends Activity{
	private ImageView img_reply_topic_back;//关闭界面
	private EditText  edtTxt_reply_topic_content;
	private Button    btn_reply_topic_commite;//提交回复
	/**
	 * Set once in getParamMethod from the "topic_id" extra and sent unchanged with every reply
	 * from this screen.
	 */
	private String    topic_id;
	/**
	 * Shown just before a request starts and hidden in both success branches and in onFailure, so
	 * it does not stay visible after a response.
	 */
	private ProgressBar proBar_reply_tpc_wait;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window feature requests
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//将标题栏设置为不可见
		setContentView(R.layout.activity_reply_topic);
		//调用接收传递过来的参数
		getParamMethod();
		//调用初始化控件
		viewInit();
	}
	/**
	 * 接收参数方法
	 */
	public void getParamMethod(){
		topic_id=getIntent().getStringExtra("topic_id");
		Log.e("接收的帖子id", topic_id);
	}
	/**
	 * 控件初始化
	 */
	public void viewInit(){
		// Views are looked up only after setContentView in onCreate, and the click listeners below
		// depend on these fields being assigned here.
		proBar_reply_tpc_wait=(ProgressBar)findViewById(R.id.proBar_reply_tpc_wait);
		edtTxt_reply_topic_content=(EditText)findViewById(R.id.edtTxt_reply_topic_content);
		btn_reply_topic_commite=(Button)findViewById(R.id.btn_reply_topic_commite);
		
		img_reply_topic_back=(ImageView)findViewById(R.id.img_reply_topic_back);
		img_reply_topic_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_reply_topic_commite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				/**
				 * 判断用户是否登录
				 */
				if(CacheUtils.getString(ReplyTopicActivity.this, "uid", null) !=null
						&&!"".equals(CacheUtils.getString(ReplyTopicActivity.this, "uid", null))){
					//登录了
					if(edtTxt_reply_topic_content.getText().toString().equals("")){
						// A uid counts as logged in only when it is neither null nor empty; the
						// content is checked exactly as typed, without trimming.
						CustomToast.showToast(getBaseContext(), "回复内容不可以为空", 2000);
					}else{
						proBar_reply_tpc_wait.setVisibility(View.VISIBLE);
						replyTopicMethod();
					}

				}else{
					//没登录，去登录
					Intent intent=new Intent(ReplyTopicActivity.this,LoginActivity.class);
					// Finishing after starting login means this screen is not left under the login
					// screen, so the user must reopen it to reply.
					ReplyTopicActivity.this.startActivity(intent);
					ReplyTopicActivity.this.finish();
				}

			}
		});
	}
	/**
	 * 回复帖子
	 */
	public void replyTopicMethod(){
		HttpReqReplyTopic replyTopic=new HttpReqReplyTopic();
		replyTopic.setContent(edtTxt_reply_topic_content.getText().toString());
		replyTopic.setUid(CacheUtils.getString(ReplyTopicActivity.this, "uid", null));
		replyTopic.setTopic_id(topic_id);
		// Runs after all three setters, so it sees the content, uid and topic id. The request
		// object itself is then passed as the post parameters, and its getFuncName supplies the
		// target.
		replyTopic.genParams();
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.post(replyTopic.getFuncName(), replyTopic, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果为:",(String) t);
				Gson gson=new Gson();
				HttpResult result=gson.fromJson((String) t, HttpResult.class);
				String  msg        =result.getMsg();
				// retcode arrives as a string, so "200" becomes 200 here; non-numeric text makes
				// Integer.parseInt throw NumberFormatException.
				int     retcode    =Integer.parseInt(result.getRetcode());
				if(retcode==200){
					proBar_reply_tpc_wait.setVisibility(View.GONE);
					//回复成功，结束本界面
					CustomToast.showToast(ReplyTopicActivity.this,msg, 1000);
					// Result code 200 tells a caller that started this screen for a result that
					// the reply was accepted.
					ReplyTopicActivity.this.setResult(200);
					finish();
					//从首页跳转过来时，留下已回复的标识
					if(getIntent().getBooleanExtra("home_list",false)){
						// getIntent still works after finish(), because finish only schedules the
						// close. The flag is stored only when the caller passed home_list=true.
						CacheUtils.putBoolean(ReplyTopicActivity.this, "has_reply",true);
					}

				}else{
					proBar_reply_tpc_wait.setVisibility(View.GONE);
					CustomToast.showToast(ReplyTopicActivity.this,msg, 1000);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				proBar_reply_tpc_wait.setVisibility(View.GONE);
				CustomToast.showToast(ReplyTopicActivity.this,"网络出现状况，请检查网络", 1000);
			}
		});
	}
}
