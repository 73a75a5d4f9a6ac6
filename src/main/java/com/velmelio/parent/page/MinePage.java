/*
 * Builds the "mine" page, whose only wired control is a login entry that opens LoginActivity when
 * tapped. The inflated layout is then added to flContent, which the page gets from BasePage.
 */
package com.velmelio.parent.page;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.soldebex.activity.R;
import com.velmelio.parent.activity.LoginActivity;
import com.velmelio.parent.base.BasePage;

public class MinePage extends BasePage {

	private LinearLayout lLay_mine_login;

	public MinePage(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		View v = View.inflate(activity, R.layout.page_mine, null);
		lLay_mine_login = (LinearLayout)v.findViewById(R.id.lLay_mine_login);
		lLay_mine_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
		});

		flContent.addView(v);
	}
}
