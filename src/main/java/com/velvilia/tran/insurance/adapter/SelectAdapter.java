/*
 * Shows selectable options, each row pairing the option's name with a radio button whose checked
 * state mirrors the model's selected flag. The radio buttons only reflect the models; this adapter
 * attaches no listener and never changes a model. getItem and getItemId return null and 0 for
 * every position.
 */
package com.velvilia.tran.insurance.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.SelectModel;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<SelectModel> modelList;

    public SelectAdapter(FragmentActivity activity, List<SelectModel> modelList) {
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
            convertView = inflater.inflate(R.layout.simple_spinner_item, null);
            hoderView.selectName = ((TextView) convertView.findViewById(R.id.selectName));
            hoderView.radioButton = ((RadioButton) convertView.findViewById(R.id.radioButton));
            convertView.setTag(hoderView);
        } else {
            hoderView = (HoderView) convertView.getTag();
        }
        SelectModel selectModel = modelList.get(position);
        hoderView.selectName.setText(selectModel.getSelectName());
        // The checked state is reset on every bind, so a recycled row cannot carry over the tick
        // from the option it showed before.
        hoderView.radioButton.setChecked(selectModel.isAreSelected());
        return convertView;
    }

    private class HoderView {
        TextView selectName;
        RadioButton radioButton;
    }

}
