/*
 * Collects a new delivery address, validates it on the client, and posts it with the cached user
 * id to the add-address endpoint. The default checkbox keeps isdefault as the string "0" or "1",
 * which is sent unchanged. Validation runs top to bottom and stops at the first failing field, so
 * each tap shows at most one toast. A server retcode of 2000 closes the screen, while any other
 * code or an unparsable reply leaves it open with a failure toast.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.utils.CacheUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址 
 *
 */
public class AddAddrActivity extends Activity {

	private CheckBox cheBox_addr_default;
	//保存
	private TextView txt_addaddr_save;
	//取消
	private TextView txt_addaddr_quxiao;
	private EditText edt_address_name;
	private EditText edt_address_tell;
	private EditText edt_address_area;
	private EditText edt_address_address;
	/**
	 * Always "0" or "1": viewInit resets it to "0", and after that it follows the checkbox.
	 */
	private String isdefault;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_addr);
		viewInit();
	}

	/**
	 * 实例化界面控件
	 */
	public void viewInit(){
		isdefault = "0";
		edt_address_name = (EditText) findViewById(R.id.edt_address_name);
		edt_address_tell = (EditText) findViewById(R.id.edt_address_tell);
		edt_address_area = (EditText) findViewById(R.id.edt_address_area);
		edt_address_address = (EditText) findViewById(R.id.edt_address_address);
		cheBox_addr_default = (CheckBox) findViewById(R.id.cheBox_addr_default);
		cheBox_addr_default.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isdefault = "1";
				}else{
					isdefault = "0";
				}
			}
		});
		txt_addaddr_save = (TextView) findViewById(R.id.txt_addaddr_save);
		txt_addaddr_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存
				if(edt_address_name.getText().toString().equals("")){
					CustomToast.showToast(getBaseContext(), "收货人姓名不能为空", 1000);
				}else if(edt_address_tell.getText().toString().equals("")){
					CustomToast.showToast(getBaseContext(), "手机号不能为空", 1000);
				}else if(edt_address_tell.getText().toString().length()<11){
					CustomToast.showToast(getBaseContext(), "手机号长度不能小于11位", 1000);
				}else if(edt_address_area.getText().toString().equals("")){
					CustomToast.showToast(getBaseContext(), "所在地区不能为空", 1000);
				}else if(edt_address_address.getText().toString().equals("")){
					CustomToast.showToast(getBaseContext(), "详细地址不能为空", 1000);
				}else{
					Address();
				}
			}
		});
		txt_addaddr_quxiao = (TextView) findViewById(R.id.txt_addaddr_quxiao);
		txt_addaddr_quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消
				finish();
			}
		});
	}
	
	/**
	 * Reads all four fields and the isdefault flag at send time and posts them together with the
	 * uid in one request.
	 */
	private void Address(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("uid", uid());
		params.put("address", edt_address_address.getText().toString());
		params.put("name", edt_address_name.getText().toString());
		params.put("contact", edt_address_tell.getText().toString());
		params.put("area", edt_address_area.getText().toString());
		params.put("isdefault", isdefault);
		finalHttp.post("http://203.0.113.1:92/api/user/addAddr", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("添加地址"+t);
				try {
					// The reply is cast to String before parsing; a missing or non-integer retcode
					// makes getInt throw, which lands in the catch and shows the failure toast.
					JSONObject json = new JSONObject((String) t);
					int retCode = json.getInt("retcode");
					if(retCode==2000){
						CustomToast.showToast(AddAddrActivity.this, "成功", 2000);
						finish();
					}else{
						CustomToast.showToast(AddAddrActivity.this, "失败", 2000);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.showToast(AddAddrActivity.this, "失败", 2000);
				}
			}

			
		});
	}
	
	/**
	 * Reads the id cached under "uid"; if nothing was stored, the empty default is sent as the
	 * uid.
	 */
	private String uid() {
		return CacheUtils.getString(this, "uid", "");
	}
}
