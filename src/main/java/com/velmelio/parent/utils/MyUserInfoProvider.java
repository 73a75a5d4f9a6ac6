/*
 * Supplies chat user info from a cache that is shared by every instance. The cache is a static map
 * keyed by user id. On a miss, getUserInfo posts the id to the myinfo endpoint and returns
 * whatever is cached at that moment. If a later reply has retcode 2000, the reply's data is stored
 * under that id, so a later call for the same id finds it. A reply with any other retcode caches
 * nothing, so the next call for that id sends the request again.
 */
package com.velmelio.parent.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.velmelio.parent.bean.MyInfoBean;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 融云的用户信息提供者：按用户id从服务器取昵称和头像，取到后缓存
 * 
 */
public class MyUserInfoProvider implements RongIM.UserInfoProvider {
	/**
	 * Static, so entries persist across provider instances for the life of the process; entries
	 * are only ever added, never removed or refreshed.
	 */
	private static Map<String, MyInfoBean.InfoBean> userInfos = new HashMap<String, MyInfoBean.InfoBean>();
	private Context context;

	public MyUserInfoProvider(Context context) {
		this.context = context;
	}

	/**
	 * 返回缓存的用户信息，没有时先返回null并去服务器取
	 */
	@Override
	public Object getUserInfo(final String userId) {
		// Only a miss sends a request, but repeated calls before the first reply arrives each send
		// their own request.
		if (!userInfos.containsKey(userId)) {
			AjaxParams params = new AjaxParams();
			params.put("uid", userId);
			new FinalHttp().post("http://203.0.113.10:92/api/user/myinfo", params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The success body is cast straight to String and parsed as
							// MyInfoBean; only retcode and data are read from it.
							MyInfoBean bean = new Gson().fromJson((String) t, MyInfoBean.class);
							if (bean.retcode == 2000) {
								userInfos.put(userId, bean.data);
							}
						}
					});
		}
		// Runs right after the request is sent, without waiting for it, so on a miss this reads
		// the map before the reply has had a chance to fill it.
		return userInfos.get(userId);
	}
}
