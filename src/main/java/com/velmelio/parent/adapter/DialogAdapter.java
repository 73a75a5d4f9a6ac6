/*
 * Lists conversations, one row per HttpResGetDialog showing the name, content, time and an avatar.
 * Rows are inflated from item_dialog once and then recycled through a ViewHolder kept in the view
 * tag. The avatar URL is a fixed server prefix plus the record's picture path, and FinalBitmap
 * loads it into a round image.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpResGetDialog;
import com.velmelio.parent.utils.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DialogAdapter extends BaseAdapter {
	private FinalBitmap bt;
	private List<HttpResGetDialog> gdList;
	LayoutInflater inflater;

	public DialogAdapter(Context context, List<HttpResGetDialog> gdList, FinalBitmap bt) {
		inflater = LayoutInflater.from(context);
		this.bt = bt;
		this.gdList = gdList;
	}

	@Override
	public int getCount() {
		return gdList.size();
	}

	@Override
	public Object getItem(int position) {
		return gdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a record when the list changes
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row's four child views are looked up once here. Recycled rows reuse them from the
		// tag, so getView avoids findViewById on every scroll.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog, null);
			viewHolder = new ViewHolder();
			viewHolder.image_imdg_tophead = (CircularImage) convertView.findViewById(R.id.image_imdg_tophead);
			viewHolder.txt_imdg_name = (TextView) convertView.findViewById(R.id.txt_imdg_name);
			viewHolder.txt_imdg_content = (TextView) convertView.findViewById(R.id.txt_imdg_content);
			viewHolder.txt_imdg_time = (TextView) convertView.findViewById(R.id.txt_imdg_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_imdg_name.setText(gdList.get(position).getName());
		viewHolder.txt_imdg_content.setText(gdList.get(position).getContent());
		viewHolder.txt_imdg_time.setText(gdList.get(position).getTime());
		bt.display(viewHolder.image_imdg_tophead, "http://203.0.113.10:85/" + gdList.get(position).getPicture());
		return convertView;
	}

	public static class ViewHolder {
		public TextView txt_imdg_name, txt_imdg_content, txt_imdg_time;
		public CircularImage image_imdg_tophead;
	}

}
