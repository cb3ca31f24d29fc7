/*
 * Hosts the vehicle-type picker and chooses its first fragment from the settings in the nested
 * "bundle" extra. It makes sure that bundle holds a "callback" value and a non-null VehicleModel,
 * then hands the same bundle to the chosen fragment as its arguments. Later steps, such as
 * BrandAdapter's move to SeriesList, push onto the back stack, which onBackPressed unwinds before
 * it finishes the activity.
 */
package com.velvilia.tran.carsort.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.fragment.BrandList;
import com.velvilia.tran.carsort.fragment.ModelsList;
import com.velvilia.tran.carsort.fragment.PailiangList;
import com.velvilia.tran.entity.VehicleModel;

public class EditCarsort extends FragmentActivity {
	private int action = 0;
	private int callback = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_carsort);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		VehicleModel vehicleModel = null;
		// Without a nested bundle, callback and action stay 0 and a new empty bundle carries the
		// defaults.
		if(bundle != null){
			vehicleModel = (VehicleModel) bundle.getSerializable("vehicleModel");
			callback = bundle.getInt("callback");
			action = bundle.getInt("action");
		}else{
			bundle = new Bundle();
		}
		// A fresh VehicleModel is supplied so the fragments always get a model to fill in.
		if(vehicleModel == null){
			vehicleModel = new VehicleModel();
		}
		bundle.putInt("callback", callback);
		bundle.putSerializable("vehicleModel", vehicleModel);
		Log.i("sjy", "callback:"+callback);
		// Action 1 starts at PailiangList, 2 at ModelsList and anything else at BrandList; this
		// first fragment is not put on the back stack, so pressing back from it finishes the
		// activity.
		switch (action) {
			case 1:
				PailiangList pailiangList = new PailiangList();
				pailiangList.setArguments(bundle);
				transaction.add(R.id.contentView, pailiangList,"PailiangList");
				transaction.commitAllowingStateLoss();
				break;
			case 2:
				ModelsList modelsList = new ModelsList();
				modelsList.setArguments(bundle);
				transaction.add(R.id.contentView, modelsList,"ModelsList");
				transaction.commitAllowingStateLoss();
				break;
			default:
				BrandList brandList = new BrandList();
				brandList.setArguments(bundle);
				transaction.add(R.id.contentView, brandList,"BrandList");
				transaction.commitAllowingStateLoss();
				break;
		}
		
	}


	@Override
	public void onBackPressed() {
		FragmentManager fg = getSupportFragmentManager();
		boolean falg = fg.popBackStackImmediate();
		if (falg == false) {
			finish();
			overridePendingTransition(
					R.anim.zoom_enter,R.anim.zoom_exit);
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

}
