/*
 * Lists ProvinceModel entries grouped by city letter, showing the letter as a header only on the
 * first row of each group. Entries sharing a letter must be contiguous for each group to get
 * exactly one header. setSideBar builds the side bar's letters from the same list, in order of
 * first appearance.
 */
package com.velvilia.tran.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.SideBar;
import com.velvilia.tran.entity.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：按首字母分组，每组第一项显示字母
 */
public class CityAdapter extends BaseAdapter {

	private List<ProvinceModel> list;
	private Context context;

	public CityAdapter(Context context, List<ProvinceModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 列表变化时（如过滤）更新
	 */
	public void updateListView(List<ProvinceModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 侧边栏只列出有城市的字母
	 */
	public void setSideBar(SideBar sideBar) {
		List<String> letters = new ArrayList<String>();
		// Letters are collected in list order without duplicates, e.g. entries under A, A, B, D
		// give A, B, D. A letter with no city never reaches the side bar.
		for (ProvinceModel model : list) {
			if (!letters.contains(model.getCityLetter())) {
				letters.add(model.getCityLetter());
			}
		}
		// Assigns the side bar's public letters field directly, then redraws the bar so the new
		// letters appear.
		sideBar.letters = letters.toArray(new String[letters.size()]);
		sideBar.invalidate();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProvinceModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 首字母为 section 的第一项的位置，没有时为 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan comparing the first character of each entry's letter with the section code.
		// For example, section 'B' matches the first entry whose letter starts with B.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getCityLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);
		}
		ProvinceModel model = list.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.catalog);
		// A row shows its letter only if it is the first row with that letter: for A, A, B,
		// headers appear at positions 0 and 2. The scan restarts from the top on every bind.
		if (position == getPositionForSection(model.getCityLetter().charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(model.getCityLetter());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.cityName)).setText(model.getCityName());
		return convertView;
	}
}
