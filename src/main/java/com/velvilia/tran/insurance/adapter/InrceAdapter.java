/*
 * Binds a list of insurance entries to rows that show each entry's name beside its price, and
 * reuses recycled rows through a holder kept in the view's tag. It only displays data: rows get no
 * click handling, and getItem and getItemId return null and 0 for every position.
 */
package com.velvilia.tran.insurance.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.InsuranceModel;

import java.util.List;

public class InrceAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<InsuranceModel> modelList;

    public InrceAdapter(FragmentActivity activity, List<InsuranceModel> modelList) {
        inflater = activity.getLayoutInflater();
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return modelList != null ? modelList.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HoderView hoderView = null;
        if (convertView == null) {
            hoderView = new HoderView();
            convertView = inflater.inflate(R.layout.inrceprice_item, null);
            hoderView.insuranceName = ((TextView) convertView.findViewById(R.id.insuranceName));
            hoderView.insurancePrice = ((TextView) convertView.findViewById(R.id.insurancePrice));
            convertView.setTag(hoderView);
        } else {
            hoderView = (HoderView) convertView.getTag();
        }
        // Both text fields are set on every bind, so a recycled row never keeps the previous
        // entry's text.
        InsuranceModel insuranceModel = modelList.get(position);
        hoderView.insuranceName.setText(insuranceModel.getInsuranceName());
        hoderView.insurancePrice.setText(insuranceModel.getInsurancePrice());
        return convertView;
    }

    private class HoderView {
        TextView insuranceName;
        TextView insurancePrice;
    }

}
