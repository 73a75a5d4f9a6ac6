// Stand-in for the afinal library's FinalBitmap: a small working replacement.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

public class FinalBitmap {

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap();
	}

	/**
	 * Nothing is cached here, unlike afinal's FinalBitmap, which keeps memory and disk caches.
	 */
	public void display(ImageView imageView, String uri) {
		PictureLoader.display(imageView, uri, 0);
	}
}
