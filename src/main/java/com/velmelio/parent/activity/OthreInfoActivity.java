/*
 * Shows a user profile screen: onCreate inflates the profile layout and then calls viewInit, and
 * the options menu is filled from its own menu resource.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.utils.CircularImage;

/**
 * 用户详细资料页面
 */
public class OthreInfoActivity extends Activity {
	/** 用户头像 */
	private CircularImage image_imsqu_tophead;
	/** 用户名 */
	private TextView txt_ouser_name;
	/** 签名 */
	private TextView txt_ouser_sign;
	/** 年龄 */
	private TextView txt_ouser_age;
	/** 性别 */
	private TextView txt_ouser_sex;
	/** 宝宝性别 */
	private TextView txt_ouser_babySex;
	/** 宝宝性别3 */
	private TextView txt_ouser_threeSex;
	/** 宝宝年龄2 */
	private TextView txt_ouser_twoAge;
	
	/** 宝宝年龄3 */
	private TextView txt_ouser_threeAge;
	
	/** 宝宝性别2 */
	private TextView txt_ouser_twoSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othre_info);
		// Runs after setContentView, so any lookups placed in viewInit can find the layout's
		// views.
		viewInit();
	}

	/**
	 * 初始化控件
	 */

	public void viewInit() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.othre_info, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
