/*
 * Shows one vehicle passed in as the "vehicleModel" extra and lets the user enter a mileage and a
 * time value for it. The change link sends the same model to EditCarsort, starting at its
 * PailiangList step with callback 3. Submit writes the trimmed inputs into the model, saves it
 * through VehicleModelService.updatedefaultVehicle, and returns it to the caller with result code
 * 4.
 */
package com.velvilia.tran.carsort.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.maintain.MaintainBusiness;
import com.velvilia.tran.services.VehicleModelService;

public class EditCarActivity extends FragmentActivity implements
		View.OnClickListener {

	private RelativeLayout titleText;
	private TextView mainTopText;
	private LinearLayout layoutBack, userPassword;
	private TextView txtCarName;
	private TextView txtChange;
	private LinearLayout userPhoto;
	private EditText editLeage;
	private LinearLayout userName;
	private EditText editTime;
	private Button btnSubmit;
	private VehicleModel model;
	private String time;
	private String leage;

	private void assignViews() {
		titleText = (RelativeLayout) findViewById(R.id.title_text);
		mainTopText = (TextView) findViewById(R.id.main_topText);
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		userPassword = (LinearLayout) findViewById(R.id.user_password);
		txtCarName = (TextView) findViewById(R.id.txt_carName);
		txtChange = (TextView) findViewById(R.id.txt_change);
		userPhoto = (LinearLayout) findViewById(R.id.user_photo);
		editLeage = (EditText) findViewById(R.id.edit_leage);
		userName = (LinearLayout) findViewById(R.id.user_name);
		editTime = (EditText) findViewById(R.id.edit_time);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcar);
		assignViews();
		layoutBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		txtChange.setOnClickListener(this);
		// Precondition: the launcher supplies the model under "vehicleModel", since the setText
		// below reads it directly.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			model = (VehicleModel) bundle.getSerializable("vehicleModel");
		}
		txtCarName.setText(model.getModelName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.txt_change:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(EditCarActivity.this, EditCarsort.class);
			// EditCarsort takes its settings from the nested "bundle" extra; action 1 opens
			// PailiangList, and callback 3 is forwarded to the fragments.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putSerializable("vehicleModel", model);
			bundle.putInt("callback", 3);
			bundle.putInt("action", 1);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent,0);
			break;
		case R.id.btn_submit:
			// Inputs are trimmed and stored as strings; an empty field stores an empty string,
			// with no numeric check.
			leage = editLeage.getText().toString().trim();
			time = editTime.getText().toString().trim();
			model.setMileage(leage);
			model.setSltime(time);
			Log.i("ldd", "model.getSltime():" +model.getMileage());
			// This Intent only travels back as result data through setResult; it does not start
			// MaintainBusiness.
			Intent intentbuniss = new Intent(this,MaintainBusiness.class);
			Bundle bundlebuniss = new Bundle();
			VehicleModelService vehicleModelService = new VehicleModelService(EditCarActivity.this);
			Log.i("ldd", "model的值"+model.toString());
			System.out.println(model.toString());
			// Saves before finishing, so the caller gets both the stored values and the returned
			// copy.
			vehicleModelService.updatedefaultVehicle(model);
			bundlebuniss.putSerializable("vehicleModel", model);
			intentbuniss.putExtras(bundlebuniss);
			// Result code 4 is also what CarsortList returns for callback 3.
			setResult(4,intentbuniss);
			finish();
			overridePendingTransition(
					R.anim.zoom_enter,R.anim.zoom_exit);
			break;
		}
	}

}
