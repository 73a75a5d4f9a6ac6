/*
 * Lists logistics tracking entries from LogisticalBean, each row showing a time and a description.
 * Rows are recycled through a ViewHolder that also keeps the text colours the layout gave the time
 * view. That lets the first row's green highlight be undone when the row is reused for another
 * position.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.bean.LogisticalBean;

import java.util.List;

/**
 * 物流
 */
public class LogisticalAdapter extends BaseAdapter {

	private List<LogisticalBean> lbList;
	LayoutInflater inflater;

	public LogisticalAdapter(Context context, List<LogisticalBean> lbList) {
		this.lbList = lbList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lbList.size();
	}

	@Override
	public Object getItem(int position) {
		return lbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_logistical, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_itlog_time = (TextView) convertView.findViewById(R.id.txt_itlog_time); // 时间
			viewHolder.txt_itlog_addr = (TextView) convertView.findViewById(R.id.txt_itlog_addr); // 地址
			// This is read right after inflation, before any setTextColor, so it holds the
			// layout's own colours. Both text views are later reset to this one value.
			viewHolder.textColors = viewHolder.txt_itlog_time.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_itlog_time.setText(lbList.get(position).getTime());
		viewHolder.txt_itlog_addr.setText(lbList.get(position).getContext());
		// Only position 0 gets the green text; other rows get back the layout's colour.
		if (position == 0) {
			viewHolder.txt_itlog_time.setTextColor(Color.rgb(122, 217, 156));
			viewHolder.txt_itlog_addr.setTextColor(Color.rgb(122, 217, 156));
		} else {
			viewHolder.txt_itlog_time.setTextColor(viewHolder.textColors);
			viewHolder.txt_itlog_addr.setTextColor(viewHolder.textColors);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView txt_itlog_time, txt_itlog_addr;
		/**
		 * Set once per row; getView restores it on every row other than position 0.
		 */
		public ColorStateList textColors;
	}

}
