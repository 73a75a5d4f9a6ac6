/*
 * Checks for a new version. It posts an empty request to the version endpoint, parses the JSON
 * reply and compares its versionName for equality with the installed one. Any different name,
 * older or newer, opens a dialog whose confirm button opens the download url in a browser.
 */
package com.velmelio.parent.tools;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

/**
 * 检查更新：比较当前版本名与服务端的最新版本，有新版本时提示下载
 */
public class UpdateManager {
	private static final String VERSION_URL = "http://203.0.113.10:92/api/Api/getVersion";
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		new FinalHttp().post(VERSION_URL, new AjaxParams(),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject((String) t);
							// Any retcode other than 2000 shows the server's msg and stops.
							if (json.getInt("retcode") != 2000) {
								CustomToast.showToast(mContext, json.getString("msg"), 1000);
								return;
							}
							JSONObject data = json.getJSONObject("data");
							String versionName = data.getString("versionName");
							if (versionName.equals(getVersionName())) {
								CustomToast.showToast(mContext, "已是最新版本", 1000);
							} else {
								// A missing desc becomes empty. A missing url or versionName
								// throws JSONException, which is only printed, so neither a dialog
								// nor a toast appears.
								showNoticeDialog(versionName, data.optString("desc"),
										data.getString("url"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(mContext, "网络出现状况，请检查网络", 1000);
					}
				});
	}

	/**
	 * 获取当前版本名
	 */
	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An empty name differs from any non-empty server version, so the update dialog is
			// shown.
			return "";
		}
	}

	/**
	 * 提示有新版本，确定后用浏览器下载
	 */
	private void showNoticeDialog(String versionName, String desc, final String url) {
		// mContext has to be able to show a dialog, such as an Activity, since the dialog is built
		// on it.
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本" + versionName)
				.setMessage(desc)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
