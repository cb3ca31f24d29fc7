/*
 * List adapter for the order confirmation screen. Each row shows one Service's name and its labour
 * fee formatted to two decimals, and every row carries the same selected icon. setDataList swaps
 * in a new list and redraws.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemAckservicepayHolder;
import com.velvilia.tran.maintain.model.Service;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 确认订单：服务项目及工时费列表
 */
public class AckListServicePayAdapter extends BaseAdapter {

    private ArrayList<Service> dataList;
    private Context context;

    public AckListServicePayAdapter(ArrayList<Service> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    public void setDataList(ArrayList<Service> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives. getItem
        // and getView still assume the list is not null.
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
        ItemAckservicepayHolder holder;
        // Rows are reused: a new row gets a holder stored in its tag, and a recycled row reads
        // that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ackservicepay, null);
            holder = new ItemAckservicepayHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemAckservicepayHolder) convertView.getTag();
        }
        Service service = dataList.get(position);
        holder.getTxtServiceName().setText(service.getServiceName());
        // Example: a workPrice of 80 shows 工时费：￥80.00, and 12.5 shows 工时费：￥12.50.
        holder.getTxtServicePay().setText("工时费：￥" + new DecimalFormat("0.00").format(service.getWorkPrice()));
        holder.getSelectPic().setImageResource(R.drawable.sel01);
        return convertView;
    }
}
