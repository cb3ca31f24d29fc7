/*
 * Shows a list of business packages. Each row has a name, an on/off switch and the package's
 * service items, laid out in one of three ways depending on how many items there are. Each bind
 * installs a SwitchChange or a ServiceOnItemClick built with the row position and the Handler
 * given to the constructor, and these respond to the switch and item clicks. Each row holder owns
 * its own ServiceItemAdapter for the nested list. That adapter is attached once when the row is
 * inflated, and later binds only give it a new item list.
 */
package com.velvilia.tran.maintain.adapter;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.SlideSwitchView;
import com.velvilia.tran.entity.BusinesPackage;
import com.velvilia.tran.entity.ServiceItem;
import com.velvilia.tran.maintain.service.ServiceOnItemClick;
import com.velvilia.tran.maintain.service.SwitchChange;

import java.util.List;

public class PackageAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private LayoutInflater mInflater;
    private List<BusinesPackage> packagesList;

    private Handler handler;

    public PackageAdapter(FragmentActivity activity,List<BusinesPackage> packagesList,Handler handler) {
        this.activity = activity;
        this.packagesList = packagesList;
        mInflater = LayoutInflater.from(activity);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return packagesList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, and every row reports ID 0. Rows read their package
        // straight from packagesList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.packagelist_item,null);
            viewHolder.packageName = (TextView) view.findViewById(R.id.packageName);
            viewHolder.packageContent = view.findViewById(R.id.packageContent);

            viewHolder.packageDetail = (TextView) view.findViewById(R.id.packageDetail);
            viewHolder.packagePrice = (TextView) view.findViewById(R.id.packagePrice);

            viewHolder.switchView = (SlideSwitchView) view.findViewById(R.id.switchView);
            viewHolder.itemList = (NoScrollListview) view.findViewById(R.id.itemList);
            viewHolder.itemList.setAdapter(viewHolder.serviceItemAdapter);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        BusinesPackage businesPackage = packagesList.get(i);
        viewHolder.packageName.setText(businesPackage.getPackageName());
        // The switch is enabled only for optional packages. Its listener is replaced on every bind
        // so that it carries the position of the package now shown.
        viewHolder.switchView.setEnabled(businesPackage.isOptional());
        viewHolder.switchView.setChecked(businesPackage.isChecked());
        viewHolder.switchView.setOnChangeListener(new SwitchChange(handler,i));

        int itemSize = businesPackage.getItemList().size();
        // With no items, the package detail text is shown and the price and nested list are
        // hidden. With one item, that item's name and price, followed by 元, fill the detail row.
        // With two or more, the detail row is hidden and the items go into the nested list, whose
        // click listener gets the whole package list, this package's items and the row position.
        switch (itemSize){
            case 0 :
                viewHolder.packageDetail.setText(businesPackage.getPackageDetail());
                viewHolder.packagePrice.setVisibility(View.GONE);
                viewHolder.itemList.setVisibility(View.GONE);
                viewHolder.packageContent.setVisibility(View.VISIBLE);
                break;
            case 1 :
                viewHolder.packageDetail.setText(businesPackage.getItemList().get(0).getItemName());
                viewHolder.packagePrice.setText(businesPackage.getItemList().get(0).getPrice()+"元");
                viewHolder.packagePrice.setVisibility(View.VISIBLE);
                viewHolder.itemList.setVisibility(View.GONE);
                viewHolder.packageContent.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.serviceItemAdapter.setItemList(businesPackage.getItemList());
                viewHolder.packageContent.setVisibility(View.GONE);
                viewHolder.itemList.setVisibility(View.VISIBLE);
                viewHolder.itemList.setOnItemClickListener(new ServiceOnItemClick(packagesList,businesPackage.getItemList(),viewHolder.serviceItemAdapter,i,handler));
        }

        return view;
    }


    /**
     * The class is non-static so the field initializer can use the outer activity. Each holder,
     * and so each inflated row, gets its own ServiceItemAdapter.
     */
    private class ViewHolder{
        private View packageContent;//套餐服务内容
        private TextView packageName,packageDetail,packagePrice;//套餐名称、详情、价格
        private SlideSwitchView switchView;//是否开启
        private NoScrollListview itemList;//项目服务列表
        private ServiceItemAdapter serviceItemAdapter = new ServiceItemAdapter(activity);
    }

    /**
     * Replaces the list reference and redraws. getCount reads the list's size directly, so the
     * list passed in must not be null.
     */
    public void setPackagesList(List<BusinesPackage> packagesList){
        this.packagesList = packagesList;
        notifyDataSetChanged();
    }
}
