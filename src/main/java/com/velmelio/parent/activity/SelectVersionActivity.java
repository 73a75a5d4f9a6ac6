/*
 * Shows the installed app's version name. viewInit wires the back button and fills the text view
 * from getVersionName, which reads this package's PackageInfo from the PackageManager.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldebex.activity.R;

public class SelectVersionActivity extends Activity {
	private ImageView img_selversion_back;//返回界面
	private TextView  txt_selversion_show;//显示当前版本号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_version);
		viewInit();
	}
	public void viewInit(){
		img_selversion_back=(ImageView)findViewById(R.id.img_selversion_back);
		img_selversion_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txt_selversion_show=(TextView)findViewById(R.id.txt_selversion_show);
		// getVersionName declares Exception, and getPackageInfo can throw NameNotFoundException.
		// Any failure is only printed, and the text view keeps its layout default.
		try {
			txt_selversion_show.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取当前版本名
	 */
	private String getVersionName() throws Exception{
		//获取packagemanager的实例
		PackageManager packageManager=getPackageManager();
		//getPackageName()是当前应用的包名，0表示不附加标志
		PackageInfo packInfo=packageManager.getPackageInfo(getPackageName(),0);
		return packInfo.versionName;		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_version, menu);
		return true;
	}

}
