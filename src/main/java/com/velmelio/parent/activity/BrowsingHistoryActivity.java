/*
 * Shows the topics the user has viewed, rebuilt from a comma-separated JSON string cached under
 * "RECORED". The string is wrapped into a {"data":[...]} object and parsed with Gson into
 * HttpResGetAllTopic. Each entry's fields are copied into a fresh bean appended to ticList, which
 * backs HistoryAdapter. Tapping a row serializes that bean back to JSON and opens
 * SquarePostActivity with it plus the mobile and alias values. Nothing is fetched from the
 * network, and the list is built once in viewInit.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.HistoryAdapter;
import com.velmelio.parent.http.HttpResBrowsHistory;
import com.velmelio.parent.http.HttpResGetAllTopic;
import com.velmelio.parent.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 浏览记录
 * 
 */
public class BrowsingHistoryActivity extends Activity {

	private ImageView img_history_back;
	private ListView liv_history_content;
	private List<HttpResBrowsHistory> bhList = new ArrayList<HttpResBrowsHistory>();
	private HistoryAdapter htAdapter;
	private List<HttpResGetAllTopic> ticList = new ArrayList<HttpResGetAllTopic>();
	/**
	 * Image loader handed to HistoryAdapter; it is created before viewInit because the adapter is
	 * built there.
	 */
	private FinalBitmap bitmap;
	private List<HttpResGetAllTopic> ticList1 = new ArrayList<HttpResGetAllTopic>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_browsing_history);
		bitmap = FinalBitmap.create(this);
		viewInit();
	}

	/**
	 * 实例化控件
	 */
	public void viewInit() {
		String records = CacheUtils.getString(this, "RECORED", "");
		// Cached strings of four characters or fewer, including the default when nothing is
		// cached, skip parsing and leave the list empty. For example, {"a":1},{"b":2}, becomes
		// {"data":[{"a":1},{"b":2}]}.
		if (records.length() > 4) {
			// 缓存的记录以逗号结尾，去掉最后一个字符后拼成JSON数组
			String recordsJson = "{\"data\":[" + records.substring(0, records.length() - 1)
					+ "]}";
			System.out.println("json" + recordsJson);
			Gson gson = new Gson();
			HttpResGetAllTopic getAllTicList = gson.fromJson(recordsJson,
					HttpResGetAllTopic.class);

			for (int i = 0; i < getAllTicList.getData().size(); i++) {
				HttpResGetAllTopic gltList = getAllTicList.getData().get(i);
				String uid = gltList.getUid();
				String topic_id = gltList.getTopic_id();
				String title = gltList.getTitle();
				String content = gltList.getContent();
				String pic = gltList.getPic();
				int ding = gltList.getDing();
				int cai = gltList.getCai();
				int replynum = gltList.getReplynum();
				String distance = gltList.getDistance();
				String alias = gltList.getAlias();
				String user_icon = gltList.getUser_icon();
				// Copies field by field, so only add time, mobile, uid, topic id, title, content,
				// picture, the three counts, distance, alias and icon reach the row; any other
				// field of the parsed entry is dropped.
				HttpResGetAllTopic gltBean = new HttpResGetAllTopic();
				System.out.println("获取的添加时间"+gltList.getAdd_time());
				gltBean.setAdd_time(gltList.getAdd_time());
				gltBean.setMobile(gltList.getMobile());
				gltBean.setUid(uid);
				gltBean.setTopic_id(topic_id);
				gltBean.setTitle(title);
				gltBean.setContent(content);
				gltBean.setPic(pic);
				gltBean.setDing(ding);
				gltBean.setCai(cai);
				gltBean.setReplynum(replynum);
				gltBean.setDistance(distance);
				gltBean.setAlias(alias);
				gltBean.setUser_icon(user_icon);
				ticList.add(gltBean);
				// ticList.get(i) is the entry just added only because the list starts empty and
				// viewInit runs once per activity.
				System.out.println("wo de shu ju " + ticList.get(i).getAlias());
				String topic_id1 = ticList.get(i).getTopic_id();
			}
		}
		liv_history_content = (ListView) findViewById(R.id.liv_history_content);
		htAdapter = new HistoryAdapter(this, ticList, bitmap);
		liv_history_content.setAdapter(htAdapter);
		liv_history_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Gson gson = new Gson();
				HttpResGetAllTopic atBean = new HttpResGetAllTopic();
				// The freshly created bean is replaced at once; the tapped row's own bean is what
				// gets serialized.
				atBean = ticList.get(position);
				String jsonString = gson.toJson(atBean);
				Intent intent = new Intent(BrowsingHistoryActivity.this,
						SquarePostActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("jsonString", jsonString);
				bundle.putString("mobile", atBean.getMobile());
				// The key is spelled "alisa", so the receiving activity must read that exact key.
				bundle.putString("alisa", atBean.getAlias());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		img_history_back = (ImageView) findViewById(R.id.img_history_back);
		img_history_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.browsing_history, menu);
		return true;
	}
}
