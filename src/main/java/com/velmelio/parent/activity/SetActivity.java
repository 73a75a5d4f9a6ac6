/*
 * Shows a settings screen with the current cache size and rows that clear cached data, check for
 * an app update, open the about page or close the screen. onCreate sets up the window and calls
 * viewInit, which reads the size into the shared size field, binds the views and attaches every
 * click listener. Clearing shows a progress bar and cleans the data. Three seconds later it reads
 * the size again on the main thread and refreshes the label.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.UpdateManager;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.DataCleanManager;

public class SetActivity extends Activity {
	private LinearLayout lLay_set_about, lLay_set_version, lLay_set_clear;
	private ProgressBar proBar_post_set;
	private Handler handler;
	private ImageView img_set_back;
	private TextView txt_set_num;
	private String size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);

		viewInit();
	}

	public void viewInit() {
		// The handler is created on the main thread, so the delayed refresh posted from the clear
		// listener runs on that thread and may touch views.
		handler = new Handler();
		proBar_post_set = (ProgressBar) findViewById(R.id.proBar_post_set);
		// If the size lookup throws, the trace is printed and size keeps its earlier value. On the
		// first load that value is null, and it is still passed to the label.
		try {
			DataCleanManager.getTotalCacheSize(SetActivity.this);
			size = DataCleanManager.getTotalCacheSize(SetActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		txt_set_num = (TextView) findViewById(R.id.txt_set_num);
		txt_set_num.setText(size);
		img_set_back = (ImageView) findViewById(R.id.img_set_back);
		lLay_set_clear = (LinearLayout) findViewById(R.id.lLay_set_clear);
		lLay_set_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proBar_post_set.setVisibility(View.VISIBLE);
				DataCleanManager.cleanApplicationData(SetActivity.this, "");
				// postDelayed returns at once. After 3000 ms the refresh reads the size again,
				// updates the label, hides the progress bar and shows a toast.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							DataCleanManager.getTotalCacheSize(SetActivity.this);
							size = DataCleanManager.getTotalCacheSize(SetActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						txt_set_num.setText(size);
						proBar_post_set.setVisibility(View.GONE);
						CustomToast.showToast(SetActivity.this, "清理完毕", 2000);
					}
				}, 3000);
				// This runs right after the refresh is scheduled, so it happens before the new
				// size is shown.
				CacheUtils.putString(SetActivity.this, "RECORED", "");
			}
		});
		img_set_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lLay_set_version = (LinearLayout) findViewById(R.id.lLay_set_version);
		lLay_set_version.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager update = new UpdateManager(SetActivity.this);
				update.checkUpdate();
			}
		});
		lLay_set_about = (LinearLayout) findViewById(R.id.lLay_set_about);
		lLay_set_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this, AboutWeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set, menu);
		return true;
	}

}
