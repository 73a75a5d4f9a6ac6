// Shared by the afinal, xUtils and RongIM stand-ins: loads a picture into an ImageView off the main thread.
package net.tsz.afinal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Each display starts a new thread with no cache or resizing. It keeps the url in the view's tag,
 * replacing any other tag, and drops late results for an older url.
 */
public class PictureLoader {

	/** 读取http地址（HttpURLConnection）、file://地址或本地路径的全部字节 */
	public static byte[] read(String url) throws IOException {
		return readAll(url.startsWith("http") ? new URL(url).openStream()
				: new FileInputStream(url.startsWith("file:") ? Uri.parse(url).getPath() : url));
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** 后台加载并解码，主线程显示；同一控件以最后请求的地址为准，失败时显示failedRes（0则不变） */
	public static void display(final ImageView view, final String url, final int failedRes) {
		view.setTag(url);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = read(url);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (IOException e) {
				}
				final Bitmap result = bitmap;
				main.post(new Runnable() {
					public void run() {
						if (!url.equals(view.getTag())) {
							return;
						}
						if (result != null) {
							view.setImageBitmap(result);
						} else if (failedRes != 0) {
							view.setImageResource(failedRes);
						}
					}
				});
			}
		}.start();
	}
}
