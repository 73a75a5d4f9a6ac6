/*
 * Shows the friend list page for the user whose id is cached under "uid". getFriendsList loads the
 * friends into fdlList and builds a FriendAdapter. The adapter's constructor collects the aliases
 * into sList and sorts them into mNicks, and getView maps each sorted alias back to one friend,
 * appending it to list and recording its zzid in showIds. Tap and long-press handlers look up the
 * friend in list by row position, so they depend on list being filled in row order as rows are
 * drawn. initData also wires the new-friends, meet and nearby entries, loads the friend-request
 * count, and asks the server whether to show the meet entry. refreshList reloads everything when
 * the cached "refreshList" flag is "1".
 */
package com.velmelio.parent.page;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.soldebex.activity.R;
import com.velmelio.parent.activity.LoginActivity;
import com.velmelio.parent.activity.MeetHomeActivity;
import com.velmelio.parent.activity.NearbyPeopleActivity;
import com.velmelio.parent.activity.NewFriendsActivity;
import com.velmelio.parent.base.BasePage;
import com.velmelio.parent.http.HttpReqGetFrdCount;
import com.velmelio.parent.http.HttpReqGetFriendList;
import com.velmelio.parent.http.HttpResFriendList;
import com.velmelio.parent.tools.BaseDialog;
import com.velmelio.parent.tools.CustomToast;
import com.velmelio.parent.tools.HttpResult;
import com.velmelio.parent.tools.PinyinComparator;
import com.velmelio.parent.utils.CacheUtils;
import com.velmelio.parent.utils.CircularImage;
import com.velmelio.parent.view.MultiListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示好友分类页
 */
