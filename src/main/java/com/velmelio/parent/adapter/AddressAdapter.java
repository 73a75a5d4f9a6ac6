/*
 * Feeds a list view with saved addresses, one row per Addressbean.Data entry, showing the name,
 * the contact and the area plus street address. Rows are recycled through a ViewHolder kept in the
 * view tag. Each row's edit area opens EdtAddrActivity with that entry's addr_id.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.activity.EdtAddrActivity;
import com.velmelio.parent.bean.Addressbean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Addressbean.Data> list;
	private Context context;

	public AddressAdapter(Context context, List<Addressbean.Data> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once and stored in the tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address, null);
			vHolder.item_txt_address_name = (TextView) convertView.findViewById(R.id.item_txt_address_name);// 名字
			vHolder.item_txt_address_phone = (TextView) convertView.findViewById(R.id.item_txt_address_phone);// 电话
			vHolder.lin_item_address_edt = (RelativeLayout) convertView.findViewById(R.id.lin_item_address_edt);
			vHolder.item_txt_address_address = (TextView) convertView.findViewById(R.id.item_txt_address_address);// 地址
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.item_txt_address_name.setText(list.get(position).name);
		vHolder.item_txt_address_phone.setText(list.get(position).contact);
		// Area and address are joined with a comma; for example, area "Downtown" and address "5
		// Main St" give "Downtown,5 Main St".
		vHolder.item_txt_address_address.setText(list.get(position).area + "," + list.get(position).address);

		// A fresh listener is set on every bind, so a recycled row opens the address of its
		// current position, not the one it was first built for.
		vHolder.lin_item_address_edt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EdtAddrActivity.class);
				intent.putExtra("address_id", list.get(position).addr_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public RelativeLayout lin_item_address_edt;
		public TextView item_txt_address_name, item_txt_address_phone, item_txt_address_address;
	}

}
