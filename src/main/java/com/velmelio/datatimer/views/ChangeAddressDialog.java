/*
 * Shows a province wheel and a city wheel filled from the city.json asset, and reports the chosen
 * names to a listener. initData fills provinces and cities as parallel lists, where cities.get(i)
 * holds the cities of provinces.get(i). Each province change goes through the wheel's change
 * listener into updateCities, which swaps in a fresh city adapter and resets the city wheel to its
 * first row. The confirm button passes both names to OnAddressCListener, and both buttons close
 * the dialog.
 */
package com.velmelio.datatimer.views;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.soldebex.activity.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区选择对话框：省、市两个滚轮，数据来自 assets/city.json
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {
	private WheelView wv_address_province;
	private WheelView wv_address_city;
	private List<String> provinces = new ArrayList<String>();
	private List<List<String>> cities = new ArrayList<List<String>>();
	private OnAddressCListener onAddressCListener;

	public ChangeAddressDialog(Context context) {
		super(context);
		// The title feature must be requested before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_change_address);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Runs before the adapters are built, because each adapter keeps a reference to these
		// lists.
		initData(context);

		wv_address_province = (WheelView) findViewById(R.id.wv_address_province);
		wv_address_city = (WheelView) findViewById(R.id.wv_address_city);
		wv_address_province.setViewAdapter(new AddressTextAdapter(context, provinces));
		wv_address_province.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		// Fills the city wheel once for the initial province, since the listener only fires on
		// later changes.
		updateCities();
		findViewById(R.id.txt_address_sure).setOnClickListener(this);
		findViewById(R.id.txt_address_cancel).setOnClickListener(this);
	}

	// 读取省市数据
	private void initData(Context context) {
		try {
			// Expects a JSON array of objects, each with a name string and a city array of
			// strings. The whole asset is read into one buffer sized by available(), and any
			// exception is printed and stops the loading there.
			InputStream in = context.getAssets().open("city.json");
			byte[] buf = new byte[in.available()];
			in.read(buf);
			in.close();
			JSONArray array = new JSONArray(new String(buf, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.getJSONObject(i);
				provinces.add(province.getString("name"));
				JSONArray cityArray = province.getJSONArray("city");
				List<String> cityList = new ArrayList<String>();
				for (int j = 0; j < cityArray.length(); j++) {
					cityList.add(cityArray.getString(j));
				}
				cities.add(cityList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 省变化时换成该省的市
	private void updateCities() {
		wv_address_city.setViewAdapter(new AddressTextAdapter(getContext(),
				cities.get(wv_address_province.getCurrentItem())));
		// Needed because WheelView.setViewAdapter keeps the old currentItem, which could point
		// past the end of a shorter city list.
		wv_address_city.setCurrentItem(0);
	}

	/**
	 * 设置初始选中的省和市
	 */
	public void setAddress(String province, String city) {
		int p = provinces.indexOf(province);
		if (p >= 0) {
			// Order matters: changing the province fires updateCities and resets the city wheel,
			// so the city is selected only afterwards. If the province was already current, no
			// reset happens, and an unknown city leaves the city wheel where it was.
			wv_address_province.setCurrentItem(p);
			int c = cities.get(p).indexOf(city);
			if (c >= 0) {
				wv_address_city.setCurrentItem(c);
			}
		}
	}

	public void setAddressListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_address_sure && onAddressCListener != null) {
			int p = wv_address_province.getCurrentItem();
			onAddressCListener.onClick(provinces.get(p),
					cities.get(p).get(wv_address_city.getCurrentItem()));
		}
		// Runs for every click, so cancel and confirm both close the dialog.
		dismiss();
	}

	/**
	 * 文字滚轮的适配器
	 */
	private static class AddressTextAdapter implements WheelViewAdapter {
		private Context context;
		private List<String> list;

		AddressTextAdapter(Context context, List<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView view;
			// Reuses a recycled TextView handed back by WheelView.buildItems and styles only newly
			// made ones.
			if (convertView instanceof TextView) {
				view = (TextView) convertView;
			} else {
				view = new TextView(context);
				view.setTextSize(18);
				view.setTextColor(0xFF333333);
				view.setGravity(Gravity.CENTER);
				// This padding counts toward the row height that WheelView measures from item 0.
				view.setPadding(0, 20, 0, 20);
			}
			view.setText(list.get(index));
			return view;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// WheelView.buildItems replaces this null with a blank View for slots before the first
			// item or after the last.
			return null;
		}

		/**
		 * Observers are ignored: the lists never change under an adapter, and a new adapter is set
		 * instead.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}

	public interface OnAddressCListener {
		void onClick(String province, String city);
	}
}
