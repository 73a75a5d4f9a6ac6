/*
 * Runs a live goods search. Every change to the search box calls searchGoods, which posts the
 * trimmed text as "title". When the response arrives, it fills the list with a fresh SearchAdapter
 * over the returned items or clears it. searchData is shared by the adapter and the item-click
 * handler, which opens GoodsDelActivity with the clicked item's goods_id. Responses whose keyword
 * no longer matches the box are dropped, so a late reply cannot overwrite newer results.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.soldebex.activity.R;
import com.velmelio.parent.bean.SearchBean;
import com.velmelio.parent.tools.CustomToast;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchActivity extends Activity {
	//title部分
	private ImageView img_search_back;//跳回之前界面
	private EditText edtTxt_search_sh;//搜索输入框
	
	
	//内容部分
	private ListView liv_search_content;//搜索内容
	/**
	 * Replaced on each accepted response. Adapter rows and click positions both index into it, so
	 * it must stay the list the current adapter was built on.
	 */
	private List<SearchBean.SearchData> searchData;
	/**
	 * Created in onCreate after viewInit; it is used only in getView, which runs only after a
	 * response has set an adapter.
	 */
	private BitmapUtils bitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//将标题栏设置为不可见
		setContentView(R.layout.activity_search);
		viewInit();
		bitmapUtils = new BitmapUtils(this); 
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory per image at
		// the cost of transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//默认显示配置
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
	}
	
	public void viewInit(){
		Log.e("viewInit(", "viewinit");
		img_search_back=(ImageView)findViewById(R.id.img_search_back);
		img_search_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		edtTxt_search_sh=(EditText)findViewById(R.id.edtTxt_search_sh);
		edtTxt_search_sh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			// Fires on every edit, including deletions down to an empty box, so one request goes
			// out per change.
			@Override
			public void afterTextChanged(Editable arg0) {
				//输入内容变化后去请求搜索结果
					searchGoods();
			}
		});
		liv_search_content=(ListView)findViewById(R.id.liv_search_content);
		//listview的item点击监听器
		liv_search_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//跳转到商品详细页面
			Intent intent = new Intent(
					SearchActivity.this,
					GoodsDelActivity.class);
			// arg2 is the clicked position, which matches the searchData index because getView
			// maps position num to searchData.get(num).
			Bundle bundle = new Bundle();
			bundle.putString("goods_id",
					searchData.get(arg2).goods_id);
			intent.putExtras(bundle);
			startActivity(intent);
			}
		});
		
		
	}
	public void searchGoods(){
		AjaxParams params = new AjaxParams();
		// Declared final so the callback can compare it with the box's text when the response
		// returns.
		final String title = edtTxt_search_sh.getText().toString().trim();
		params.put("title", title);	
		//拿到用户输入的搜索关键字然后去取得商品列表
		System.out.println("搜索------------------");
		FinalHttp finalHttp = new FinalHttp();
		
		finalHttp.post("http://203.0.113.10:92/api/user/SearchGoods", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("服务端返回结果为：", (String) t);
				// Example: typing "ab" sends requests for "a" and then "ab". If the "a" reply
				// arrives while the box reads "ab", it is discarded here.
				if (!title.equals(edtTxt_search_sh.getText().toString().trim())) {
					return;// 输入已变，这是旧关键字的结果
				}
				//解析出实体数据
				Gson gson = new Gson();
				SearchBean bean = gson.fromJson(t.toString(),SearchBean.class);
				
				// On 2000, an empty or missing list clears the list view. On any other code, a
				// non-null list, even an empty one, still gets an adapter and shows zero rows.
				if(bean.retcode==2000)
				{
					//数据返回成功，对listview进行配置

					searchData=bean.data;
						if(bean.data!=null&&bean.data.size()>0){
							liv_search_content.setAdapter(new SearchAdapter());
						}else{
							// setAdapter(null) removes the previous rows so results for an older
							// keyword do not remain on screen.
							liv_search_content.setAdapter(null);
						}
				}else{
					searchData=bean.data;
					if(bean.data!=null){
						liv_search_content.setAdapter(new SearchAdapter());
					}else{
						liv_search_content.setAdapter(null);
					}
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络", 1000);
			}
		});
	}

	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView  iv_pic;
		public TextView  tv_name;
		public TextView  tv_price;
		public TextView  tv_stock;
	}
	//搜索结果适配器
		public class SearchAdapter extends BaseAdapter{

			@Override
			public View getView(int num, View oldView, ViewGroup arg2) {
				ViewHolder holder=null;
				// oldView is null only when a new row is needed; otherwise a scrolled-off row is
				// reused and its holder is read back from the tag.
				if(oldView==null){
					holder=new ViewHolder();
					oldView=View.inflate(SearchActivity.this, R.layout.item_search_goods, null);
					holder.iv_pic=(ImageView)oldView.findViewById(R.id.iv_pic);
					holder.tv_name=(TextView)oldView.findViewById(R.id.tv_name);
					holder.tv_price=(TextView)oldView.findViewById(R.id.tv_price);
					holder.tv_stock=(TextView)oldView.findViewById(R.id.tv_stock);
					oldView.setTag(holder);
				}else{
					holder=(ViewHolder)oldView.getTag();
				}			
				// Picture paths in the response are relative and are joined to the server base
				// here. bitmapUtils loads the image asynchronously and caches it.
				bitmapUtils.display(holder.iv_pic, "http://203.0.113.10:92/"+searchData.get(num).pictures);
				holder.tv_name.setText(searchData.get(num).goods_name);
				holder.tv_price.setText(searchData.get(num).price);
				holder.tv_stock.setText(searchData.get(num).stock);
				return oldView;
			}

			@Override
			public int getCount() {
				// searchData is non-null here, because an adapter is set only when bean.data is
				// non-null.
				return searchData.size();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

		}
}
