/*
 * Shows a chat screen whose list is filled with four fixed messages built in code, not loaded from
 * anywhere. Each HttpResGetChattRecords gets content, a sender name, an empty picture and a time
 * string, alternating between two senders. The back image finishes the activity.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.soldebex.activity.R;
import com.velmelio.parent.adapter.ChatAdapter;
import com.velmelio.parent.http.HttpResGetChattRecords;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 聊天界面
 * 
 * 
 */
public class ChatActivity extends Activity {

	private ImageView img_chat_back;
	private ChatAdapter chatAdapter;
	private ListView liv_chat_content;
	private List<HttpResGetChattRecords> gcrList = new ArrayList<HttpResGetChattRecords>();
	/**
	 * Image loader created in viewInit and passed to ChatAdapter together with the list.
	 */
	private FinalBitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		viewInit();
	}

	/**
	 * 实例化控件
	 */
	public void viewInit() {
		bitmap = FinalBitmap.create(this);
		img_chat_back = (ImageView) findViewById(R.id.img_chat_back);
		img_chat_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		liv_chat_content = (ListView) findViewById(R.id.liv_chat_content);
		// The adapter is created on gcrList while the list is still empty; the four records are
		// appended afterwards, and setAdapter is called only once all of them are in.
		chatAdapter = new ChatAdapter(this, gcrList, bitmap);

		HttpResGetChattRecords gcrBean = new HttpResGetChattRecords();
		gcrBean.setContent("盖伦，今晚开黑？");
		gcrBean.setTabName("无极剑圣");
		gcrBean.setPicture("");
		gcrBean.setTime("2015-09-24 15:22");
		gcrList.add(gcrBean);
		HttpResGetChattRecords gcrBean1 = new HttpResGetChattRecords();
		gcrBean1.setContent("不去了，昨晚被赵信捅了");
		gcrBean1.setTabName("盖伦");
		gcrBean1.setPicture("");
		gcrBean1.setTime("2015-09-24 15:29");
		gcrList.add(gcrBean1);
		HttpResGetChattRecords gcrBean2 = new HttpResGetChattRecords();
		gcrBean2.setContent("没事，今晚我帮ni捅他");
		gcrBean2.setTabName("无极剑圣");
		gcrBean2.setPicture("");
		gcrBean2.setTime("2015-09-24 15:35");
		gcrList.add(gcrBean2);
		HttpResGetChattRecords gcrBean3 = new HttpResGetChattRecords();
		gcrBean3.setContent("ol!哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈");
		gcrBean3.setTabName("盖伦");
		gcrBean3.setPicture("");
		gcrBean3.setTime("2015-09-24 15:44");
		gcrList.add(gcrBean3);
		// Attaching the adapter after the list is filled means the ListView's first layout already
		// has all four records.
		liv_chat_content.setAdapter(chatAdapter);

	}

	/**
	 * Inflates the chat menu resource; returning true lets the menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chat, menu);
		return true;
	}
}
