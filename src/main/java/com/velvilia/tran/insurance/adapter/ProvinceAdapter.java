/*
 * Lists provinces so the user can pick one, then sends the choice back to a form fragment that the
 * fragment manager already holds. The constructor's fragmentTag chooses the receiver: the fragment
 * tagged "InsuredInfo" for 0, or "DeliverInfo" for 1. The flag value is passed through unchanged
 * so the receiver can tell which field asked. After sending the choice, the picker pops the back
 * stack to go back to that form.
 */
package com.velvilia.tran.insurance.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Province;
import com.velvilia.tran.insurance.fragment.DeliverInfo;
import com.velvilia.tran.insurance.fragment.InsuredInfo;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
    private List<Province> provinceList;
    private FragmentActivity activity;
    private LayoutInflater mInflater;
    /**
     * Receiver selector; any value other than 0 or 1 sends nothing but still pops the back stack.
     */
    private int fragmentTag = 0;
    /**
     * Echoed back under the "flag" key; this adapter never branches on it.
     */
    private int flag = 0;


    public ProvinceAdapter(FragmentActivity activity, List<Province> provinceList, int fragmentTag, int flag) {
        this.activity = activity;
        this.provinceList = provinceList;
        mInflater = LayoutInflater.from(activity);
        this.fragmentTag = fragmentTag;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return provinceList != null ? provinceList.size() : 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        HoderView hoderView = null;
        if (view == null) {
            hoderView = new HoderView();
            view = mInflater.inflate(R.layout.province_list_item, null);
            hoderView.provinceName = ((TextView) view.findViewById(R.id.provinceName));
            hoderView.content = view.findViewById(R.id.content);
            view.setTag(hoderView);
        } else {
            hoderView = (HoderView) view.getTag();
        }
        Province province = provinceList.get(i);
        hoderView.provinceName.setText(province.getProvinceName());
        // A new listener per bind keeps a recycled row tied to the province it currently shows.
        hoderView.content.setOnClickListener(new OnClick(province));
        return view;
    }

    private class OnClick implements View.OnClickListener {
        private Province province;

        public OnClick(Province provience) {
            this.province = provience;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.content: {
                    // For example, with fragmentTag 1 and flag 2, tapping a province sends a
                    // bundle holding flag 2 and that province's name and code to
                    // DeliverInfo.onSetdata.
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", flag);
                    bundle.putString("name", province.getProvinceName());
                    bundle.putString("code", province.getProvinceCode());
                    switch (fragmentTag) {
                        case 0: {
                            // The lookup depends on the form fragment having been added under
                            // exactly this tag.
                            InsuredInfo insuredInfo = (InsuredInfo) activity.getSupportFragmentManager().findFragmentByTag("InsuredInfo");
                            insuredInfo.onSetdata(bundle);
                            break;
                        }
                        case 1: {
                            DeliverInfo deliverInfo = (DeliverInfo) activity.getSupportFragmentManager().findFragmentByTag("DeliverInfo");
                            deliverInfo.onSetdata(bundle);
                            break;
                        }

                    }
                    // The result is sent before popping, so the form already holds the new values
                    // when it comes back into view.
                    activity.getSupportFragmentManager().popBackStack();
                    break;
                }
            }
        }
    }

    private class HoderView {
        TextView provinceName;
        View content;
    }
}
