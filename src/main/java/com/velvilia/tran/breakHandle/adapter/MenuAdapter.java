/*
 * Adapts a list of VehicleAndDriver items to the binding menu, one row each, with the row text
 * chosen by the item's sort code.
 */
package com.velvilia.tran.breakHandle.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.model.VehicleAndDriver;

import java.util.List;

/**
 * 绑定弹窗的菜单项: 已绑车辆 (车牌), 驾驶证, 添加车辆, 绑定驾驶证.
 */
public class MenuAdapter extends BaseAdapter {

	private FragmentActivity activity;
	private List<VehicleAndDriver> list;

	public MenuAdapter(FragmentActivity activity, List<VehicleAndDriver> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and only its text is replaced.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.menu_item, parent, false);
		}
		VehicleAndDriver model = list.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.menuText);
		// Sort 0 shows the vehicle's plate, so that item needs a non-null vehicle. Sorts 1 and 2
		// show fixed labels. Every other code, including 3 and 4, falls to the default label.
		switch (model.getSort()) {
		case 0:
			text.setText(model.getVehicle().getHphm());
			break;
		case 1:
			text.setText("我的驾驶证");
			break;
		case 2:
			text.setText("添加车辆");
			break;
		default:
			text.setText("绑定驾驶证");
			break;
		}
		return convertView;
	}
}
