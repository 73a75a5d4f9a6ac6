/*
 * Sends a free-text feedback message. The button handler trims the input, rejects empty text with
 * a toast, and otherwise calls addFeedBack. addFeedBack posts the cached uid and the content with
 * FinalHttp. The response is parsed as JSON: its msg is always toasted, and the input is cleared
 * only when retcode is 2000.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.soldebex.activity.R;
import com.velmelio.parent.utils.CacheUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RoastActivity extends Activity {
	private ImageView img_roast_back;
	private EditText mEditText;
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 将标题栏设置为不可见
		setContentView(R.layout.activity_roast);
		viewInit();
	}

	/**
	 * 控件初始化
	 */
	public void viewInit() {
		img_roast_back = (ImageView) findViewById(R.id.img_roast_back);
		img_roast_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEditText = (EditText) findViewById(R.id.liv_roast_content);
		mButton = (Button) findViewById(R.id.edtTxt_roast_content);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces counts as empty and is never sent.
				String content = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(RoastActivity.this, "您还没说点什么！", Toast.LENGTH_LONG).show();
				} else {
					addFeedBack(content);// 调用接口
				}
			}
		});

	}

	/**
	 * 提交反馈
	 */
	private void addFeedBack(String content) {
		AjaxParams params = new AjaxParams();
		// Falls back to an empty string when no uid is cached, so the feedback is still posted
		// without one.
		params.put("uid", CacheUtils.getString(RoastActivity.this, "uid", ""));
		params.put("content", content);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:92/api/user/addFeedback", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// If the body is not JSON or lacks retcode or msg, a JSONException is thrown;
					// it is only printed, so no toast appears in that case.
					JSONObject json = new JSONObject(t.toString());
					int retcode = json.getInt("retcode");
					String msg = json.getString("msg");
					Toast.makeText(RoastActivity.this, msg, Toast.LENGTH_SHORT).show();
					// Clearing only on 2000 leaves the text in place for another try after any
					// other code.
					if (retcode == 2000) {
						mEditText.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(RoastActivity.this, "网络出现状况，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
