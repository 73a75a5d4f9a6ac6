/*
 * Builds the account page shown inside BasePage's flContent container, choosing between a
 * logged-out layout and a logged-in menu by whether a non-empty uid is cached. With a uid,
 * initData also starts two server requests. The first is getMyInfo, whose response processData
 * uses to fill the avatar and name and which is also kept raw in json. The second is getCount,
 * which shows or hides the question and reply counters. Both responses arrive after initData has
 * attached the logged-in views, so their callbacks write into views built in that same pass, and
 * calling updateInfo rebuilds the whole page and repeats both requests.
 */
package com.velmelio.parent.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.AddressActivity;
import com.velmelio.parent.activity.AnswerQuestionActivity;
import com.velmelio.parent.activity.BrowsingHistoryActivity;
import com.velmelio.parent.activity.CollectGoodsActivity;
import com.velmelio.parent.activity.IntegralActivity;
import com.velmelio.parent.activity.LoginActivity;
import com.velmelio.parent.activity.OrderListActivity;
import com.velmelio.parent.activity.RaiseQuestionActivity;
import com.velmelio.parent.activity.RecommenActivity;
import com.velmelio.parent.activity.RoastActivity;
import com.velmelio.parent.activity.SetActivity;
import com.velmelio.parent.activity.UserInfoActivity;
import com.velmelio.parent.base.BasePage;
import com.velmelio.parent.bean.MyCountBean;
import com.velmelio.parent.bean.MyInfoBean;
import com.velmelio.parent.tools.BaseDialog;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.CircularImage;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RecommenPage extends BasePage {
	private RelativeLayout relLay_popLeft_null;
	private TextView tv_popLeft_askPro;
	private TextView tv_popLeft_putQues;
	private LinearLayout lLay_mine_login;
	private LinearLayout lLay_mine_recomme;
	private CircularImage image_mine_topheadd;
	/**
	 * Avatar path relative to the server root, set by processData and reused both in the avatar
	 * URL and as the IntegralActivity extra.
	 */
	private String pic;
private TextView txt_popLeft_name;
/**
 * Image loader created anew on each initData pass and shared with processData for drawing the
 * avatar.
 */
private FinalBitmap bitmap;
/**
 * Display name from the last successful processData; null until the first response arrives.
 */
private String name;
/**
 * Raw myinfo response text, handed unparsed to UserInfoActivity; null until getMyInfo succeeds.
 */
private String json;

public RecommenPage(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Rebuilds flContent from scratch on every call; it can run repeatedly because both branches
	 * clear existing children before adding the new layout.
	 */
	@Override
	public void initData() {
		bitmap = FinalBitmap.create(activity);
        // The profile request starts before the layout is built; its reply is handled only after
        // this method has returned and the views below exist.
        if(!TextUtils.isEmpty(CacheUtils.getString(activity, "uid", ""))){  
			getMyInfo();
		} 
        
		// Null and empty uid both count as logged out, which is the state the exit action leaves
		// behind by writing an empty string.
		if(CacheUtils.getString(activity, "uid", null)==null||"".equals(CacheUtils.getString(activity, "uid", null))){
			View v = View.inflate(activity, R.layout.page_mine, null);
			// Clears only when something is attached, for example when updateInfo rebuilds the
			// page after a logout.
			if(flContent.getChildCount() > 0){
				flContent.removeAllViews();
				Log.e("不为空", "删除掉所有view");
			}
			
			lLay_mine_login = (LinearLayout) v.findViewById(R.id.lLay_mine_login);
			lLay_mine_login.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,LoginActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_mine_recomme = (LinearLayout) v.findViewById(R.id.lLay_mine_recomme);
			lLay_mine_recomme.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,RecommenActivity.class);
					activity.startActivity(intent);
				}
			});
			LinearLayout lLay_mine_set = (LinearLayout) v.findViewById(R.id.lLay_mine_set);
			lLay_mine_set.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,SetActivity.class);
					activity.startActivity(intent);
				}
			});		
			flContent.addView(v);
		}else{
			View v = View.inflate(activity, R.layout.fragment_recommen, null);
			relLay_popLeft_null = (RelativeLayout) v.findViewById(R.id.relLay_popLeft_null);
			LinearLayout lLay_popLeft_info = (LinearLayout) v.findViewById(R.id.lLay_popLeft_info);
			LinearLayout lLay_popLeft_set = (LinearLayout) v.findViewById(R.id.lLay_popLeft_set);
			LinearLayout lLay_popLeft_integral = (LinearLayout) v.findViewById(R.id.lLay_popLeft_integral);
			LinearLayout lLay_popLeft_tweet = (LinearLayout) v.findViewById(R.id.lLay_popLeft_tweet);
			LinearLayout lLay_popLeft_askPro = (LinearLayout) v.findViewById(R.id.lLay_popLeft_askPro);
			LinearLayout lLay_popLeft_replyPro = (LinearLayout) v.findViewById(R.id.lLay_popLeft_replyPro);
			LinearLayout lLay_popLeft_browse = (LinearLayout) v.findViewById(R.id.lLay_popLeft_browse);
			LinearLayout lLay_popLeft_collect = (LinearLayout) v.findViewById(R.id.lLay_popLeft_collect);
			LinearLayout lLay_popLeft_recommen = (LinearLayout) v.findViewById(R.id.lLay_popLeft_recommen);
			LinearLayout lLay_popLeft_exit = (LinearLayout) v.findViewById(R.id.lLay_popLeft_exit);
			LinearLayout lLay_popLeft_address = (LinearLayout) v.findViewById(R.id.lLay_popLeft_address);
			LinearLayout lLay_popLeft_order = (LinearLayout) v.findViewById(R.id.lLay_popLeft_order);
			
			//设置头像
			image_mine_topheadd = (CircularImage) v.findViewById(R.id.image_mine_topheadd);
			txt_popLeft_name = (TextView) v.findViewById(R.id.txt_popLeft_name);
			// name and pic still hold values from the previous processData run (null on the very
			// first pass); the reply to the getMyInfo call above refreshes both views.
			txt_popLeft_name.setText(name);
			bitmap.display(image_mine_topheadd, "http://203.0.113.10:92/"+pic);
			tv_popLeft_askPro = (TextView) v.findViewById(R.id.tv_popLeft_askPro);
			tv_popLeft_putQues = (TextView) v.findViewById(R.id.tv_popLeft_putQues);
			lLay_popLeft_exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logout asks for confirmation in a BaseDialog first; the cancel button only
					// dismisses it.
					final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_iflogin, null);
					TextView txt_dgil_sure = (TextView) view.findViewById(R.id.txt_dgil_sure);
					TextView txt_dgil_cancle = (TextView) view.findViewById(R.id.txt_dgil_cancle);
					final BaseDialog dialog = new BaseDialog(activity);
					dialog.setContentView(view);
					dialog.show();
					
					txt_dgil_cancle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					txt_dgil_sure.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Blanking uid and req_token, rather than removing them, makes every
							// uid check in this class read the user as logged out.
							CacheUtils.putString(activity,"uid","");
							CacheUtils.putString(activity,"req_token","");
							Intent intent = new Intent(activity,LoginActivity.class);
							activity.startActivity(intent);
						}
					});
					
				}
			});
			lLay_popLeft_collect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,CollectGoodsActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_recommen.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,RecommenActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_browse.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,BrowsingHistoryActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_replyPro.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,AnswerQuestionActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_order.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,OrderListActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_address.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,AddressActivity.class);
					// Passes a fixed from marker to AddressActivity, as the info entry does with
					// its own value.
					intent.putExtra("from", "pec");
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_askPro.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,RaiseQuestionActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_tweet.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,RoastActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_integral.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,IntegralActivity.class);
					// Hands over the current avatar path, which is null if processData has not yet
					// succeeded.
					intent.putExtra("pic", pic);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_set.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,SetActivity.class);
					activity.startActivity(intent);
				}
			});
			lLay_popLeft_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rechecks the uid at click time because the cached value may have changed
					// since the layout was built.
					if(CacheUtils.getString(activity, "uid", null)==null||"".equals(CacheUtils.getString(activity, "uid", null))){
						Intent intent = new Intent(activity,LoginActivity.class);
						activity.startActivity(intent);
					}else{
						Intent intent = new Intent(activity,UserInfoActivity.class);	
						intent.putExtra("from", "Recommen");
						// json may still be null when the profile request has not yet succeeded.
						intent.putExtra("json", json);
						activity.startActivity(intent);
					}
				}
			});
			// The counter request is sent before the view is attached; its callback only touches
			// the two counter TextViews found above.
			getCount();
			// Cleared unconditionally here, unlike the logged-out branch, so any earlier layout is
			// replaced.
			flContent.removeAllViews();
			flContent.addView(v);
		}
		
	}

	// 请求网络数据
			private void getCount() {
				// Posts the cached uid to the count endpoint; each counter is shown only when the
				// server returns a non-empty value other than "0", so mytw "3" shows 3 while "0"
				// or "" hides it. Any retcode other than 2000, or a failed request, hides both
				// counters.
				AjaxParams params = new AjaxParams();
				params.put("uid", CacheUtils.getString(activity, "uid", ""));
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post("http://203.0.113.10:92/api/user/countmy", params,
						new AjaxCallBack<Object>() {
							@Override
	                         public void onSuccess(Object t) { // 请求成功.
								super.onSuccess(t);
								System.out.println(t.toString());
								MyCountBean  bean =new Gson().fromJson(t.toString(), MyCountBean.class) ;
								if(bean.retcode == 2000){
									//我的提问
									if(!TextUtils.isEmpty(bean.data.mytw)&&!"0".equals(bean.data.mytw)){
										tv_popLeft_askPro.setVisibility(View.VISIBLE);
										tv_popLeft_askPro.setText(bean.data.mytw);
									}else{
										tv_popLeft_askPro.setVisibility(View.GONE);
									}
									//我的回复
									if(!TextUtils.isEmpty(bean.data.myhf)&&!"0".equals(bean.data.myhf)){
										tv_popLeft_putQues.setVisibility(View.VISIBLE);
										tv_popLeft_putQues.setText(bean.data.myhf);
									}else{
										tv_popLeft_putQues.setVisibility(View.GONE);
									}
								}else{
									tv_popLeft_askPro.setVisibility(View.GONE);
									tv_popLeft_putQues.setVisibility(View.GONE);
								}
	                            
	                           
	                }
							@Override
	                        public void onFailure(Throwable t, int errorNo,
	                                        String strMsg) {

	                        super.onFailure(t, errorNo, strMsg);
							tv_popLeft_askPro.setVisibility(View.GONE);
							tv_popLeft_putQues.setVisibility(View.GONE);

	                }
					});
}
			// 请求网络数据
						private void getMyInfo() {
							// Fetches the profile for the cached uid; on success the text is
							// parsed by processData and only then kept in json, so json is set
							// only if processData returns normally. A failure leaves pic, name and
							// json unchanged.
							AjaxParams params = new AjaxParams();
							params.put("uid", uid());
							FinalHttp finalHttp = new FinalHttp();
							finalHttp.post("http://203.0.113.10:92/api/user/myinfo", params,
									new AjaxCallBack<Object>() {

										@Override
				                         public void onSuccess(Object t) { // 请求成功.
											super.onSuccess(t);
											System.out.println(t.toString());
				                            processData(t.toString());
				                            json = t.toString();
				                           
				                }
										@Override
				                        public void onFailure(Throwable t, int errorNo,
				                                        String strMsg) {

				                        super.onFailure(t, errorNo, strMsg);

				                }
								});
			}		
			/**
			 * Only a retcode of 2000 updates pic, name and the two header views; other codes leave
			 * them as they were. It relies on image_mine_topheadd and txt_popLeft_name having been
			 * found by the logged-in branch of initData, which is the only branch that runs
			 * alongside getMyInfo.
			 */
			protected void processData(String json) {

				MyInfoBean bean =new Gson().fromJson(json, MyInfoBean.class) ;
				if(bean.retcode == 2000){
					  
					    MyInfoBean.InfoBean data =	bean.data;
					
						BitmapUtils bitmapUtils = new BitmapUtils(activity);
						bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

						//开启内存缓存和磁盘缓存
						bitmapUtils.configMemoryCacheEnabled(true);
						bitmapUtils.configDiskCacheEnabled(true);
						//加载失败的默认图片
						bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);

						System.out.println("http://203.0.113.10:92/"+data.user_icon);
						pic = data.user_icon;
						name= data.alias;
						Log.e("更新头像1111111111", "更新头像-------------");
						bitmap.display(image_mine_topheadd, "http://203.0.113.10:92/"+pic);
						txt_popLeft_name.setText(name);
				}
			}
			
			/**
			 * Reruns initData, so the page is inflated again and both requests are sent again.
			 */
			public void updateInfo() {
				initData();
			}
	/**
	 * Cached uid, or an empty string when none is stored.
	 */
	private String uid() {
		return CacheUtils.getString(activity, "uid", "");
	}

}
