/*
 * Lists score records from MyScoreBean.Score, each row showing a remark, the time and the score.
 * Rows are inflated from item_integral once and recycled through a ViewHolder kept in the view
 * tag. TimeUtils.timeStamp2Time turns the add_time timestamp into display text.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.bean.MyScoreBean;
import com.velmelio.parent.utils.TimeUtils;

import java.util.List;

/**
 * 积分
 */
public class IntegralAdapter extends BaseAdapter {
	private List<MyScoreBean.Score> scoreList;
	private LayoutInflater inflater;

	/**
	 * The list is held by reference, and getCount and getView read it on every call.
	 */
	public IntegralAdapter(Context context, List<MyScoreBean.Score> scoreList) {
		this.scoreList = scoreList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return scoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_integral, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_itig_title = (TextView) convertView.findViewById(R.id.txt_itig_title);
			viewHolder.txt_itig_time = (TextView) convertView.findViewById(R.id.txt_itig_time);
			viewHolder.txt_itig_num = (TextView) convertView.findViewById(R.id.txt_itig_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row shows only its current record.
		viewHolder.txt_itig_num.setText(scoreList.get(position).score);
		viewHolder.txt_itig_time.setText(TimeUtils.timeStamp2Time(scoreList.get(position).add_time));
		viewHolder.txt_itig_title.setText(scoreList.get(position).remark);
		return convertView;
	}

	public static class ViewHolder {
		public TextView txt_itig_title, txt_itig_time, txt_itig_num;
	}

}
