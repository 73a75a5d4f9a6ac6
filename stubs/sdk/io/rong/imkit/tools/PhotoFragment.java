// Stand-in for the RongCloud IM kit's PhotoFragment: shows a photo and hands back a local file:// copy of it.
package io.rong.imkit.tools;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.tsz.afinal.PictureLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A bare ImageView with no layout. Call initPhoto only after onCreateView, because it uses the
 * view made there.
 */
public class PhotoFragment extends Fragment {

	private ImageView photo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		photo = new ImageView(getActivity());
		return photo;
	}

	/** 先显示缩略图，再后台下载原图到本地缓存，主线程显示并回调onDownloaded(file://)或onDownloadError() */
	public void initPhoto(final Uri uri, Uri thumbUri, final PhotoDownloadListener listener) {
		final ImageView view = photo;
		if (thumbUri != null) {
			PictureLoader.display(view, thumbUri.toString(), 0);
		}
		final File copy = new File(getActivity().getCacheDir(), "photo" + Math.abs(uri.toString().hashCode()));
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				boolean saved = false;
				try {
					byte[] data = PictureLoader.read(uri.toString());
					FileOutputStream out = new FileOutputStream(copy);
					out.write(data);
					out.close();
					saved = true;
				} catch (IOException e) {
				}
				final boolean done = saved;
				main.post(new Runnable() {
					public void run() {
						if (!done) {
							listener.onDownloadError();
							return;
						}
						PictureLoader.display(view, copy.getPath(), 0);
						listener.onDownloaded(Uri.fromFile(copy));
					}
				});
			}
		}.start();
	}

	public interface PhotoDownloadListener {
		void onDownloaded(Uri uri);

		void onDownloadError();
	}
}
