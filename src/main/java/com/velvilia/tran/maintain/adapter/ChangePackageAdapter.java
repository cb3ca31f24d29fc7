/*
 * Adapter for a list of package parts, where each row shows the part's picture, brand name, part
 * name, an optional quality tag and the price. Row views are inflated once and then reused through
 * an ItemChangepackageHolder kept in the view's tag. setDataList swaps in a new list and refreshes
 * the view at once, while getDataList returns the list now shown.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemChangepackageHolder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 修改套餐Adapter
 */
public class ChangePackageAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Parts> dataList;

    public ChangePackageAdapter(Context context, ArrayList<Parts> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Parts parts = dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_changepackage, null);
            holder = new ItemChangepackageHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemChangepackageHolder) convertView.getTag();
        }
        holder.getImgPackagePic().setImageUrl(parts.getPictureURL());
        holder.getTxtPackageName().setText(parts.getBrandName());
        holder.getTxtPackageContent().setText(parts.getPartsName());
        // A missing quality is hidden as INVISIBLE rather than GONE, so the row keeps the space
        // the tag would take. Any non-empty value other than the text "null" is shown.
        if(StringUtil.isNotEmpty(parts.getQuality()) && !"null".equals(parts.getQuality())){
            holder.getQhc().setText(parts.getQuality());
            holder.getQhc().setVisibility(View.VISIBLE);
        }else{
            holder.getQhc().setVisibility(View.INVISIBLE);
        }
        // Uses getPrice, with two decimals always shown: 8 gives "￥8.00", 0.5 gives "￥0.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        holder.getTxtPrice().setText("￥"+decimalFormat.format(parts.getPrice()));
        return convertView;
    }

    /**
     * Each getView call reassigns this, so it holds only the holder of the last bound row.
     */
    private ItemChangepackageHolder holder;

    public ArrayList<Parts> getDataList() {
        return dataList;
    }

    /**
     * Stores the given list itself and calls notifyDataSetChanged, so getCount and getView read
     * the new list on the next layout.
     */
    public void setDataList(ArrayList<Parts> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
