/*
 * Lets the user pick an area in two steps. onCreate loads the first-level list with
 * getCountryMethod; a tap on it remembers that entry's name and calls getAreaMethod with its
 * region_id to load the sub-areas. tab records which level is showing: it is "0" until a sub-area
 * reply with retcode 2000 arrives, then "1". After that, a tap stores "name sub-area" under
 * area_name in CacheUtils, returns result code 200 and closes. gsDatas backs the current adapter
 * and is indexed by the tapped position at both levels.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.adapter.SearchAreaAdapter;
import com.velmelio.parent.bean.SearchAreaBean;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.utils.CacheUtils;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择区域界面
 * 
 */
public class SearchAreaActivity extends Activity {
	private ImageView img_area_back;//返回界面
	private TextView txt_area_addr;//城市区域
	private ListView liv_area_content;//城市区域内容
	/**
	 * Replaced only when a reply has a non-empty list, so an empty reply leaves the previous items
	 * in place.
	 */
	private List<SearchAreaBean.getAreaData> gsDatas;
	private SearchAreaAdapter saAdapter;
	/**
	 * "0" means first-level entries are listed; getAreaMethod switches it to "1", and nothing
	 * switches it back.
	 */
	private String tab="0";
	/**
	 * Set by the first-level tap and reused as the prefix of the stored area name at the second
	 * level.
	 */
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//将标题栏设置为不可见
		setContentView(R.layout.activity_search_area);
		viewInit();
		getCountryMethod();
	}
	public void viewInit(){
		txt_area_addr  =      (TextView)findViewById(R.id.txt_area_addr);
		liv_area_content=     (ListView)findViewById(R.id.liv_area_content);
		liv_area_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if(tab.equals("0")){
					String region_id=gsDatas.get(arg2).region_id;
					name= gsDatas.get(arg2).region_name;
					txt_area_addr.setText(name);
					getAreaMethod(region_id);
				}else{
					String region_name=gsDatas.get(arg2).region_name;
					// Example: choosing "A" and then "B" shows and caches "A B".
					txt_area_addr.setText(name+" "+region_name);
					CacheUtils.putString(SearchAreaActivity.this, "area_name", name+" "+region_name);
					//退出此界面
					SearchAreaActivity.this.setResult(200);
					finish();
				}
			}
		});
		img_area_back=(ImageView)findViewById(R.id.img_area_back);
		img_area_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
		});
	}
	/**
	 * 获取区域
	 */
	public void getAreaMethod(String region_id) {
		AjaxParams params=new AjaxParams();
		params.put("region_id",region_id);
		Log.e("region", region_id);
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.post("http://203.0.113.10:92/api/api/getCityRegion", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果为：", (String) t);
				Gson gson=new Gson();
				SearchAreaBean bean=gson.fromJson((String) t, SearchAreaBean.class);
				String msg=bean.msg;
				if(bean.retcode==2000){

					// Set before the list check, so it switches on every 2000 reply whether or not
					// data came back.
					tab="1";
					if(bean.data!=null&&bean.data.size()>0){
						gsDatas=bean.data;
						saAdapter=new SearchAreaAdapter(SearchAreaActivity.this, gsDatas);
						liv_area_content.setAdapter(saAdapter);					
					}				
				}else{
					CustomToast.showToast(getBaseContext(), msg, 1000);
				}

			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				CustomToast.showToast(getBaseContext(),"网络出现状况，请检查网络", 1000);
			}});
	}
	/**
	 * 获取国家
	 */
	public void getCountryMethod() {
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		// Posts with an empty parameter set; the reply is parsed with the same SearchAreaBean
		// shape as the sub-area request.
		finalHttp.post("http://203.0.113.10:92/api/api/getCity", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("获取国家列表"+t);
				Gson gson=new Gson();
				SearchAreaBean bean=gson.fromJson((String) t, SearchAreaBean.class);
				String msg=bean.msg;
				if(bean.retcode==2000){


					if(bean.data!=null&&bean.data.size()>0){
						gsDatas=bean.data;
						saAdapter=new SearchAreaAdapter(SearchAreaActivity.this, gsDatas);
						liv_area_content.setAdapter(saAdapter);					
					}				
				}else{
					CustomToast.showToast(getBaseContext(), msg, 1000);
				}

			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				CustomToast.showToast(getBaseContext(),"网络出现状况，请检查网络", 1000);
			}


		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.search_area, menu);
		return true;
	}

}
