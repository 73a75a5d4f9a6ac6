/*
 * Shows one photo through the chat kit's PhotoFragment, loading the "photo" and "thumbnail" URIs
 * from the intent, and lets the user copy the downloaded file into a folder on external storage.
 * initView must run before initData, because initData uses the fragment that initView looks up.
 * The download callback records the local URI, and the save button copies from it only once that
 * URI is set.
 */
package com.velmelio.parent.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldebex.activity.R;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends FragmentActivity {
	
	PhotoFragment mPhotoFragment;
	Uri mUri;
	/**
	 * Set only by the download callback; while it is null, saving is refused with a waiting
	 * message.
	 */
	Uri mDownloaded;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		initView();
		initData();
	}

	RelativeLayout image_photo_back;
	TextView txt_ohoto_save;
	protected void initView() {

		// Takes the first fragment the manager holds, which relies on the layout declaring the
		// PhotoFragment so that it exists once setContentView returns.
		mPhotoFragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
		
		image_photo_back = (RelativeLayout) findViewById(R.id.image_photo_back);
		image_photo_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	protected void initData() {
		Uri uri = getIntent().getParcelableExtra("photo");
		Uri thumbUri = getIntent().getParcelableExtra("thumbnail");
		
		mUri = uri;
		// Without a photo URI nothing is loaded, so mDownloaded stays null and every save attempt
		// shows the waiting toast.
		if (uri != null)
		mPhotoFragment.initPhoto(uri, thumbUri, new PhotoFragment.PhotoDownloadListener() {
			@Override
			public void onDownloaded(Uri uri) {
				mDownloaded = uri;
				
			}
			@Override
			public void onDownloadError() {
			}
		});
		txt_ohoto_save = (TextView) findViewById(R.id.txt_ohoto_save);
		txt_ohoto_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mDownloaded ==null){
					Toast.makeText(PhotoActivity.this, "正在下载，请稍后保存！", Toast.LENGTH_SHORT).show();
					return;
				}
				File file = Environment.getExternalStorageDirectory();
				File imageDir = new File(file,"YUER_Image");
				if (!imageDir.exists()) {
					imageDir.mkdirs();
				}
				// The downloaded URI's path is used directly as a local file path.
				File downloadedFile = new File(mDownloaded.getPath());
				String name = downloadedFile.getName();
				// The extension is always appended, e.g. a file named "abc" is saved as "abc.jpg".
				name+=".jpg";
				File savePic = new File(imageDir.getAbsolutePath(),name);
				if(!savePic.exists()){
					
				}
				// FileOutputStream truncates an existing file of the same name, so saving twice
				// overwrites it.
				copyFile(downloadedFile.getAbsolutePath(),savePic.getAbsolutePath());
				
			}
		});
	}
	
	
	//文件的保存
	public void copyFile(String oldPath, String newPath) {  
		try {  
			int bytesum = 0;  
			int byteread = 0;  
			File oldfile = new File(oldPath); 
			// A missing source file gives the error toast without creating anything.
			if (oldfile.exists()) { //文件存在时  
				InputStream inStream = new FileInputStream(oldPath); //读入原文件  
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);  
					// Copies in chunks of 1444 bytes, writing only the count each read returns, so
					// the last partial chunk is not padded.
					byte[] buffer = new byte[1444];  
					while ( (byteread = inStream.read(buffer)) != -1) {  
						bytesum += byteread; //字节数 文件大小  
						System.out.println(bytesum);  
						fs.write(buffer, 0, byteread);  
					}  
				} finally {
					// The finally block closes both streams even when a read or write throws, and
					// the outer catch then shows the error toast.
					inStream.close();  
					if (fs != null) {
						fs.close();
					}
				}
				Toast.makeText(this, "文件保存成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "文件保存出错！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {  
			Toast.makeText(this, "文件保存出错！", Toast.LENGTH_SHORT).show();
			e.printStackTrace(); 
		}
	}
	
}
