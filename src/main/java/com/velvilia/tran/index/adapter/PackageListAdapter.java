/*
 * Inflates one read-only packagelist_item row per BusinesPackage and hides its switch control. How
 * many service items the package has decides the layout. Two or more items get a nested
 * ServiceItemAdapter list and hide the single-line content block. Zero or one item hides the
 * nested list and fills the content line instead.
 */
package com.velvilia.tran.index.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.entity.BusinesPackage;
import com.velvilia.tran.maintain.adapter.ServiceItemAdapter;

import java.util.List;

/**
 * 订单详情中的套餐列表（只读）：套餐名称，无项目时显示说明，一个项目时显示其名称和价格，多个项目时列出
 */
public class PackageListAdapter extends BaseAdapter {

	private List<BusinesPackage> packageList;
	private FragmentActivity activity;

	public PackageListAdapter(List<BusinesPackage> packageList, FragmentActivity activity) {
		this.packageList = packageList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data arrives. getItem and
		// getView still require a non-null list.
		return packageList == null ? 0 : packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. No state from a reused
		// row can leak, at the cost of inflating a row and building a nested adapter on each bind.
		View view = LayoutInflater.from(activity).inflate(R.layout.packagelist_item, null);
		BusinesPackage businesPackage = packageList.get(position);
		((TextView) view.findViewById(R.id.packageName)).setText(businesPackage.getPackageName());
		view.findViewById(R.id.switchView).setVisibility(View.GONE);
		TextView detail = (TextView) view.findViewById(R.id.packageDetail);
		TextView price = (TextView) view.findViewById(R.id.packagePrice);
		NoScrollListview itemList = (NoScrollListview) view.findViewById(R.id.itemList);
		// A null item list counts as zero items. Example: 0 items shows the package detail with an
		// empty price; 1 item priced 30 shows its name and 30元; 3 items show the nested list.
		int itemSize = businesPackage.getItemList() == null ? 0 : businesPackage.getItemList().size();
		if (itemSize > 1) {
			ServiceItemAdapter adapter = new ServiceItemAdapter(activity);
			adapter.setItemList(businesPackage.getItemList());
			itemList.setAdapter(adapter);
			view.findViewById(R.id.packageContent).setVisibility(View.GONE);
		} else {
			itemList.setVisibility(View.GONE);
			detail.setText(itemSize == 0 ? businesPackage.getPackageDetail() : businesPackage.getItemList().get(0).getItemName());
			price.setText(itemSize == 0 ? "" : businesPackage.getItemList().get(0).getPrice() + "元");
		}
		return view;
	}
}
