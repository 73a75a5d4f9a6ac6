/*
 * Lists chat records as message bubbles. Records whose tab name equals one fixed string use the
 * left layout, and all others use the right layout. getViewTypeCount and getItemViewType tell the
 * list view about the two layouts, so getView only receives a recycled row of the matching kind.
 * Each row shows the send time, the content, the tab name and an avatar loaded by FinalBitmap.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpResGetChattRecords;
import com.velmelio.parent.utils.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ChatAdapter extends BaseAdapter {

	private List<HttpResGetChattRecords> gcrList;
	LayoutInflater inflater;

	private FinalBitmap bitmap;

	public ChatAdapter(Context context, List<HttpResGetChattRecords> gcrList, FinalBitmap bitmap) {
		inflater = LayoutInflater.from(context);
		this.bitmap = bitmap;
		this.gcrList = gcrList;
	}

	@Override
	public int getCount() {
		return gcrList.size();
	}

	@Override
	public Object getItem(int position) {
		return gcrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 左右两种气泡布局：列表只把同一种布局的旧行交回来复用
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// This returns type 0 for the fixed name and 1 otherwise, and both values must stay below
		// getViewTypeCount. getTabName must not return null, or equals throws.
		return gcrList.get(position).getTabName().equals("无极剑圣") ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The layout is chosen when a row is first inflated; a recycled row already has the
			// layout of its view type. Both layouts must share the four ids below.
			if (gcrList.get(position).getTabName().equals("无极剑圣")) {
				convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
				viewHolder = new ViewHolder();
			} else {
				convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
				viewHolder = new ViewHolder();
			}
			viewHolder.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.image_imsqu_tophead = (CircularImage) convertView.findViewById(R.id.image_imsqu_tophead);
			viewHolder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so a recycled row never shows text from its earlier
		// record.
		viewHolder.tv_sendtime.setText(gcrList.get(position).getTime());
		viewHolder.tv_chatcontent.setText(gcrList.get(position).getContent());
		viewHolder.tv_username.setText(gcrList.get(position).getTabName());
		// The picture path is appended to a fixed server prefix, and FinalBitmap loads the result
		// into the round avatar view.
		bitmap.display(viewHolder.image_imsqu_tophead, "http://203.0.113.10:85/" + gcrList.get(position).getPicture());
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_sendtime, tv_chatcontent, tv_username;
		public CircularImage image_imsqu_tophead;
	}

}
