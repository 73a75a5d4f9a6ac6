/*
 * Uploads a Bitmap as a single JPEG file part in a multipart/form-data POST. uploadBitmap starts a
 * new thread for each call, and that thread runs post. post compresses the image, writes the
 * multipart body, checks for HTTP 200 and reads the reply as UTF-8. The outcome is posted through
 * a main-looper Handler, so exactly one of uploadSuccess or uploadFailed runs on the UI thread for
 * each upload.
 */
package com.velmelio.parent.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传：multipart/form-data方式上传bitmap（JPEG），回调在主线程
 * 
 */
public class YCFileUpload {
	/**
	 * Marks the start and end of the one part. The same value must appear in the Content-Type
	 * header and in the body.
	 */
	private static final String BOUNDARY = "----YCFileUpload7d4a6d158c9";
	/**
	 * Bound to the main looper when the uploader is created, so an instance may be created on any
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public void uploadBitmap(final String url, final String fileFieldName,
			final Bitmap bitmap, final YCUploadCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from compressing, connecting, writing or reading goes to the
					// catch below, so the callback always gets exactly one call.
					final String result = post(url, fileFieldName, bitmap);
					handler.post(new Runnable() {
						public void run() {
							callback.uploadSuccess(result);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callback.uploadFailed(e);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Builds the whole JPEG in memory before opening the connection, then sends one part: the
	 * opening boundary line, the Content-Disposition and Content-Type headers, a blank line, the
	 * bytes, and the closing boundary with a trailing "--".
	 */
	private String post(String url, String fileFieldName, Bitmap bitmap) throws IOException {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail and gives the largest upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpg);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + fileFieldName
				+ "\"; filename=\"" + System.currentTimeMillis() + ".jpg\"\r\n");
		out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
		out.write(jpg.toByteArray());
		// The CRLF before the closing boundary ends the file data; the "--" after the boundary
		// marks the end of the multipart body.
		out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
		out.close();

		// Getting the response code is what sends the request and waits for the server.
		int code = conn.getResponseCode();
		// Only exactly 200 counts as success; any other status, including other 2xx codes, becomes
		// an IOException whose message carries the code.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("上传失败，HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		// The reply is buffered fully and decoded as UTF-8; this string is what uploadSuccess
		// receives.
		return body.toString("UTF-8");
	}
}
