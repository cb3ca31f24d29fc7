/*
 * Supplies list rows for a collection of Parts. getCount and getItem read dataList, and getView
 * inflates item_waitforgoods only when no recycled view is passed in, keeping an
 * ItemWaitforgoodsHolder in the view's tag. It then fills brand, part name, quantity, price and
 * picture from the Parts at that position. setDataList swaps in a new list and triggers a redraw.
 */
package com.velvilia.tran.maintain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.ItemWaitforgoodsHolder;
import com.velvilia.tran.maintain.model.Parts;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WaitforGoodsAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<Parts> dataList;  //商品集合
    /**
     * Rewritten on every getView call, so it only points at the holder of the row bound most
     * recently.
     */
    private ItemWaitforgoodsHolder holder;

    public WaitforGoodsAdapter(ArrayList<Parts> dataList , Context context)
    {
        this.dataList = dataList;
        this.context = context;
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
        // The id is just the position, so an item's id changes if the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView was inflated here earlier and tagged below, so the else branch
        // always finds a holder in its tag.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_waitforgoods, null);
            holder = new ItemWaitforgoodsHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemWaitforgoodsHolder) convertView.getTag();
        }

        Parts parts = dataList.get(position);

        holder.getTxtPackageName().setText(parts.getBrandName());
        holder.getTxtPackageContent().setText(parts.getPartsName());
        // The quantity is prefixed with "x", so a componentNum of 3 shows as x3.
        holder.getTxtPartsNum().setText("x" + parts.getComponentNum());
        // "0.00" always prints two decimals and a leading zero: 12.5 gives 12.50 and 0.5 gives
        // 0.50.
        DecimalFormat df = new DecimalFormat("0.00");
        holder.getTxtPartsPrice().setText("￥" + df.format(parts.getPrice()));
        holder.getImgPackagePic().setImageUrl(parts.getPictureURL());

        return convertView;
    }

    public ArrayList<Parts> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Parts> dataList) {
        this.dataList = dataList;
        // Without this call the list keeps showing the old rows until it next happens to redraw.
        this.notifyDataSetChanged();
    }
}
