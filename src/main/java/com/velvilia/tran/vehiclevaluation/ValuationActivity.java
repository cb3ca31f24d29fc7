/*
 * Shows the valuation form full-screen by adding a VehicleValInfo fragment, tagged
 * "VehicleValInfo", into android.R.id.content.
 */
package com.velvilia.tran.vehiclevaluation;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvilia.tran.vehiclevaluation.fragment.VehicleValInfo;

/**
 * 二手车估价：承载估价表单 VehicleValInfo；选择页的结果经 FragmentActivity 交回该表单。
 */
public class ValuationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the fragment manager restores the form itself,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new VehicleValInfo(), "VehicleValInfo").commit();
		}
	}
}
