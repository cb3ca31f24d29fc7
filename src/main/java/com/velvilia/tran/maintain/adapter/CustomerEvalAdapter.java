/*
 * Shows customer reviews, one row per Evalate, with the review text, a label for the rating type
 * and the reviewer's user name. Row views are recycled through an ItemCustomerevalHolder kept in
 * the view tag, so every field is set on each bind, and fields with no value are cleared.
 * getDataList reads the list and setDataList replaces it, which also refreshes the view.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemCustomerevalHolder;
import com.velvilia.tran.maintain.model.Evalate;

import java.util.ArrayList;

/**
 * 客户评价Adapter
 */
public class CustomerEvalAdapter extends BaseAdapter {

    private ArrayList<Evalate> dataList;//数据源

    private Context context;
    /**
     * 构造函数
     * 参数dataList,context
     */
    public CustomerEvalAdapter(ArrayList<Evalate> dataList,Context context) {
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
        // Reuses convertView when one is given. A new view is inflated and tagged with its holder
        // only the first time, and later binds read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customereval, null);
            holder = new ItemCustomerevalHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemCustomerevalHolder) convertView.getTag();
        }
        holder.getTxtEval().setText(dataList.get(position).getText());
        // Only 1, 2 and 3 map to a label. Any other value clears the text, so a recycled
        // row does not keep the label it showed before.
        int evalType = dataList.get(position).getType();
        if(evalType == 1){
            holder.getTxtStatus().setText("好评");
        }else if(evalType == 2){
            holder.getTxtStatus().setText("中评");
        }else if(evalType == 3){
            holder.getTxtStatus().setText("差评");
        }else{
            holder.getTxtStatus().setText("");
        }
        // A null user name, or the literal text "null", shows as empty, so a recycled row does not
        // keep the previous reviewer's name. The name goes into the field the holder calls TxtTel.
        String userName = dataList.get(position).getUserName();
        if(userName !=null && !userName.equals("null")){
            holder.getTxtTel().setText(userName);
        }else{
            holder.getTxtTel().setText("");
        }
        return convertView;
    }

    private ItemCustomerevalHolder holder;

    public ArrayList<Evalate> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list reference and redraws, after which getCount reports the new list's size.
     */
    public void setDataList(ArrayList<Evalate> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
