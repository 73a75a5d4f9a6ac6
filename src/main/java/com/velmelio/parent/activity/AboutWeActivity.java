/*
 * Shows a static about screen without a title bar, where the back image simply finishes the
 * activity and returns to the previous screen.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.soldebex.activity.R;

/**
 * 关于我们 
 *
 */
public class AboutWeActivity extends Activity {

	private ImageView img_aboutwe_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_we);
		viewInit();
	}

	/**
	 * 实例化界面控件
	 */
	public void viewInit(){
		img_aboutwe_back = (ImageView) findViewById(R.id.img_aboutwe_back);
		img_aboutwe_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回键
				finish();
			}
		});
	}
	
	
	/**
	 * Inflates the about_we menu resource; returning true lets the menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_we, menu);
		return true;
	}
}
