/*
 * Lists vehicle brands, one row per entry showing its name and seat count. Tapping a row writes
 * that brand's key, name and seats into the Insurance object given by the caller. It then opens
 * EditInsurance with that object as its argument and pushes it on the back stack so a back press
 * returns to this list. One Insurance instance serves every row, so it ends up holding whichever
 * brand was tapped last.
 */
package com.velvilia.tran.insurance.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.entity.VehicleBrand;
import com.velvilia.tran.insurance.fragment.EditInsurance;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
    private List<VehicleBrand> brandList;
    private LayoutInflater mInflater;
    private FragmentActivity activity;
    /**
     * Held by reference from the constructor, so changes made by row taps land on the caller's own
     * object.
     */
    private Insurance insurance;


    public BrandAdapter(FragmentActivity activity, Insurance insurance, List<VehicleBrand> brandList) {
        this.activity = activity;
        this.insurance = insurance;
        this.brandList = brandList;
        mInflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        return brandList != null ? brandList.size() : 0;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so brands must be read from
     * the list directly, not through these methods.
     */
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
        // A row is inflated only when no recycled view is offered; the holder stored as the view's
        // tag caches the child lookups for later reuse.
        if (view == null) {
            hoderView = new HoderView();
            view = mInflater.inflate(R.layout.brand_list_item, null);
            hoderView.value = ((TextView) view.findViewById(R.id.value));
            hoderView.seats = ((TextView) view.findViewById(R.id.seats));
            hoderView.content = view.findViewById(R.id.content);
            view.setTag(hoderView);
        } else {
            hoderView = (HoderView) view.getTag();
        }
        VehicleBrand brand = brandList.get(i);
        hoderView.value.setText(brand.getValue());
        hoderView.seats.setText("座位数：" + brand.getSeats());
        // A fresh listener is attached on every bind, so a recycled row always acts on the brand
        // it now shows, not the one it showed before.
        hoderView.content.setOnClickListener(new OnClick(brand));
        return view;
    }

    private class OnClick implements View.OnClickListener {
        private VehicleBrand brand;

        public OnClick(VehicleBrand brand) {
            this.brand = brand;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.content: {
                    insurance.setVid(brand.getKey());
                    insurance.setClxh(brand.getValue());
                    insurance.setSeats(brand.getSeats());
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    EditInsurance editInsurance = new EditInsurance();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("insurance", insurance);
                    editInsurance.setArguments(bundle);
                    ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    ft.replace(R.id.contentView, editInsurance, "EditInsurance");
                    // Pushing on the back stack lets a back press pop EditInsurance and bring this
                    // brand list back.
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                    break;
                }
            }
        }
    }

    private class HoderView {
        TextView value;
        TextView seats;
        View content;
    }
}
