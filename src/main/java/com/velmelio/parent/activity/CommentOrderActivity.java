/*
 * Lets the user rate and review an order. The order_id comes from the launching Intent. The rating
 * bar listener keeps the latest rating in comment and its whole-star part in score, and the
 * confirm button posts uid, order_id, the text and a grade derived from them. A reply with retcode
 * 2000 closes the screen; any other retcode shows the already-reviewed toast.
 */
package com.velmelio.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.utils.CacheUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentOrderActivity extends Activity {
	/**
	 * Whole-star part of the rating; it stays 0 until the user sets at least one full star.
	 */
	private int score;
	private ImageView image_comment_pic;//订单头像
	private EditText edt_comment_content;//评论内容
	
	private RatingBar rb_comment_rating_bar;//评论星星个数
	private TextView txt_comment_ok;//立即评论
	/**
	 * Raw rating value from the bar, used to build the grade.
	 */
	private float comment;
	private String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_order);
		Viewinit();
	}

	private void Viewinit() {
		order_id=getIntent().getStringExtra("order_id");
		edt_comment_content = (EditText) findViewById(R.id.edt_comment_content);
		image_comment_pic = (ImageView) findViewById(R.id.image_comment_pic);
		rb_comment_rating_bar = (RatingBar) findViewById(R.id.rb_comment_rating_bar);
		txt_comment_ok = (TextView) findViewById(R.id.txt_comment_ok);
		txt_comment_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a fully empty text is rejected; text made only of spaces passes.
				if(edt_comment_content.getText().toString().equals("")){
					CustomToast.showToast(CommentOrderActivity.this, "请填写您的评论信息", 2000);
					return;
				}
				commentList();
			}
		});
		
		// 星级评分栏
		RatingBar.OnRatingBarChangeListener orbcl = new RatingBar.OnRatingBarChangeListener() {

			// rating:评分值
			@SuppressLint("UseValueOf")
			@Override
			public void onRatingChanged(final RatingBar ratingBar, float rating,
					boolean fromUser) {
				switch (ratingBar.getId()) {
				case R.id.rb_comment_rating_bar:
					comment = rating;
					// The float is truncated toward zero, so a rating of 2.5 becomes 2.
					CommentOrderActivity.this.score = new Float(comment).intValue();
					break;

				default:
					break;
				}
			}
		};
		rb_comment_rating_bar.setOnRatingBarChangeListener(orbcl);

	}

	private void commentList() {
		AjaxParams params = new AjaxParams();
		params.put("uid", uid());
		params.put("order_id", order_id);
		params.put("content",edt_comment_content.getText().toString());
		// grade is twice the rating, so 3.5 stars gives score 3 and grade "7". When score is 0
		// (bar untouched or set to half a star), grade is fixed at "1".
		if (score==0) {
			params.put("grade", "1");
		}else{
			params.put("grade", String.valueOf((int)(comment*2)));

		}
		

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:92/api/User/CommentGoods", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("评论的数据"+t);
						JSONObject object;
						try {
							object = new JSONObject((String)t);
							int retcode = object.getInt("retcode");
							if (retcode==2000) {
								CustomToast.showToast(CommentOrderActivity.this, "评论成功", 2000);
								CommentOrderActivity.this.finish();
							}else{
								CustomToast.showToast(CommentOrderActivity.this, "您已经评论过了", 2000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
}

	
	
	/**
	 * 获取缓存的用户ID
	 */
	private String uid() {
		// Returns an empty string when no uid is cached.
		return CacheUtils.getString(this, "uid", "");
	}
}
