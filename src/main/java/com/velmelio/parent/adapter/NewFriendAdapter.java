/*
 * Supplies rows for a list of new-friend entries: each HttpResGetNewFriend fills a recycled row
 * with its alias, signature and an avatar that FinalBitmap loads from a fixed server base joined
 * with the entry's user_icon path. The constructor keeps the list by reference, so changes to it
 * show after notifyDataSetChanged.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.http.HttpResGetNewFriend;
import com.velmelio.parent.utils.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * 新的朋友列表适配器
 */
public class NewFriendAdapter extends BaseAdapter
{

    private List<HttpResGetNewFriend> getNFList;
    LayoutInflater inflater;
    private FinalBitmap bitmap;

    public NewFriendAdapter(Context context, List<HttpResGetNewFriend> data, FinalBitmap bitmap)
    {
        this.getNFList = data;
        this.bitmap = bitmap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return getNFList.size();
    }

    @Override
    public Object getItem(int index)
    {
        return getNFList.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        // The position doubles as the id, so an id follows the slot, not the entry, if the list is
        // reordered.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A row is inflated and its views looked up only once; the ViewHolder is stored as the
        // view's tag and read back when the ListView passes the same view in again.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_new_friends, null);
            holder = new ViewHolder();
            holder.txt_item_newfrd_alias = (TextView) convertView.findViewById(R.id.txt_item_newfrd_alias);
            holder.txt_item_newfrd_signature = (TextView) convertView.findViewById(R.id.txt_item_newfrd_signature);
            holder.cimg_item_newfrd_head = (CircularImage) convertView.findViewById(R.id.cimg_item_newfrd_head);
            holder.txt_item_newfrd_receiver = (TextView) convertView.findViewById(R.id.txt_item_newfrd_receiver);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every shown field is set on each call because a recycled row still carries the previous
        // entry's values.
        holder.txt_item_newfrd_alias.setText(getNFList.get(position).getAlias());
        holder.txt_item_newfrd_signature.setText(getNFList.get(position).getSignature());
        bitmap.display(holder.cimg_item_newfrd_head, "http://203.0.113.10:92/"
                + getNFList.get(position).getUser_icon());
        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is first created.
     */
    public static class ViewHolder
    {
        public TextView txt_item_newfrd_alias;// 用户名
        public TextView txt_item_newfrd_signature;// 签名
        public TextView txt_item_newfrd_receiver; // 同意拒绝标志
        public CircularImage cimg_item_newfrd_head;// 头像
    }
}
