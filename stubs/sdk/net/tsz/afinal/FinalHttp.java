// Stand-in for the afinal library's FinalHttp: a small working replacement.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each post runs on a new thread. onSuccess gets the body as a String whatever T is, and errorNo
 * stays 0 when no status code came back.
 */
public class FinalHttp {

	public <T> void post(String url, AjaxCallBack<T> callBack) {
		post(url, null, callBack);
	}

	/** 后台以UTF-8表单POST，主线程回调onSuccess(响应体字符串)或onFailure之一 */
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				String body = null;
				Throwable error = null;
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write((params == null ? "" : params.getParamString()).getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					if (code / 100 == 2) {
						body = new String(PictureLoader.readAll(conn.getInputStream()), "UTF-8");
					} else {
						error = new IOException(code + " " + conn.getResponseMessage());
					}
				} catch (IOException e) {
					error = e;
				}
				final String result = body;
				final Throwable failure = error;
				final int errorNo = code;
				main.post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						if (failure == null) {
							callBack.onSuccess((T) result);
						} else {
							callBack.onFailure(failure, errorNo, failure.getMessage());
						}
					}
				});
			}
		}.start();
	}
}
