package com.velvilia.tran.insurance;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.velvilia.tran.R;
import com.velvilia.tran.insurance.fragment.VehicleList;

/**
 * 车险：报价、比价、投保。Hosts the insurance fragments in contentView, starting with the car list;
 * each later screen is pushed on the back stack.
 */
public class InsuranceActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        if (savedInstanceState != null) return;
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentView, new VehicleList(), "VehicleList");
        ft.commitAllowingStateLoss();
    }
}
