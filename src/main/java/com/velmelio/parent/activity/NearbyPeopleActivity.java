/*
 * Shows a list of nearby users and lets the signed-in user send friend requests to them.
 * getNearbyPeople posts the cached latitude, longitude and uid, then copies each returned entry
 * into gnpList. That list is shared by reference with NearbyPeopAdapter, which renders it after
 * the first successful fetch. The add button in a row first stores that row's fuid in the activity
 * field, then calls AddFriendsMethod, which reads the field. On success, AddFriendsMethod sets the
 * row's remark to "1" so the adapter relabels the button.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpReqAddFriends;
import com.velmelio.parent.http.HttpReqGetNearbyPeop;
import com.velmelio.parent.http.HttpResGetNbyPeop;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * @description:附近的人
 * 
 */
public class NearbyPeopleActivity extends Activity {
	private ListView liv_nbypeop_content;
	private ImageView img_nbypeop_back;
	/**
	 * The same list instance is handed to the adapter, so entries appended here or changed in
	 * place show up after setAdapter or notifyDataSetChanged.
	 */
	private List<HttpResGetNbyPeop> gnpList = new ArrayList<HttpResGetNbyPeop>();
	private FinalBitmap bitmap;
	private NearbyPeopAdapter apAdapter;
	private ProgressBar proBar_nbypeop_wait;
	/**
	 * Written by a row's add button just before AddFriendsMethod is called, and read by
	 * AddFriendsMethod; it holds the fuid of the most recently clicked row.
	 */
	private String fuid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nearby_people);
		// Must be created before viewInit, because the adapter is constructed there with this
		// loader.
		bitmap = FinalBitmap.create(this);
		viewInit();
		getNearbyPeople();
	}

	public void viewInit() {
		img_nbypeop_back = (ImageView) findViewById(R.id.img_nbypeop_back);
		img_nbypeop_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		liv_nbypeop_content = (ListView) findViewById(R.id.liv_nbypeop_content);
		// The adapter is built here but attached to the ListView only after a successful fetch.
		apAdapter = new NearbyPeopAdapter(this, gnpList, bitmap);
		proBar_nbypeop_wait = (ProgressBar) findViewById(R.id.proBar_nbypeop_wait);
	}

	/**
	 * 
	 * @description:获取附近人列表
	 */
	public void getNearbyPeople() {
		HttpReqGetNearbyPeop getNbyPeop = new HttpReqGetNearbyPeop();
		// Each cached value defaults to null when absent; the log calls wrap it in String.valueOf,
		// which prints "null" in that case.
		getNbyPeop.setLat(CacheUtils.getString(this, "lat", null));
		Log.e("输出纬度：", String.valueOf(CacheUtils.getString(this, "lat", null)));
		getNbyPeop.setLon(CacheUtils.getString(this, "lon", null));
		Log.e("输出jing度：", String.valueOf(CacheUtils.getString(this, "lon", null)));
		getNbyPeop.setUid(CacheUtils.getString(this, "uid", null));
		Log.e("输出uid：", String.valueOf(CacheUtils.getString(this, "uid", null)));
		getNbyPeop.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(getNbyPeop.getFuncName(), getNbyPeop,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object arg0) {
						super.onSuccess(arg0);
						// The response body is cast to String and parsed twice: first as
						// HttpResult for msg and retcode, then as HttpResGetNbyPeop for the data
						// list.
						Log.e("服务端返回结果为：", (String) arg0);
						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) arg0,
								HttpResult.class);
						String msg = result.getMsg();
						// Integer.parseInt throws NumberFormatException if retcode is null or not
						// numeric.
						int code = Integer.parseInt(result.getRetcode());
						if (2000 == code) {
							HttpResGetNbyPeop getNbyPeopList = gson.fromJson(
									(String) arg0, HttpResGetNbyPeop.class);
							// Each entry is copied field by field into a new bean and appended;
							// the list is not cleared first, so earlier entries remain.
							for (int i = 0; i < getNbyPeopList.getData().size(); i++) {
								HttpResGetNbyPeop gnpBean = getNbyPeopList
										.getData().get(i);
								String fuid = gnpBean.getFuid();
								String alias = gnpBean.getAlias();
								String user_icon = gnpBean.getUser_icon();
								String sex = gnpBean.getSex();
								String signature = gnpBean.getSignature();
								String userrank = gnpBean.getUserrank();
								String distance = gnpBean.getDistance();
								String remark = gnpBean.getRemark();
								HttpResGetNbyPeop baseBean = new HttpResGetNbyPeop();
								baseBean.setFuid(fuid);
								baseBean.setAlias(alias);
								baseBean.setUser_icon(user_icon);
								baseBean.setSex(sex);
								baseBean.setSignature(signature);
								baseBean.setDistance(distance);
								baseBean.setRemark(remark);
								baseBean.setUserrank(userrank);
								gnpList.add(baseBean);
							}
							// When the code is not 2000, no adapter is set, the list stays empty
							// and the server's msg is shown as a toast.
							liv_nbypeop_content.setAdapter(apAdapter);
						} else {
							CustomToast.showToast(getBaseContext(), msg, 1000);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(getBaseContext(),
								"网络出现状况，请检查网络", 1000);
					}
				});

	}

	/**
	 * 
	 * @description:添加好友
	 * @param position
	 *            :条目下标
	 */
	public void AddFriendsMethod(final int position) {
		HttpReqAddFriends addFriends = new HttpReqAddFriends();
		// The target comes from the fuid field, not from position; position is used only to mark
		// the matching row once the request succeeds.
		addFriends.setFuid(fuid);
		addFriends.setUid(CacheUtils.getString(this, "uid", null));
		addFriends.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(addFriends.getFuncName(), addFriends,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object arg0) {
						super.onSuccess(arg0);
						Log.e("添加好友服务端返回结果为：", (String) arg0);
						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) arg0,
								HttpResult.class);
						String msg = result.getMsg();
						int code = Integer.parseInt(result.getRetcode());
						// With code 2000, remark "1" on that row makes getView show the "已添加"
						// label, and notifyDataSetChanged redraws the rows.
						if (2000 == code) {
							proBar_nbypeop_wait.setVisibility(View.GONE);
							CustomToast.showToast(getBaseContext(), msg, 1000);
							gnpList.get(position).setRemark("1");
							apAdapter.notifyDataSetChanged();
						} else {
							// The click handler showed the progress bar, so every callback path
							// hides it again.
							proBar_nbypeop_wait.setVisibility(View.GONE);
							CustomToast.showToast(getBaseContext(), msg, 1000);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						proBar_nbypeop_wait.setVisibility(View.GONE);
						CustomToast.showToast(getBaseContext(), "网络出现状况，请检查网络",
								1000);
					}

				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nearby_people, menu);
		return true;
	}

	/**
	 * Binds each HttpResGetNbyPeop to a recycled row view, and wires the avatar and add-button
	 * click handlers for that position.
	 */
	public class NearbyPeopAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List<HttpResGetNbyPeop> gnpList;
		private FinalBitmap bitmap;
		private Context context;

		public NearbyPeopAdapter(Context context,
				List<HttpResGetNbyPeop> gnpList, FinalBitmap bitmap) {
			inflater = LayoutInflater.from(context);
			this.gnpList = gnpList;
			this.bitmap = bitmap;
			this.context = context;
		}

		@Override
		public int getCount() {
			return gnpList.size();
		}

		@Override
		public Object getItem(int position) {
			return gnpList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_nearby_people,
						null);
				holder = new ViewHolder();
				holder.txt_item_nbypeop_alias = (TextView) convertView
						.findViewById(R.id.txt_item_nbypeop_alias);
				holder.txt_item_nbypeop_distance = (TextView) convertView
						.findViewById(R.id.txt_item_nbypeop_distance);
				holder.cimg_item_nbypeop_head = (CircularImage) convertView
						.findViewById(R.id.cimg_item_nbypeop_head);
				holder.txt_item_nbypeop_add = (TextView) convertView
						.findViewById(R.id.txt_item_nbypeop_add);

				holder.txt_item_nbypeop_remark = (TextView) convertView
						.findViewById(R.id.txt_item_nbypeop_remark);
				holder.lLay_userrank = (LinearLayout) convertView
						.findViewById(R.id.lLay_userrank);
				holder.txt_item_nbypeop_sign = (TextView) convertView
						.findViewById(R.id.txt_item_nbypeop_sign);
				holder.img_item_nbypeop_sex = (ImageView) convertView
						.findViewById(R.id.img_item_nbypeop_sex);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_item_nbypeop_alias.setText(gnpList.get(position)
					.getAlias());
			// If distance is empty or null, the row shows "未知"; otherwise the unit is appended, so
			// "1.2" becomes "1.2千米". "".equals(null) is false, so the null case falls through to
			// the second test.
			if ("".equals(gnpList.get(position).getDistance())
					|| gnpList.get(position).getDistance() == null) {
				holder.txt_item_nbypeop_distance.setText("未知");
			} else {
				holder.txt_item_nbypeop_distance.setText(gnpList.get(position)
						.getDistance() + "千米");
			}

			// The avatar URL is a fixed server prefix followed by the user_icon path from the
			// response.
			bitmap.display(
					holder.cimg_item_nbypeop_head,
					"http://203.0.113.10:92/"
							+ gnpList.get(position).getUser_icon());
			holder.cimg_item_nbypeop_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String uid = gnpList.get(position).getFuid();
					
					// A fuid of "0" gets a toast instead of opening UserInfoActivity.
					if (!"0".equals(uid)) {

						Intent intent = new Intent(context,
								UserInfoActivity.class);
						Bundle bundle = new Bundle();
						   // UserInfoActivity receives "from" set to "SquarePost" and the clicked
						   // row's fuid under "uid".
						   bundle.putString("from", "SquarePost");
						   
						   bundle.putString("uid", uid);
						   
						   intent.putExtras(bundle);
						   
						   context.startActivity(intent);
					} else {
						CustomToast.showToast(context, "不可查看管理员资料", 1000);
					}
				}
			});
			// Both branches set the text, because a recycled row may still carry the previous
			// item's label; any remark other than "1", including null, gets "添加好友".
			if ("1".equals(gnpList.get(position).getRemark())) {
				holder.txt_item_nbypeop_add.setText("已添加");
			} else {
				holder.txt_item_nbypeop_add.setText("添加好友");
			}

			holder.txt_item_nbypeop_remark = (TextView) convertView
					.findViewById(R.id.txt_item_nbypeop_remark);
			holder.lLay_userrank = (LinearLayout) convertView
					.findViewById(R.id.lLay_userrank);
			holder.txt_item_nbypeop_sign = (TextView) convertView
					.findViewById(R.id.txt_item_nbypeop_sign);
			holder.img_item_nbypeop_sex = (ImageView) convertView
					.findViewById(R.id.img_item_nbypeop_sex);
			// An empty or null userrank hides the rank layout; otherwise the layout is shown and
			// the rank is written into the remark text view.
			if ("".equals(gnpList.get(position).getUserrank())
					|| gnpList.get(position).getUserrank() == null) {
				holder.lLay_userrank.setVisibility(View.GONE);
			} else {
				holder.lLay_userrank.setVisibility(View.VISIBLE);
				holder.txt_item_nbypeop_remark.setText(gnpList.get(position)
						.getUserrank());
			}
			holder.txt_item_nbypeop_sign.setText(gnpList.get(position)
					.getSignature());
			// Only an exact "男" selects icon_men; any other value, including null, gets
			// icon_women.
			if ("男".equals(gnpList.get(position).getSex())) {
				holder.img_item_nbypeop_sex
						.setBackgroundResource(R.drawable.icon_men);
			} else {
				holder.img_item_nbypeop_sex
						.setBackgroundResource(R.drawable.icon_women);
			}
			
			
			holder.txt_item_nbypeop_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores this row's fuid in the activity field before AddFriendsMethod, which
					// reads it.
					fuid=gnpList.get(position).getFuid();
					// Without a cached uid, the user is sent to LoginActivity and this screen
					// finishes, so no request is made.
					if (("".equals(CacheUtils.getString(NearbyPeopleActivity.this, "uid", null)))|| 
							CacheUtils.getString(NearbyPeopleActivity.this, "uid", null) == null) {
						Intent intent=new Intent(NearbyPeopleActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();					
					}else {
						// The button's current label decides the action: once it reads "已添加",
						// clicks send nothing. The progress bar shown here is hidden by
						// AddFriendsMethod's callbacks.
						if(!holder.txt_item_nbypeop_add.getText().toString().equals("已添加")){
							proBar_nbypeop_wait.setVisibility(View.VISIBLE);
							AddFriendsMethod(position);
						}					
					}
				}
			});
			
			return convertView;
		}
	}

	/**
	 * Holds the row's child views so a recycled convertView can be rebound without fresh
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView txt_item_nbypeop_alias;
		public TextView txt_item_nbypeop_distance;
		public TextView txt_item_nbypeop_add;

		public CircularImage cimg_item_nbypeop_head;
		public TextView txt_item_nbypeop_remark;
		public LinearLayout lLay_userrank;
		public TextView txt_item_nbypeop_sign;
		public ImageView img_item_nbypeop_sex;
	}

}
