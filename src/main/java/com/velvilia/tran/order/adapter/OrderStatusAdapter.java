/*
 * Adapter that binds each Status to an item_orderstatus row through an ItemOrderstatusHolder kept
 * in the row's tag. Rows are filled purely from the Status fields. Nothing here sets checked or
 * endchked, so the caller has to mark the first and last entries before handing the list over.
 */
package com.velvilia.tran.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemOrderstatusHolder;
import com.velvilia.tran.maintain.model.Status;

import java.util.ArrayList;

/**
 * 订单状态时间线：第一条（最新）勾选，最后一条不画连线
 */
public class OrderStatusAdapter extends BaseAdapter {

    private ArrayList<Status> dataList;
    private Activity activity;

    public OrderStatusAdapter(ArrayList<Status> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    /**
     * Replaces the list reference and redraws; passing null makes getCount return 0.
     */
    public void setDataList(ArrayList<Status> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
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
        ItemOrderstatusHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_orderstatus, null);
            holder = new ItemOrderstatusHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemOrderstatusHolder) convertView.getTag();
        }
        // Recycled rows reuse the holder from the tag, so every field below is set each time to
        // overwrite the previous row's values.
        Status status = dataList.get(position);
        holder.getTxtEvalStatus().setText(status.getType());
        holder.getTxtEvalContent().setText(status.getRemarks());
        holder.getTxtEvalTime().setText(status.getDealTime());
        holder.getCheckStatus().setChecked(status.isChecked());
        // INVISIBLE rather than GONE keeps the last row's layout the same size as the others.
        holder.getView().setVisibility(status.isEndchked() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
