/*
 * Adapter listing a store's service ranges. Each row shows a ServiceRange's name and its types
 * string through a cached ItemServicerangeHolder.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemServicerangeHolder;
import com.velvilia.tran.maintain.model.ServiceRange;

import java.util.ArrayList;

/**
 * 门店服务范围列表
 */
public class ServiceRangeAdapter extends BaseAdapter {

    private ArrayList<ServiceRange> dataList;
    private Context context;

    public ServiceRangeAdapter(ArrayList<ServiceRange> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null. The adapter keeps the caller's list reference, so changes to
        // that list show up after notifyDataSetChanged.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemServicerangeHolder holder;
        // A fresh row is inflated with no parent, and its holder is stored as the view tag so
        // recycled rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_servicerange, null);
            holder = new ItemServicerangeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemServicerangeHolder) convertView.getTag();
        }
        ServiceRange range = dataList.get(position);
        holder.getTxtServiceName().setText(range.getName());
        holder.getTxtServiceContent().setText(range.getTypes());
        return convertView;
    }
}
