/*
 * Edits or deletes one shipping address. The address_id extra is sent to getAddrInfo, whose reply
 * fills the four text fields and the default checkbox and stores address_id and isdefault. Save
 * first checks that no field is empty, then posts the edited fields and isdefault to editAddr;
 * delete posts address_id to delAddr. Both close the screen when retcode is 2000, and both buttons
 * do nothing until getAddrInfo has set address_id.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.bean.EdtAddressbean;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.utils.CacheUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EdtAddrActivity extends Activity {
	private EditText edt_edtaddr_name;//修改联系人姓名
	private EditText edt_edtaddr_phone;//修改手机号
	private EditText edt_edtaddr_area;//修改区域
	private EditText edt_edtaddr_address;//修改详细的收货地址
	private CheckBox cheBox_edtaddr_default;//修改设置为默认地址
	private TextView txt_edtaddr_quxiao;//取消
	private TextView txt_edtaddr_save;//保存
	private TextView txt_edtaddr_shan;//删除
	/**
	 * Holds "1" or "0". It is set from the server reply, then kept in step by the checkbox
	 * listener, and stays null if no reply arrives.
	 */
	private String isdefault;//是否默认
	/**
	 * Set only by a getAddrInfo reply with retcode 2000; the save and delete handlers check it for
	 * null.
	 */
	private String address_id;//收货地址ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edt_addr);
		Viewinit();
	}
	private void Viewinit() {
		String addr_id = getIntent().getStringExtra("address_id");
		// The request is sent before the views below are looked up; its callback writes into those
		// view fields.
		getAddrInfo(addr_id);
		cheBox_edtaddr_default = (CheckBox) findViewById(R.id.cheBox_edtaddr_default);
		edt_edtaddr_name = (EditText) findViewById(R.id.edt_edtaddr_name);
		edt_edtaddr_phone = (EditText) findViewById(R.id.edt_edtaddr_phone);
		edt_edtaddr_area = (EditText) findViewById(R.id.edt_edtaddr_area);
		edt_edtaddr_address = (EditText) findViewById(R.id.edt_edtaddr_address);
		txt_edtaddr_quxiao = (TextView) findViewById(R.id.txt_edtaddr_quxiao);
		
		// This listener is registered before the reply arrives. So when setChecked in the callback
		// changes the box, it also runs here and writes the same value back to isdefault.
		cheBox_edtaddr_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isdefault="1";
				}else{
					isdefault="0";
				}
			}
		});
		txt_edtaddr_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txt_edtaddr_save = (TextView) findViewById(R.id.txt_edtaddr_save);
		txt_edtaddr_shan = (TextView) findViewById(R.id.txt_edtaddr_shan);
		txt_edtaddr_shan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (address_id!=null) {
					delAddr();
				}
			}
		});
		txt_edtaddr_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four text fields must be non-empty; the checkbox is not part of this check.
				if(edt_edtaddr_address.getText().toString().equals("")||edt_edtaddr_area.getText().toString().equals("")||edt_edtaddr_name.getText().toString().equals("")||edt_edtaddr_phone.getText().toString().equals("")){
					CustomToast.showToast(EdtAddrActivity.this, "请您填写完整", 2000);
					return;
				}
				// Without address_id, a tap on save is ignored with no message.
				if (address_id!=null) {
					editAddr();
				}
			}
		});
	}
	//获取地址信息
	private void getAddrInfo(String addr_id){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("addr_id", addr_id);
		finalHttp.post("http://203.0.113.10:92/api/user/getAddrInfo", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的地址"+t);
				Gson gson = new Gson();
				EdtAddressbean bean = gson.fromJson((String)t, EdtAddressbean.class);
				// On any other retcode the form stays blank and address_id stays null.
				if (bean.retcode==2000) {
					edt_edtaddr_name.setText(bean.data.name);
					edt_edtaddr_phone.setText(bean.data.contact);
					edt_edtaddr_area.setText(bean.data.area);
					edt_edtaddr_address.setText(bean.data.address);
					address_id = bean.data.addr_id;
					isdefault = bean.data.isdefault;
					// Any value other than "1" leaves the box unchecked.
					if (isdefault.equals("1")) {
						cheBox_edtaddr_default.setChecked(true);
					}else{
						cheBox_edtaddr_default.setChecked(false);
					}
				}

			}
		});
		
	}
	//删除地址
	private void delAddr(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
			// Sends the id taken from the server reply, not the intent extra.
			params.put("addr_id", address_id);
		finalHttp.post("http://203.0.113.10:92/api/user/delAddr", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的地址"+t);
				try {
					JSONObject jsonObject=new JSONObject((String)t);
					int retcode = jsonObject.getInt("retcode");
					if (retcode==2000) {
						CustomToast.showToast(EdtAddrActivity.this, "删除成功", 2000);
						finish();
					}else{
						CustomToast.showToast(EdtAddrActivity.this, "删除失败", 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	//修改地址
	private void editAddr(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
			params.put("addr_id", address_id);
			params.put("uid", uid());
			params.put("name", edt_edtaddr_name.getText().toString());
			params.put("contact", edt_edtaddr_phone.getText().toString());
			params.put("area", edt_edtaddr_area.getText().toString());
			params.put("address", edt_edtaddr_address.getText().toString());
			// Sends the value the checkbox listener last wrote, or the server's value if the box
			// was never changed.
			params.put("isdefault", isdefault);
		finalHttp.post("http://203.0.113.10:92/api/user/editAddr", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的地址"+t);
				try {
					JSONObject jsonObject=new JSONObject((String)t);
					int retcode = jsonObject.getInt("retcode");
					if (retcode==2000) {
						CustomToast.showToast(EdtAddrActivity.this, "修改成功", 2000);
						finish();
					}else{
						CustomToast.showToast(EdtAddrActivity.this, "修改失败", 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Returns an empty string when no uid is cached.
	 */
	private String uid() {
		return CacheUtils.getString(this, "uid", "");
	}
}
