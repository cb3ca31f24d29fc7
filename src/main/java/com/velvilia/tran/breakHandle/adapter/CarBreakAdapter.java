/*
 * Binds Vehiclebreak records to rows of R.layout.carbreak_list, reusing rows through a tagged
 * HolderView. The list starts empty, so the count is 0 until setVehiclebreakList supplies data;
 * the new list is kept by reference and the view is refreshed. getItem always returns null and
 * getItemId always returns 0, so callers must reach records through getList rather than through
 * the adapter's item methods.
 */
package com.velvilia.tran.breakHandle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.ArrayList;
import java.util.List;

public class CarBreakAdapter extends BaseAdapter {
    private List<Vehiclebreak> vehiclebreakList = new ArrayList<Vehiclebreak>();
    private LayoutInflater mInflater;

    public CarBreakAdapter(Context context) {
        super();
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Same as size(): a size is never negative, so the conditional returns 0 only when the
        // list is empty.
        return vehiclebreakList.size() > 0 ? vehiclebreakList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Vehiclebreak vehiclebreak = vehiclebreakList.get(i);
        HolderView holderView = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carbreak_list, null);
            holderView = new HolderView();
            holderView.wfsjText = (TextView) convertView.findViewById(R.id.wfsjText);
            holderView.wfddText = (TextView) convertView.findViewById(R.id.wfddText);
            holderView.wfxwText = (TextView) convertView.findViewById(R.id.wfxwText);
            holderView.fkjeText = (TextView) convertView.findViewById(R.id.fkjeText);
            holderView.wfjfsText = (TextView) convertView.findViewById(R.id.wfjfsText);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // These rows show getWfdz() alone and use getWfnr() for the behaviour text, whereas
        // AllBreakAdapter prefixes getCfd() and uses getWfms().
        holderView.wfsjText.setText(vehiclebreak.getWfsj());
        holderView.wfddText.setText(vehiclebreak.getWfdz());
        holderView.wfxwText.setText(vehiclebreak.getWfnr());
        holderView.fkjeText.setText(vehiclebreak.getFkje());
        holderView.wfjfsText.setText(vehiclebreak.getWfjfs() + "");
        return convertView;
    }

    /**
     * Returns the adapter's own list object, so edits made through it change what is shown once
     * notifyDataSetChanged runs.
     */
    public List<Vehiclebreak> getList() {
        return vehiclebreakList;
    }

    /**
     * A null list would make the next getCount throw, so pass an empty list to clear the rows.
     */
    public void setVehiclebreakList(List<Vehiclebreak> vehiclebreakList) {
        this.vehiclebreakList = vehiclebreakList;
        notifyDataSetChanged();
    }

    static final class HolderView {
        private TextView wfsjText;//违法时间 wfsj
        private TextView wfddText;//违法地点 wfdz
        private TextView wfxwText;//违法行为 wfnr
        private TextView fkjeText;//罚款金额 fkje
        private TextView wfjfsText;//违法扣分 String.valueOf(wfjfs);
    }
}
