/*
 * Binds topic reply entries to list rows showing the poster's avatar, name, content, time, a
 * gender icon and an optional rank label, reusing rows through a ViewHolder kept in the view's
 * tag. Tapping an avatar opens UserInfoActivity for that user, except for uid "0", which only
 * shows a toast. Avatars are fetched by FinalBitmap from a fixed server base joined with the
 * entry's user_icon.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.activity.UserInfoActivity;
import com.velmelio.parent.http.HttpResGetTopicList;
import com.velmelio.parent.tools.CircularImage;
import com.velmelio.parent.tools.CustomToast;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 话题回复列表适配器
 */
public class PostReplyAdapter extends BaseAdapter {
	private List<HttpResGetTopicList> prlList;
	LayoutInflater inflater;
	private FinalBitmap bt;
	/**
	 * Kept both for inflating rows and for starting the profile activity from the click handler.
	 */
	private Context context;

	public PostReplyAdapter(Context context, List<HttpResGetTopicList> prlList,
			FinalBitmap bt) {
		this.prlList = prlList;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.bt = bt;
	}

	@Override
	public int getCount() {
		return prlList.size();
	}

	@Override
	public Object getItem(int position) {
		return prlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_post_reply_list,
					null);
			holder.image_item_pr_tophead = (CircularImage) convertView
					.findViewById(R.id.image_item_pr_tophead);
			holder.txt_item_pr_name = (TextView) convertView
					.findViewById(R.id.txt_item_pr_name);
			holder.txt_item_pr_content = (TextView) convertView
					.findViewById(R.id.txt_item_pr_content);
			holder.txt_item_pr_addtime = (TextView) convertView
					.findViewById(R.id.txt_item_pr_addtime);
			holder.lLay_reply_rank = (LinearLayout) convertView
					.findViewById(R.id.lLay_reply_rank);
			holder.img_item_pr_sex = (ImageView) convertView
					.findViewById(R.id.img_item_pr_sex);
			holder.txt_item_pr_remark = (TextView) convertView
					.findViewById(R.id.txt_item_pr_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still show another entry's
		// state; only an exact empty string hides the rank, so a null rank leaves the row visible
		// with empty text.
		if ("".equals(prlList.get(position).getUserrank())) {
			holder.lLay_reply_rank.setVisibility(View.GONE);
		} else {
			holder.lLay_reply_rank.setVisibility(View.VISIBLE);
			holder.txt_item_pr_remark.setText(prlList.get(position)
					.getUserrank());
		}
		// Only the exact value "男" selects the men icon; any other value, including null, gets the
		// women icon.
		if ("男".equals(prlList.get(position).getSex())) {
			holder.img_item_pr_sex.setBackgroundResource(R.drawable.icon_men);
		} else {
			holder.img_item_pr_sex.setBackgroundResource(R.drawable.icon_women);
		}
		holder.txt_item_pr_name.setText(prlList.get(position).getAlias());
		holder.txt_item_pr_content.setText(prlList.get(position).getContent());
		bt.display(holder.image_item_pr_tophead, "http://203.0.113.10:92/"
				+ prlList.get(position).getUser_icon());
		// A new listener is set on every bind so that it captures this call's position rather than
		// the position the recycled row was first built for.
		holder.image_item_pr_tophead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = prlList.get(position).getUid();
				// Example: uid "42" starts UserInfoActivity with the extras from=SquarePost and
				// uid=42, while uid "0" stays on this screen and shows a toast instead.
				if(!"0".equals(uid)){
					Intent intent = new Intent(context, UserInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", "SquarePost");
					bundle.putString("uid", uid);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else {
					CustomToast.showToast(context, "不可查看管理员资料", 1000);
				}
			}
		});
		holder.txt_item_pr_addtime.setText(prlList.get(position).getAdd_time());
		return convertView;
	}

	public static class ViewHolder {
		public CircularImage image_item_pr_tophead;
		public TextView txt_item_pr_name;
		public TextView txt_item_pr_content;
		public TextView txt_item_pr_addtime;
		public TextView txt_item_pr_remark;
		public ImageView img_item_pr_sex;
		public LinearLayout lLay_reply_rank;
	}
}
