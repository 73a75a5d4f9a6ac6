/*
 * Full-screen image pager. The "images" extra holds path strings, and the "position" extra picks
 * the first page, defaulting to 0. Each page is an ImageView whose picture FinalBitmap loads from
 * a fixed server prefix plus the path, and tapping it finishes the activity.
 */
package com.velmelio.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.soldebex.activity.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 全屏看图：传入图片路径列表"images"和起始位置"position"，点击图片关闭
 * 
 */
public class SpaceImageDetailActivity extends Activity {
	private List<String> images;
	private FinalBitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_space_image_detail);
		bitmap = FinalBitmap.create(this);
		images = getIntent().getStringArrayListExtra("images");
		ViewPager vp_space_image = (ViewPager) findViewById(R.id.vp_space_image);
		vp_space_image.setAdapter(new ImageAdapter());
		// Called after setAdapter, so the pager already knows the page count.
		vp_space_image.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Holds because instantiateItem returns the ImageView itself as the page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(SpaceImageDetailActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			bitmap.display(iv, "http://203.0.113.10:92/" + images.get(position));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The view must be added to the container here, because the pager only tracks the
			// returned key.
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added.
			container.removeView((View) object);
		}
	}
}
