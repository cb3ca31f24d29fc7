/*
 * Lists maintenance services. Each row shows the service name, a check mark and an icon, and both
 * images are picked by whether the service is checked. The list starts empty, so getCount is 0
 * until setDataList supplies a list and refreshes the view. Row views are recycled through an
 * ItemMaintainserviceHolder kept in the view tag.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemMaintainserviceHolder;
import com.velvilia.tran.maintain.model.Service;

import java.util.ArrayList;

/**
 * 维修业务Adapter
 */
public class MaintainBusinessAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts as an empty list, so the adapter can be attached before any data arrives and getCount
     * still returns 0 instead of reading a null field.
     */
    private ArrayList<Service> list = new ArrayList<Service>();


    public MaintainBusinessAdapter(Context context) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Service service = list.get((position));
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintainservice, null);
            holder = new ItemMaintainserviceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemMaintainserviceHolder) convertView.getTag();
        }
        holder.getTxtServiceName().setText(service.getServiceName());
        // The check mark is sel01 when checked and sel02 when not. Both branches set it, so a
        // recycled row always shows the current state.
        if(service.isChecked()){
            holder.getSelectBut().setImageResource(R.drawable.sel01);
        }else{
            holder.getSelectBut().setImageResource(R.drawable.sel02);
        }
        // 按服务ID选择图标
        switch ((int) service.getServiceID()){
            case 6:
                if(service.isChecked()){
                    holder.getSelectPic().setImageResource(R.drawable.sel_bhover);
                }else{
                    holder.getSelectPic().setImageResource(R.drawable.sel_b);
                }
                break;
            case 7:
                if(service.isChecked()){
                    holder.getSelectPic().setImageResource(R.drawable.sel_chover);
                }else{
                    holder.getSelectPic().setImageResource(R.drawable.sel_c);
                }
                break;
            default:
                if(service.isChecked()){
                    holder.getSelectPic().setImageResource(R.drawable.sel_ahover);
                }else{
                    holder.getSelectPic().setImageResource(R.drawable.sel_a);
                }
                break;
        }


        return convertView;
    }

    private ItemMaintainserviceHolder holder;

    public void setDataList(ArrayList<Service> list){
        this.list = list;
        notifyDataSetChanged();
    }
}
