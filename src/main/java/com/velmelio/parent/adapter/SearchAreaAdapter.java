/*
 * Lists region search results, one text row per SearchAreaBean.getAreaData entry, showing its
 * region_name.
 */
package com.velmelio.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldebex.activity.R;
import com.velmelio.parent.bean.SearchAreaBean;

import java.util.List;

/**
 * 地区搜索列表的适配器
 */
public class SearchAreaAdapter extends BaseAdapter{

	private List<SearchAreaBean.getAreaData> gsDatas;
    LayoutInflater inflater;
	public SearchAreaAdapter(Context context, List<SearchAreaBean.getAreaData> data) {
		this.gsDatas = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return gsDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return gsDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Each call inflates a new row rather than reusing the view argument, so the row's text
		// always comes from entry i and no holder or tag is needed.
		view = inflater.inflate(R.layout.item_searcharea, null);
		TextView txt_item_area =(TextView) view.findViewById(R.id.txt_item_area);
		txt_item_area.setText(gsDatas.get(i).region_name);
		return view;
	}

}
