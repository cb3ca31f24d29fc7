/*
 * Binds a list of Parts to list rows: each row shows a picture loaded from the part's URL, an
 * optional quality tag, the group name, the part name, the merchant price and the quantity. Rows
 * are recycled in the usual way. An ItemAcklistserviceHolder is made once per row view and kept in
 * its tag. The constructor keeps the list it is given as the same object, so changes made to it
 * appear once the owner calls notifyDataSetChanged.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemAcklistserviceHolder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 维修配件列表Adapter
 */
public class AckListServiceAdapter extends BaseAdapter {

    private ArrayList<Parts> dataList;//数据源

    private Context context;
    /**
     * 构造函数
     *
     * @param dataList,context
     */
    public AckListServiceAdapter(ArrayList<Parts> dataList,Context context) {
        super();
        this.dataList = dataList;
        this.context = context;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The quality label is shown only when the value is non-empty and is not the literal text
        // "null". Otherwise it is set to GONE, so a recycled row never keeps an earlier part's
        // label.
        final Parts parts = dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_acklistservice, null);
            holder = new ItemAcklistserviceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemAcklistserviceHolder) convertView.getTag();
        }
        holder.getPartsImage().setImageUrl(parts.getPictureURL());
        if(StringUtil.isNotEmpty(parts.getQuality()) && !"null".equals(parts.getQuality())){
            holder.getPartsQuality().setText(parts.getQuality());
            holder.getPartsQuality().setVisibility(View.VISIBLE);
        }else{
            holder.getPartsQuality().setVisibility(View.GONE);
        }
        holder.getPartsName().setText(parts.getGroupname());
        holder.getPartsContent().setText(parts.getPartsName());
        // "0.00" always prints two decimals: 12.5 gives "12.50", 0.5 gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The price gets the yuan sign in front, so 30 shows as ￥30.00. The quantity on the next
        // line gets a × prefix, so 3 shows as ×3.
        holder.getPartsPrice().setText("￥"+decimalFormat.format(parts.getMerPrice()));
        holder.getPartsNum().setText("×"+parts.getComponentNum());

        return convertView;
    }

    /**
     * Every getView call reassigns this, so it only ever holds the holder of the row bound last
     * and carries no state between rows.
     */
    private ItemAcklistserviceHolder holder;
}
