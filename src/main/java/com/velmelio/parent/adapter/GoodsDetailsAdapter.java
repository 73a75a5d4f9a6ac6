/*
 * List adapter whose row 0 shows the introduction text and whose later rows show the pictures.
 * FinalBitmap loads each picture from a fixed server prefix plus its path. With an empty picture
 * list, only the introduction row remains.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 商品详情：第一条是商品介绍，后面是详情图片
 */
public class GoodsDetailsAdapter extends BaseAdapter {
	private Context context;
	private String introduction;
	private List<String> pictures;
	private FinalBitmap bitmap;

	public GoodsDetailsAdapter(Context context, String introduction, List<String> pictures) {
		this.context = context;
		this.introduction = introduction;
		this.pictures = pictures;
		bitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return pictures.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row n maps to picture n - 1, since row 0 is the introduction.
		return position == 0 ? introduction : pictures.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the list from handing an ImageView to row 0 or a TextView to a
		// picture row, so the casts of convertView hold.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// 商品介绍
			TextView txt = (TextView) convertView;
			if (txt == null) {
				txt = new TextView(context);
				txt.setPadding(20, 20, 20, 20);
				txt.setTextColor(0xFF333333);
			}
			txt.setText(introduction);
			return txt;
		}
		// 详情图片
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			img.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// With wrap-content height, the row's height follows the picture's aspect ratio at
			// full width.
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		bitmap.display(img, "http://203.0.113.1:92" + pictures.get(position - 1));
		return img;
	}
}