public class FriendPage extends BasePage {
	/**
	 * Set in the same reply handler that fills fdlList, so it is non-null whenever fdlList is
	 * non-empty, which is the only case where notifyDataSetChanged is called on it.
	 */
	private FriendAdapter fdAdapter;
	/**
	 * Friends in the order the server returned them, one fresh bean per entry in the reply.
	 */
	private List<HttpResFriendList> fdlList = new ArrayList<HttpResFriendList>();
	private MultiListView liv_friend_content;
	/**
	 * Sorted aliases, one per friend, with "" for a missing alias; its length is the row count.
	 */
	private String[] mNicks;
	/**
	 * Unsorted aliases appended by the FriendAdapter constructor; it must be emptied before a new
	 * adapter is built, or old aliases stay in the rows.
	 */
	private List<String> sList = new ArrayList<String>();
	/**
	 * Static, so it is shared by every FriendPage instance. It holds the zzids already given a row
	 * during the current pass from position 0, which lets two friends with the same alias each get
	 * their own row.
	 */
	private static ArrayList<String> showIds;
	private FinalBitmap bt;
	/**
	 * Friends in the order getView matched them to rows; the click and long-press handlers index
	 * it by position.
	 */
	private List<HttpResFriendList> list = new ArrayList<HttpResFriendList>();
	private TextView tv_friend_count;
	private ProgressBar proBar_friend_wait;
	/**
	 * refreshList posts refreshThread through this handler, so updateUI runs on the looper of the
	 * thread that constructed the page.
	 */
	private android.os.Handler handler = new android.os.Handler();
	private LinearLayout lLay_friend_meet;
	private Runnable refreshThread = new Runnable() {
		public void run() {
			updateUI();
		}
	};
	private LinearLayout lLay_friend_nearby;
	public FriendPage(FragmentActivity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		bt = FinalBitmap.create(activity);
		View v = View.inflate(activity, R.layout.fragment_friend, null);
		ViewUtils.inject(this, v);
		tv_friend_count = (TextView) v.findViewById(R.id.tv_friend_count);
		 proBar_friend_wait = (ProgressBar) v.findViewById(R.id.proBar_friend_wait);
		LinearLayout lLay_friend_newpal = (LinearLayout) v
				.findViewById(R.id.lLay_friend_newpal);
		lLay_friend_newpal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both a missing and an empty uid count as logged out and send the user to
				// LoginActivity.
				if (!"".equals(CacheUtils.getString(activity, "uid", null))
						&& CacheUtils.getString(activity, "uid", null) != null) {
					Intent intent = new Intent(activity,
							NewFriendsActivity.class);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		
		liv_friend_content = (MultiListView) v
				.findViewById(R.id.liv_friend_content);

		liv_friend_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes list, the row-ordered copy, not fdlList, whose order
				// follows the server.
				String alias = list.get(arg2).getAlias();
				String mobile = list.get(arg2).getMobile();

				System.out.println("我的书库" + alias + mobile);
				// A null alias becomes "" before it is passed as the chat title.
				if (alias == null) {
					alias = "";
				}
				// When RongIM has no instance, the tap does nothing.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(activity, mobile,
							alias);// mobile 手机号是融云的唯一标示
				}
			}
		});
		// 好友列表删除
		liv_friend_content
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int arg2, long arg3) {
						// zzid identifies the friendship record that deleteFriend sends to the
						// server once the user confirms.
						final String zzid = list.get(arg2).getZzid();
						final BaseDialog dialog = new BaseDialog(activity);
						View view = LayoutInflater.from(activity).inflate(
								R.layout.dialog_delete_friend, null);
						TextView txt_dgil_cancle = (TextView) view
								.findViewById(R.id.txt_dgil_cancle);
						txt_dgil_cancle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
						TextView txt_dgil_sure = (TextView) view
								.findViewById(R.id.txt_dgil_sure);
						txt_dgil_sure.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								deleteFriend(zzid,arg2);
								dialog.dismiss();
							}
						});

						dialog.setContentView(view);
						dialog.show();
						// Returning true consumes the long press, so the item click listener does
						// not also open a chat.
						return true;
					}
				});
		// 邻里有约
		lLay_friend_meet = (LinearLayout)v.findViewById(R.id.lLay_friend_meet);
		lLay_friend_meet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(activity,MeetHomeActivity.class);
				activity.startActivity(intent);
			}
		});
		// 添加附近的人
		 lLay_friend_nearby = (LinearLayout)v.findViewById(R.id.lLay_friend_nearby);
		lLay_friend_nearby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(activity,NearbyPeopleActivity.class);
				activity.startActivity(intent);
			}
		});
		
		// 加载通讯录信息
		if (fdlList.size() == 0 || fdlList == null) {
			proBar_friend_wait.setVisibility(View.VISIBLE);
			getFriendsList();
		} else {
			fdlList.clear();
			mNicks = new String[] {};
			sList.clear();
			list.clear();
			fdAdapter.notifyDataSetChanged();
			proBar_friend_wait.setVisibility(View.VISIBLE);
			getFriendsList();
		}
		// 获取好友申请个数
		getFriendsCount();

		flContent.addView(v);
		
		// The meet entry keeps its layout visibility until this reply arrives.
		gethappyhomestatus();
	}
	/**
	 * Posts with no parameters. On retcode 2000, a data value of 1 shows the meet entry and any
	 * other value hides it. Any other retcode leaves the entry as it is, a missing key ends in the
	 * JSONException catch, and network failures are not handled here.
	 */
	private void gethappyhomestatus(){
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:92/Api/Api/gethappyhomestatus", new AjaxCallBack<Object>() {
		
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("我的数据"+t);
				try {
					JSONObject json =new JSONObject((String)t);
					int retcode = json.getInt("retcode");
					int data = json.getInt("data");
					if(retcode ==2000){
						if(data ==1){
							lLay_friend_meet.setVisibility(View.VISIBLE);
						}else{
							lLay_friend_meet.setVisibility(View.GONE);
						}
							
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}
	// 缓存标记为 1 时刷新好友列表
	public void refreshList() {
		// Only the exact value "1" leads to a reload. The work is posted to handler instead of
		// being run inline.
		if ((!"".equals(CacheUtils.getString(activity, "refreshList", null)))
				|| (CacheUtils.getString(activity, "refreshList", null) != null)) {
			if("1".equals(CacheUtils.getString(activity, "refreshList", null))){
				handler.post(refreshThread);
			}
			
		}
	}

	/**
	 * Repeats the reload from initData, then resets the flag to "" right after the request starts
	 * rather than when it finishes, so further refreshList calls do nothing until the flag is set
	 * to "1" again.
	 */
	private void updateUI() {
		if (fdlList.size() == 0 || fdlList == null) {
			proBar_friend_wait.setVisibility(View.VISIBLE);
			getFriendsList();
			CacheUtils.putString(activity, "refreshList", "");
		} else {
			fdlList.clear();
			mNicks = new String[] {};
			sList.clear();
			list.clear();
			fdAdapter.notifyDataSetChanged();
			proBar_friend_wait.setVisibility(View.VISIBLE);
			getFriendsList();
			CacheUtils.putString(activity, "refreshList", "");
		}
	}

	/**
	 * 获取好友申请个数
	 */
	public void getFriendsCount() {
		// Sends the cached uid. On retcode 2000, a non-empty data string becomes the badge text
		// and an empty one hides the badge. Because data is read with getString, a numeric 3 is
		// shown as "3". A failed request leaves the badge unchanged.
		HttpReqGetFrdCount getFrdCount = new HttpReqGetFrdCount();
		getFrdCount.setUid(CacheUtils.getString(activity, "uid", null));
		getFrdCount.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(getFrdCount.getFuncName(), getFrdCount,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject((String) t);
							int code = jsonObject.getInt("retcode");
							String data = jsonObject.getString("data");
							if (code == 2000) {
								if (!("".equals(data)) && data != null) {// 如果不为空，显示数值在前面
									tv_friend_count.setVisibility(View.VISIBLE);
									tv_friend_count.setText(data);
								} else {
									tv_friend_count.setVisibility(View.GONE);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * 获取好友列表
	 */

	public void getFriendsList() {
		HttpReqGetFriendList getfrdList = new HttpReqGetFriendList();
		getfrdList.setUid(CacheUtils.getString(activity, "uid", null));
		getfrdList.genParams();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(getfrdList.getFuncName(), getfrdList,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The raw reply is parsed twice: first as HttpResult to read retcode, then
						// as HttpResFriendList to read the entries.
						Log.e("获取好友列表服务端返回结果Wie：", (String) t);
						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						result.getMsg();
						int retcode = 0;
						retcode = Integer.parseInt(result.getRetcode());
						if (retcode == 2000) {
							proBar_friend_wait.setVisibility(View.GONE);//隐藏加载条
							HttpResFriendList friendList = gson.fromJson(
									(String) t, HttpResFriendList.class);
							// Each reply replaces the list, so two overlapping requests do not
							// show friends twice.
							fdlList.clear();
							sList.clear();
							// Six fields are copied from each entry into a new bean, so fdlList
							// holds only uid, icon, alias, mobile, zzid and friend_uid.
							for (int i = 0; i < friendList.getData().size(); i++) {
								HttpResFriendList flBean = friendList.getData().get(i);
								HttpResFriendList fBean = new HttpResFriendList();
								String uid = flBean.getUid();
								String head_pic = flBean.getUser_icon();
								String alias = flBean.getAlias();
								String mobile = flBean.getMobile();
								String zzid = flBean.getZzid();
								String friend_uid = flBean.getFriend_uid();
								// 创建好友的实体类
								fBean.setUid(uid);
								fBean.setUser_icon(head_pic);
								fBean.setAlias(alias);
								fBean.setMobile(mobile);
								fBean.setZzid(zzid);
								fBean.setFriend_uid(friend_uid);
								fdlList.add(fBean);
							}
							// 生成适配器
							fdAdapter = new FriendAdapter(activity);
							liv_friend_content.setAdapter(fdAdapter);
						}else{
							proBar_friend_wait.setVisibility(View.GONE);//隐藏加载条
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On a network failure the bar is hidden and a toast is shown for 1000 ms;
						// the lists are not touched.
						proBar_friend_wait.setVisibility(View.GONE);//隐藏加载条
						CustomToast.showToast(activity.getBaseContext(),
								"网络出现状况，请检查网络", 1000);
					}
				});
	}

	/**
	 * Inner class that reads the page's fields directly. Its constructor derives the sorted names,
	 * and getView fills list and showIds as rows are drawn.
	 */
	public class FriendAdapter extends BaseAdapter {
		private Context mContext;
		LayoutInflater inflater;

		public FriendAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			// Adds one sList entry per friend, using "" when the alias is null or empty, so
			// mNicks.length equals fdlList.size(). For example, aliases "Bob", null, "amy" give
			// sList ["Bob", "", "amy"] before sorting.
			for (int i = 0; i < fdlList.size(); i++) {
				String alias = fdlList.get(i).getAlias();
				fdlList.get(i).getMobile();
				if (alias != null && !"".equals(alias)) {
					sList.add(alias);
				} else {
					sList.add("");
				}
			}

			mNicks = sList.toArray(new String[sList.size()]);
			// 根据拼音排序
			Arrays.sort(mNicks, new PinyinComparator());
		}

		@Override
		public int getCount() {
			return mNicks.length;
		}

		@Override
		public Object getItem(int position) {
			return mNicks[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String nickName;
			// showIds is cleared whenever row 0 is drawn, so each pass from the top matches
			// friends again from scratch.
			if (showIds == null) {
				showIds = new ArrayList<String>();
			} else if (showIds != null && position == 0) {
				showIds.clear();
			}
			nickName = mNicks[position];
			final ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the child views are
			// looked up only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_item, null);
				holder = new ViewHolder();
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);
				holder.ivAvatar = (CircularImage) convertView
						.findViewById(R.id.contactitem_avatar_iv);
				holder.tvNick = (TextView) convertView
						.findViewById(R.id.contactitem_nick);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Bind the data
			

			String catalog = getFirstChar(nickName).substring(0, 1);
			if (position == 0) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(catalog);
			} else {
				String lastCatalog = getFirstChar(mNicks[position - 1])
						.substring(0, 1);
				if (catalog.equals(lastCatalog)) {
					holder.tvCatalog.setVisibility(View.GONE);
				} else {
					holder.tvCatalog.setVisibility(View.VISIBLE);
					holder.tvCatalog.setText(catalog);
				}
			}
			 // If no friend matches, head_pic stays "" and the avatar URL becomes the server root
			 // alone.
			 String head_pic = "";
			for (int i = 0; i < fdlList.size(); i++) {
				Log.e("i",i+"");
				String tempNick = fdlList.get(i).getAlias();
				Log.e("nickName--|",nickName);
				String tempId = fdlList.get(i).getZzid();
				Log.e("输出tempId",tempId);
				Log.e("输出showIds.size",showIds.size()+"");
				if (tempNick == null || "".equals(tempNick)) {
					tempNick = "";
				}
				Log.e("tempNick--|",tempNick);
				// 解决通讯录重复的问题
				if (tempNick.equals(nickName)&& !showIds.contains(tempId)) {
					head_pic = fdlList.get(i).getUser_icon();
					String uid = fdlList.get(i).getUid();
					String alias= fdlList.get(i).getAlias();
					String mobile= fdlList.get(i).getMobile();
					String friend_uid= fdlList.get(i).getFriend_uid();
					String zzid= fdlList.get(i).getZzid();
					
					showIds.add(tempId);
					HttpResFriendList flBean = new HttpResFriendList();
					flBean.setUid(uid);
					flBean.setUser_icon(head_pic);
					flBean.setAlias(alias);
					flBean.setMobile(mobile);
					flBean.setFriend_uid(friend_uid);
					flBean.setZzid(zzid);
					list.add(flBean);
					
					break;
				}
			}
			holder.tvNick.setText(nickName);
			// The server root is prefixed to the relative icon path, and FinalBitmap loads the
			// image into the avatar view.
			bt.display(holder.ivAvatar,"http://203.0.113.10:92/" + head_pic);

			return convertView;
		}
	}

	/**
	 * Caches the three child views of a contact row so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView tvCatalog;// 目录
		CircularImage ivAvatar;// 头像
		TextView tvNick;// 昵称
	}

	/**
	 * Returns one uppercase letter or "#". Null or empty input gives "#". A character that
	 * pinyin4j can read uses the first letter of its first reading shifted down by 32; for
	 * example, a reading "zhong1" gives 'z' - 32 = 'Z'. Otherwise a lowercase Latin letter is
	 * shifted to uppercase (for example 'b', 98, becomes 'B', 66), an uppercase letter stays as it
	 * is, and anything else gives "#".
	 */
	public String getFirstChar(String value) {
		String first;
		String temp = value;
		if(!"".equals(temp) && temp !=null){
			char firstChar = temp.charAt(0);
			// 利用pinyin4j获得首字头,如果不能匹配则定义默认值#
			String[] print = PinyinHelper.toHanyuPinyinStringArray(temp.charAt(0));
			if (print == null) {
				if (firstChar >= 'a' && firstChar <= 'z') {
					firstChar -= 32;
				}
				if (firstChar >= 'A' && firstChar <= 'Z') {
					first = String.valueOf(firstChar);
				} else {
					first = "#";
				}
			} else {
				first = String.valueOf((char) (print[0].charAt(0) - 32));
			}
			if (first == null) {
				first = "?";
			}
		}else{
			first = "#";
		}
		return first;
	}
	
	// 删除好友
	public void deleteFriend(String zzid,final int position) {
		// Sends only zzid. On retcode 2000 it shows the server's message and reloads the list the
		// same way initData does. Any other retcode shows the server's message, and a network
		// failure shows the network toast.
		AjaxParams params = new AjaxParams();
		params.put("zzid", zzid);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:92/api/Friends/DeleteFriend",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						HttpResult result = gson.fromJson((String) t,
								HttpResult.class);
						String msg = result.getMsg();
						int retcode = 0;
						retcode = Integer.parseInt(result.getRetcode());
						if (retcode == 2000) {
							CustomToast.showToast(activity, msg, 1000);
							//然后刷新adapter
							if (fdlList.size() == 0 || fdlList == null) {
								proBar_friend_wait.setVisibility(View.VISIBLE);
								getFriendsList();
							} else {
								fdlList.clear();
								mNicks = new String[] {};
								sList.clear();
								list.clear();
								fdAdapter.notifyDataSetChanged();
								proBar_friend_wait.setVisibility(View.VISIBLE);
								getFriendsList();
							}
						} else {
							CustomToast.showToast(activity, msg, 1000);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(activity, "网络出现状况，请检查网络", 1000);
					}
				});
	}
}
