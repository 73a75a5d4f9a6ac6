/*
 * Lists the user's collected goods, each row showing the name, the price and the first picture of
 * a GetCollectBean. Rows are inflated from item_collect_goodslist and recycled through a
 * ViewHolder in the view tag. The picture URL is a fixed server prefix plus the first picture
 * path, loaded by FinalBitmap.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.bean.GetCollectBean;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的收藏
 */
public class CollectAdapter extends BaseAdapter {
	private List<GetCollectBean> getCollectList;
	private Context context;
	LayoutInflater inflater;
	private FinalBitmap bitmap;
	/**
	 * Scratch holder for the row being bound. Each getView call overwrites it, so it carries
	 * nothing between rows.
	 */
	private String[] pictures;

	/**
	 * The context is kept for View.inflate in getView. The list is held by reference and read on
	 * every getCount and getView call.
	 */
	public CollectAdapter(Context context, List<GetCollectBean> getCollectList, FinalBitmap bitmap) {
		this.getCollectList = getCollectList;
		this.context = context;
		this.bitmap = bitmap;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return getCollectList.size();
	}

	@Override
	public Object getItem(int position) {
		return getCollectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// With no recycled row, one is inflated and its three child views are cached in a
		// ViewHolder set as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_collect_goodslist, null);
			viewHolder.img_item_collt_pic = (ImageView) convertView.findViewById(R.id.img_item_collt_pic);
			viewHolder.txt_item_collt_name = (TextView) convertView.findViewById(R.id.txt_item_collt_name);
			viewHolder.txt_item_collt_price = (TextView) convertView.findViewById(R.id.txt_item_collt_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_item_collt_name.setText(getCollectList.get(position).getGoods_name());
		viewHolder.txt_item_collt_price.setText(getCollectList.get(position).getPrice());
		pictures = getCollectList.get(position).getPictures();
		// Only the first picture is used. With no picture the row is cleared, so a recycled row
		// does not keep the image it already had.
		if(pictures!=null&&pictures.length>0){
			bitmap.display(viewHolder.img_item_collt_pic, "http://203.0.113.10:92/" + pictures[0]);
		}else{
			viewHolder.img_item_collt_pic.setImageDrawable(null);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img_item_collt_pic;
		public TextView txt_item_collt_name, txt_item_collt_price;
	}

}
