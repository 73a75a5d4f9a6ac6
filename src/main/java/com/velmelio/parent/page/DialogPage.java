/*
 * Builds the conversation list page. It inflates the layout, binds a DialogAdapter to the
 * in-memory gdList, and puts three fixed sample conversations into that list when it is empty.
 * Tapping any row opens ChatActivity. The finished view is added to flContent, which the page gets
 * from BasePage.
 */
package com.velmelio.parent.page;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.ChatActivity;
import com.velmelio.parent.adapter.DialogAdapter;
import com.velmelio.parent.base.BasePage;
import com.velmelio.parent.http.HttpResGetDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DialogPage  extends BasePage{
	private List<HttpResGetDialog> gdList = new ArrayList<HttpResGetDialog>();
    private DialogAdapter dgAdapter;
    private ListView liv_dialog_content;
    private FinalBitmap bt ;

	public DialogPage(FragmentActivity activity) {
		super(activity);
	}
	@Override
	public void initData() {
		bt = FinalBitmap.create(activity);
		View v = View.inflate(activity, R.layout.fragment_dialog, null);
		ViewUtils.inject(this,v);
		liv_dialog_content = (ListView)v.findViewById(R.id.liv_dialog_content);
		
		// gdList is handed to the adapter before the sample rows are added, and setAdapter runs
		// only after the list has been filled.
		dgAdapter = new DialogAdapter(activity,gdList,bt);
		
		// gdList is a field, so if initData runs again on the same page while the list already
		// holds entries, no second set of samples is added.
		if(gdList.size() == 0){
			 HttpResGetDialog gdBean = new HttpResGetDialog();
			gdBean.setContent("[语音]");
			gdBean.setName("盖伦");
			gdBean.setTime("昨天");
			gdBean.setPicture("Uploads/Picture/201509/20150921194328998.png");
			gdList.add(gdBean);
			
			 HttpResGetDialog gdBean1 = new HttpResGetDialog();
			gdBean1.setContent("晚上去通宵吗？");
			gdBean1.setName("无极剑圣");
			gdBean1.setTime("下午 17:16");
			gdBean1.setPicture("Uploads/Picture/201509/20150923193323292.png");
			gdList.add(gdBean1);
			
			 HttpResGetDialog gdBean2 = new HttpResGetDialog();
			gdBean2.setContent("[图片]，ptq");
			gdBean2.setName("赵信");
			gdBean2.setTime("一个月以前");
			gdBean2.setPicture("Uploads/Picture/201509/20150924155615623.png");
			gdList.add(gdBean2);
		}
		
		liv_dialog_content.setAdapter(dgAdapter);
		liv_dialog_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is not used, so every row opens the same ChatActivity with
				// no extras.
				Intent intent = new Intent(activity,ChatActivity.class);
				activity.startActivity(intent);
			}
		});
		flContent.addView(v);
	}
}
