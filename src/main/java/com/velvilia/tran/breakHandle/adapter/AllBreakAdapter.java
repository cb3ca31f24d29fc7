/*
 * Binds a list of Vehiclebreak records to list rows, one row per record in list order, with each
 * item id equal to its position. getView inflates R.layout.breaklist_itme only when no recycled
 * row is offered. It caches the row's child views in a HolderView stored as the row's tag, and on
 * every call fills the texts from the record at that position. setDataList swaps the whole backing
 * list and triggers a redraw. The list is kept by reference and read on each getCount and getView
 * call, so it must be non-null.
 */
package com.velvilia.tran.breakHandle.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.entity.CarbreakParam;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.ArrayList;

/**
 * 所有违章信息
 * @see FragmentActivity
 *
 */
public class AllBreakAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after the
     * next notifyDataSetChanged.
     */
    private ArrayList<Vehiclebreak> breakList;
    private FragmentActivity activity;
    private LayoutInflater mInflater;

    public AllBreakAdapter(FragmentActivity activity , ArrayList<Vehiclebreak> breakList) {
        super();
        this.activity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.breakList = breakList;
    }

    @Override
    public int getCount() {
        return breakList.size();
    }

    @Override
    public Object getItem(int position) {
        return breakList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views looked up once. Otherwise the HolderView saved as the tag is reused, which
        // avoids findViewById on every bind.
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.breaklist_itme, null);
            holderView = new HolderView();
            holderView.wfsjText = (TextView) convertView.findViewById(R.id.wfsjText);
            holderView.wfddText = (TextView) convertView.findViewById(R.id.wfddText);
            holderView.wfxwText = (TextView) convertView.findViewById(R.id.wfxwText);
            holderView.fkjeText = (TextView) convertView.findViewById(R.id.fkjeText);
            holderView.wfjfsText = (TextView) convertView.findViewById(R.id.wfjfsText);
            holderView.handleView = convertView.findViewById(R.id.handleView);
            holderView.payFineView = convertView.findViewById(R.id.payFineView);
            holderView.picBut = (Button) convertView.findViewById(R.id.picBut);
            holderView.handleBut = (Button) convertView.findViewById(R.id.handleBut);
            holderView.payFineBut = (Button) convertView.findViewById(R.id.payFineBut);
            holderView.voucherBut = (Button) convertView.findViewById(R.id.voucherBut);
            convertView.setTag(holderView);
        }else{
            holderView = (HolderView) convertView.getTag();
        }
        Vehiclebreak vehiclebreak = breakList.get(position);
        // Both panels are hidden on every bind, not only on new rows, so a recycled row never
        // keeps a visibility set for another record.
        holderView.payFineView.setVisibility(View.GONE);
        holderView.handleView.setVisibility(View.GONE);
        String wfdz = vehiclebreak.getWfdz();
        // The location gets getCfd() as a prefix only when that value is non-null and non-empty:
        // cfd "X" with wfdz "Y" gives "X-Y", while a null or empty cfd leaves wfdz as is.
        if(vehiclebreak.getCfd()!=null && !"".equals(vehiclebreak.getCfd())){
            wfdz = vehiclebreak.getCfd()+"-"+wfdz;
        }
        holderView.wfsjText.setText(vehiclebreak.getWfsj());
        holderView.wfddText.setText(wfdz);
        holderView.wfxwText.setText(vehiclebreak.getWfms());
        holderView.fkjeText.setText(vehiclebreak.getFkje());
        // Appending "" turns whatever getWfjfs returns into a String before setText.
        holderView.wfjfsText.setText(vehiclebreak.getWfjfs()+"");
        return convertView;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the attached list view asks
     * again for the count and the rows.
     */
    public void setDataList(ArrayList<Vehiclebreak> dataList) {
        this.breakList = dataList;
        notifyDataSetChanged();
    }

    static final class HolderView{
        private TextView wfsjText;//违法时间 wfsj
        private TextView wfddText;//违法地点 cfd + wfdz
        private TextView wfxwText;//违法行为 wfms
        private TextView fkjeText;//罚款金额 fkje
        private TextView wfjfsText;//违法扣分 String.valueOf(wfjfs);
        private View handleView;
        private View payFineView;
        private Button picBut;     //查看图片
        private Button handleBut;
        private Button payFineBut; //缴纳罚款
        private Button voucherBut; //查看凭证
        private CarbreakParam carbreakParam;
    }
}
