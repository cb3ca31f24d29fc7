/*
 * Lists repair stores, with each row taken from a Busines: name, logo, star grade, address,
 * distance, praise rate and order count. Row views are recycled through an ItemMaintainstoreHolder
 * kept in the view tag. getDistance turns the raw distance string into the text shown, and
 * setDataList replaces the list and redraws.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemMaintainstoreHolder;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 维修门店Adapter
 */
public class MaintainStoreAdapter extends BaseAdapter {

    private ArrayList<Busines> dataList;//数据源
    private Context context;

    /**
     * 构造函数
     *
     * @param dataList,context
     */
    public MaintainStoreAdapter(ArrayList<Busines> dataList, Context context) {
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
        final Busines busines = dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintainstore, null);
            holder = new ItemMaintainstoreHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemMaintainstoreHolder) convertView.getTag();
        }
        holder.getBusinesName().setText(busines.getBusinesName());
        holder.getBusinesPic().setImageUrl(busines.getBusinesLogo());
        holder.getGrade().setStar(Float.valueOf(busines.getLevel()));
        holder.getBusinesDes().setText(busines.getAddress());
        // When the distance is empty, getDistance returns null, and that null is what setText
        // receives.
        holder.getTxtDistance().setText(getDistance(busines.getDistance()));
        // The praise rate is shown as a percent after 好评率, so 98 shows as 好评率：98%. The order count
        // is shown after 订单量.
        holder.getTxtEval().setText("好评率："+busines.getHpl()+"%");
        holder.getTxtOrderCount().setText("订单量："+busines.getDdl());

        return convertView;
    }

    private ItemMaintainstoreHolder holder;

    public ArrayList<Busines> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Busines> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    // 将以米为单位的距离转换为公里文本，距离为空时返回null
    private String getDistance(String distance) {
        // Divides the metres by 1000 and formats the result with "##0.0", which keeps one decimal
        // and at least one integer digit. So "2500" gives 距离：2.5KM and "800" gives 距离：0.8KM. A
        // non-empty string that Float.valueOf cannot parse throws NumberFormatException.
        String d = null;
        if(StringUtil.isNotEmpty(distance)){
            float dis = (Float.valueOf(distance)) / 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dd = fnum.format(dis);
            d = dd + "KM";
            d = "距离：" + d;
        }
        return d;
    }



}
