/*
 * Lists the service items of one package. Each row is a radio button showing the item name and its
 * checked state, plus a price text. The adapter starts with an empty list and shows nothing until
 * setItemList stores a list and redraws.
 */
package com.velvilia.tran.maintain.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ServiceItem> itemList = new ArrayList<ServiceItem>();

    public ServiceItemAdapter(FragmentActivity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports ID 0, and items are looked up by position through getItem.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.packageservice_item,null);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            viewHolder.service_price = (TextView) view.findViewById(R.id.service_price);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ServiceItem serviceItem = itemList.get(i);
        // The price and the checked state are both set on every bind, so a recycled row shows the
        // current item. The price is the value followed by 元.
        viewHolder.service_price.setText(serviceItem.getPrice()+"元");
        viewHolder.radioButton.setText(serviceItem.getItemName());
        viewHolder.radioButton.setChecked(serviceItem.isChecked());
        return view;
    }

    public class ViewHolder{
        private RadioButton radioButton;
        private TextView service_price;
    }

    /**
     * Stores the caller's list itself, so later changes to that list appear after the next
     * refresh.
     */
    public void setItemList(List<ServiceItem> itemList){
        this.itemList = itemList;
        notifyDataSetChanged();
    }

}
