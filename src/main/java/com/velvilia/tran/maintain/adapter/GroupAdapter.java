/*
 * Adapter for the brand picker list; each Parts entry becomes one row showing only its brand name.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.maintain.model.Parts;

import java.util.ArrayList;

/**
 * 更换配件：全部品牌弹框列表
 */
public class GroupAdapter extends BaseAdapter {

    private ArrayList<Parts> dataList;
    private Context context;

    public GroupAdapter(ArrayList<Parts> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Unlike AckListServicePayAdapter, a null list is not treated as empty, so a list must be
        // passed in before the adapter is attached.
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
        // Recycled rows are reused, but findViewById runs on every bind because no holder is
        // cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item, null);
        }
        ((TextView) convertView.findViewById(R.id.groupItem)).setText(dataList.get(position).getBrandName());
        return convertView;
    }
}
