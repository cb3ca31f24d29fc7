/*
 * Builds the valuation form: region, car model, registration year-month and mileage. Region, model
 * and time are each picked on a separate screen launched for a result. onActivityResult writes
 * each choice to its label and to the fields cityIdString, modelId and year. On submit, the labels
 * are read back, checked in a fixed order, and GetEvalFragment is started with the collected
 * values. The time picker opens only after a model is chosen, because its year list starts from
 * the model's year.
 */
package com.velvilia.tran.vehiclevaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;

public class VehicleValInfo extends Fragment implements View.OnClickListener {
private TextView provs_name;
private FragmentActivity activity;    
private TextView carmodel;
private TextView fyear;
private EditText mileage;
private Button submitBut;
private View blackBut;
private View rootView;
private TranAlert tranAlert;

private String cityNameText;
private String carmodelText;
private String spTimeString;
private String mileageString;
private String cityIdString;

private String year; 
private String modelId; 
private String carmodelText2;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// rootView must exist before onActivityCreated, because init looks up every control inside it.
	rootView = inflater.inflate(R.layout.vehiclegj_view, container, false);
	activity = getActivity();
	return rootView;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
super.onActivityCreated(savedInstanceState);

// init runs first so the controls are non-null before listeners are attached to them.
init();
tranAlert = new TranAlert(activity);
blackBut.setOnClickListener(this);
submitBut.setOnClickListener(this);
provs_name.setOnClickListener(this);
carmodel.setOnClickListener(this);
fyear.setOnClickListener(this);

// The window resizes for the keyboard used by the mileage field and starts with the keyboard
// hidden.
activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
}

@Override
public void onResume() {
	super.onResume();
}

private void init(){
	provs_name=(TextView)rootView.findViewById(R.id.provs); 
	carmodel=(TextView)rootView.findViewById(R.id.carmodel);
	blackBut=rootView.findViewById(R.id.blackBut);
	submitBut=(Button)rootView.findViewById(R.id.submitBut);
	fyear=(TextView)rootView.findViewById(R.id.fyear);
	mileage=(EditText)rootView.findViewById(R.id.mileage);
}

@Override
public void onClick(View v) {
Intent intent;
Bundle bundle;
switch (v.getId()) {
 
case R.id.blackBut:
	getActivity().finish();
	getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	break;
case R.id.submitBut:
	// checkFrom fills spTimeString and mileageString, so it must run before the extras are built.
	// modelId and cityIdString come from earlier picker results.
	if(checkFrom())
	{
		Intent intent2=new Intent(activity,GetEvalFragment.class);
		Bundle bundle1=new Bundle();
		bundle1.putString("modelId", modelId);
		bundle1.putString("mileage", mileageString);
		bundle1.putString("spTimeString",spTimeString);
		bundle1.putString("cityIdString", cityIdString);
		intent2.putExtras(bundle1);
		startActivity(intent2);
	}	
	break;
case R.id.provs:
	  intent=new Intent(activity,ProvsFragment.class);
	  startActivityForResult(intent, 1);
	  activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	break;
case R.id.carmodel:
	  intent=new Intent(activity,VehicleBrand.class);
	  startActivityForResult(intent, 9);
	  activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	break;
case R.id.fyear:
	// The year extra is the value cut from the model text. TimeYearFragment reads it back with
	// getString, which works because it is a String.
	if(checkCar()){
		  intent=new Intent(activity,TimeYearFragment.class);
		  bundle=new Bundle();
		  bundle.putSerializable("year", year);
		  intent.putExtras(bundle);
		  startActivityForResult(intent, 12);
		  activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	break;
	}
}

public void onActivityResult(int requestCode, int resultCode, Intent data) {  
super.onActivityResult(requestCode, resultCode, data);
// Each request code is paired with the result code its screen returns: 1 and 5 for region, 12 and
// 11 for time, 9 and 10 for model.
if(requestCode==1&&resultCode==5){
	// A municipality shows its name once; otherwise province and city are shown joined.
	cityIdString = data.getExtras().getString("cityIdString");
	if(data.getExtras().getString("provsName").equals(data.getExtras().getString("key"))){
	provs_name.setText(data.getExtras().getString("provsName"));
	}else
	{
	provs_name.setText(data.getExtras().getString("provsName")+data.getExtras().getString("key"));
	}
}else if(requestCode == 12 && resultCode == 11){
	// The text is shown as year-month with no zero padding, so month 3 appears as "-3" after the
	// year. This same text is later sent as spTimeString.
	fyear.setText(data.getExtras().getInt("years")+"-"+data.getExtras().getInt("month"));
}else if(requestCode == 9 && resultCode == 10){
	String model = data.getExtras().getString("model");
	modelId = data.getExtras().getString("modelId");
	// The first four characters of the model text are taken as its year, so that text must be at
	// least four characters long.
	year = model.substring(0,4);
	carmodel.setText(data.getExtras().getString("model"));
}
} 

	/**
	 * Checks region, model, time and mileage in that order and shows an alert only for the first
	 * empty one. Values are trimmed first, so input that is only whitespace counts as empty.
	 */
	private boolean checkFrom(){
		boolean isok=false;
		spTimeString=fyear.getText().toString().trim();
		mileageString=mileage.getText().toString().trim();
		carmodelText=carmodel.getText().toString().trim();
		cityNameText=provs_name.getText().toString().trim();
		if(!checkNotEmpty(cityNameText)){
			tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请选择所在地区。");
            tranAlert.setButton("确定", new DialogClick(0));
            tranAlert.show();
		}else if(!checkNotEmpty(carmodelText)){
			tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请选择车型。");
            tranAlert.setButton("确定", new DialogClick(0));
            tranAlert.show();
		}else if(!checkNotEmpty(spTimeString)){
			tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请选择上牌时间。");
            tranAlert.setButton("确定", new DialogClick(0));
            tranAlert.show();
		}else if(!checkNotEmpty(mileageString)){
			tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请输入行驶里程。");
            tranAlert.setButton("确定", new DialogClick(0));
            tranAlert.show();
		}
		else{
			isok=true;
			}
		return isok;
	}
	
	private boolean checkCar(){
		boolean isok=false;
		carmodelText2=carmodel.getText().toString().trim();
		if(!checkNotEmpty(carmodelText2)){
			tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请选择车型。");
            tranAlert.setButton("确定", new DialogClick(0));
            tranAlert.show();
		}else{
			isok=true;
			}
		return isok;
	}
	/**
	 * Returns true only for a non-null string of at least one character.
	 */
	private boolean checkNotEmpty(String str) {   
		boolean isok=false;
		if(str!=null&&!"".equals(str)&&str.length()>0)
			isok=true;
		else
			isok=false;
		return isok;
	}	
	
	/**
	 * sum selects the button's action: 0 dismisses the alert, 1 finishes the host activity, and
	 * any other value does nothing. Every alert built here passes 0.
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;
		public DialogClick(int sum) {
			this.sum=sum;
		}
		@Override
		public void onClick(View v) {
			switch(sum)
			{
			  case 0:
				  tranAlert.dismiss();
				  break;
			  case 1:
				  activity.finish();
				  break;
			}
		}
	}
}
