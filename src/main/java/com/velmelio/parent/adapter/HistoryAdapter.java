/*
 * Lists browsing-history topics from HttpResGetAllTopic records. Each row shows a post picture and
 * a round avatar, both loaded by FinalBitmap from a fixed server prefix plus the record's path,
 * and fills eight text views from the record's fields. Rows are inflated once from
 * item_browsing_history and then recycled through a ViewHolder kept in the view tag, so every
 * field is reset on each bind.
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
import com.velmelio.parent.http.HttpResGetAllTopic;
import com.velmelio.parent.utils.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 浏览历史
 */
public class HistoryAdapter extends BaseAdapter {
	private List<HttpResGetAllTopic> bhList;
	LayoutInflater inflater;
	private FinalBitmap bitmap;

	/**
	 * The list is kept by reference and read on every getCount and getView call, so it must not be
	 * null.
	 */
	public HistoryAdapter(Context context, List<HttpResGetAllTopic> bhList, FinalBitmap bitmap) {
		this.bitmap = bitmap;
		this.bhList = bhList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bhList.size();
	}

	@Override
	public Object getItem(int position) {
		return bhList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row has all ten child views looked up here. Each id must exist in
		// item_browsing_history; otherwise the matching holder field stays null and binding it
		// throws.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_browsing_history, null);
			viewHolder = new ViewHolder();
			viewHolder.img_item_history_pic = (ImageView) convertView.findViewById(R.id.img_item_history_pic); // 发帖或回复的图片
			viewHolder.image_item_history_tophead = (CircularImage) convertView.findViewById(R.id.image_item_history_tophead); // 头像
			viewHolder.txt_item_history_name = (TextView) convertView.findViewById(R.id.txt_item_history_name); // 名字
			viewHolder.txt_item_history_distance = (TextView) convertView.findViewById(R.id.txt_item_history_distance); // 距离
			viewHolder.txt_item_history_title = (TextView) convertView.findViewById(R.id.txt_item_history_title); // 标题
			viewHolder.txt_item_history_content = (TextView) convertView.findViewById(R.id.txt_item_history_content); // 内容
			viewHolder.txt_item_history_msg = (TextView) convertView.findViewById(R.id.txt_item_history_msg); // 信息条数
			viewHolder.txt_item_history_letter = (TextView) convertView.findViewById(R.id.txt_item_history_letter); // 信件
			viewHolder.txt_item_history_comment = (TextView) convertView.findViewById(R.id.txt_item_history_comment); // 评论
			viewHolder.txt_item_history_other = (TextView) convertView.findViewById(R.id.txt_item_history_other); // 其他
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both images are requested on every bind, so each recycled row is given the picture and
		// avatar of its current record.
		bitmap.display(viewHolder.img_item_history_pic, "http://203.0.113.10:92/" + bhList.get(position).getPic());
		bitmap.display(viewHolder.image_item_history_tophead, "http://203.0.113.10:92/" + bhList.get(position).getUser_icon());
		// The text views are set unconditionally, so none keeps text from the record the row
		// showed before.
		viewHolder.txt_item_history_name.setText(bhList.get(position).getAlias());
		viewHolder.txt_item_history_distance.setText(bhList.get(position).getDistance());
		viewHolder.txt_item_history_title.setText(bhList.get(position).getTitle());
		viewHolder.txt_item_history_content.setText(bhList.get(position).getContent());
		viewHolder.txt_item_history_msg.setText(bhList.get(position).getContent());
		viewHolder.txt_item_history_letter.setText(bhList.get(position).getAudio());
		viewHolder.txt_item_history_comment.setText(bhList.get(position).getDistance());
		viewHolder.txt_item_history_other.setText(bhList.get(position).getDistance());
		return convertView;
	}

	/**
	 * Holds the row's child views so they are looked up once per inflated row. Being static, it
	 * keeps no reference to the adapter.
	 */
	public static class ViewHolder {
		public TextView txt_item_history_name, txt_item_history_distance, txt_item_history_title, txt_item_history_content, txt_item_history_msg,
				txt_item_history_letter, txt_item_history_comment, txt_item_history_other;
		public ImageView img_item_history_pic;
		public CircularImage image_item_history_tophead;
	}

}
