/*
 * Collects a delivery contact (name, mobile number, province, city, county and street address) and
 * returns it to the PurchaseInsurance fragment. An InsuranceContacts model comes in through the
 * arguments in init and, on a fresh load, fills the static fields and input boxes in
 * onActivityCreated. Each region button opens a SelectAddress fragment in place of this one, and
 * the chosen value comes back through onSetdata into the static fields, which onResume then shows.
 * On submit, checkForm validates the inputs, the values are copied into the model, and the model
 * is passed to PurchaseInsurance with flag 4 before the back stack is popped.
 */
package com.velvilia.tran.insurance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.InsuranceContacts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配送填写详细信息
 */
public class DeliverInfo extends Fragment implements View.OnClickListener{
	/**
	 * Sent as "fragmentTag" in every SelectAddress bundle built in onClick, together with the
	 * level flag and a code.
	 */
	public static final int FRAGMENT_TAG = 1;        //地址选择此界面
	/**
	 * Data fields are static, so values outlive this instance and are shared by every DeliverInfo.
	 * The constructor sets isReload to true; onSetdata sets it to false.
	 */
	private View rootView;
	private FragmentActivity activity;
	/**
	 * Read from the "infoModel" argument, or created empty in onActivityCreated. Submit writes the
	 * form values into this object and places it in the bundle for PurchaseInsurance.
	 */
	private static InsuranceContacts infoModel;
	private static boolean isReload;

	private EditText name;
	private static String nameText;              //姓名
	private EditText mobile;
	private static String mobileText;              //手机号码
	private TextView province;
	private static String provinceName;            //省份名字
	private static String provinceCode;            //省份代码
	private TextView city;
	private static String cityName;                //城市名字
	private static String cityCode;                //城市代码
	private TextView county;
	private static String countyName;              //区县名字
	private static String countyCode;              //区县代码
	private EditText address;
	private static String addressText;             //详细地址
	
	/**
	 * A single alert is reused, and each use sets its title, message and button again before
	 * calling show.
	 */
	private TranAlert tranAlert;            //系统弹窗
	private Button submitBut;               //提交按钮
	private View blackBut;
	private View provinceBut;               //省份按钮
	private View cityBut;                   //城市按钮
	private View countyBut;                 //区县按钮
	
	/**
	 * A new instance turns reloading back on, so its first onActivityCreated without saved state
	 * copies the model into the fields.
	 */
	public DeliverInfo() {
		isReload = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.deliver_info, container,
				false);
		activity = this.getActivity();
		init();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so init has already replaced infoModel if an argument was
		// given. The fields are refilled from the model only while isReload is true. After a
		// region pick, onSetdata has cleared that flag, so the picked province, city and county
		// are not overwritten by the model's values.
		if(infoModel != null){
			if(isReload && savedInstanceState == null){
				
				nameText = infoModel.getName();
				mobileText = infoModel.getMobile();
				provinceName = infoModel.getProvinceName();
				provinceCode = infoModel.getProvinceCode();
				cityName = infoModel.getCityName();
				cityCode = infoModel.getCityCode();
				countyName = infoModel.getCountyName();
				countyCode = infoModel.getCountyCode();
				addressText = infoModel.getAddress();
				
				name.setText(nameText);
				mobile.setText(mobileText);
				address.setText(addressText);
			}
		}else{
			// With no model passed in, an empty one is created so that submit has an object to
			// fill.
			infoModel = new InsuranceContacts();
		}
		provinceBut.setOnClickListener(this);
		cityBut.setOnClickListener(this);
		countyBut.setOnClickListener(this);
		blackBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}

	/**
	 * 数据及控件初始化
	 */
	private void init(){
		
		/**
		 * 接收参数数据
		 */
		Bundle bundle = this.getArguments();
		// Without arguments, infoModel keeps whatever static value it already held.
		if(bundle != null){
			infoModel = (InsuranceContacts) bundle.getSerializable("infoModel");
		}
		
		/**
		 * 控件初始化
		 */
		blackBut = rootView.findViewById(R.id.blackBut);
		tranAlert = new TranAlert(activity);
		
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
		name = (EditText) rootView.findViewById(R.id.name);
		mobile = (EditText) rootView.findViewById(R.id.mobile);
		province = (TextView) rootView.findViewById(R.id.province);
		city = (TextView) rootView.findViewById(R.id.city);
		county = (TextView) rootView.findViewById(R.id.county);
		address = (EditText) rootView.findViewById(R.id.address);
		
		provinceBut = rootView.findViewById(R.id.provinceBut);
		cityBut = rootView.findViewById(R.id.cityBut);
		countyBut = rootView.findViewById(R.id.countyBut);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.blackBut:                     //返回
			
			hideInput();                        //隐藏键盘
	    	this.getFragmentManager().popBackStack();
			break;
		case R.id.submitBut:                   //提交
			
			hideInput();                      //隐藏键盘
			
			// checkForm has already stored the trimmed name, mobile and address in the static
			// fields, so those are the values copied here.
			if(checkForm()){                  //检查表单
				
				infoModel.setName(nameText);
				infoModel.setMobile(mobileText);
				infoModel.setProvinceName(provinceName);
				infoModel.setProvinceCode(provinceCode);
				infoModel.setCityName(cityName);
				infoModel.setCityCode(cityCode);
				infoModel.setCountyName(countyName);
				infoModel.setCountyCode(countyCode);
				infoModel.setAddress(addressText);
				
				Bundle bundle = new Bundle();
				// The receiver is found by its "PurchaseInsurance" tag and gets flag 4 with the
				// filled model. This screen is then popped to return to it.
				bundle.putInt("flag", 4);
				bundle.putSerializable("infoModel", infoModel);
				
				PurchaseInsurance purchaseInsurance = (PurchaseInsurance) this.getFragmentManager().findFragmentByTag("PurchaseInsurance");
				purchaseInsurance.onSetdata(bundle);
				
				this.getFragmentManager().popBackStack();
			}
			break;
		case R.id.provinceBut:                //省份
			
			SelectAddress selectProvince = new SelectAddress();
			Bundle provinceBundle = new Bundle();
			// flag picks the level (0 province, 1 city, 2 county), and code carries the code
			// chosen one level up, with "0" used for provinces.
			provinceBundle.putInt("flag", 0);   //区分省市县
			provinceBundle.putInt("fragmentTag", FRAGMENT_TAG); //区分调用界面
			provinceBundle.putString("code", "0");    //省
			
			selectProvince.setArguments(provinceBundle);             
			FragmentTransaction provinceFT = activity.getSupportFragmentManager().beginTransaction();
			provinceFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			// Replaces this fragment in contentView and records the step on the back stack, so
			// popping returns here and onResume redraws the labels.
			provinceFT.replace(R.id.contentView, selectProvince, "SelectAddress");
			provinceFT.addToBackStack(null);
			provinceFT.commitAllowingStateLoss();
			
			break;
		case R.id.cityBut:                    //城市
			
			// A city list needs a province code; without one, only an alert is shown.
			if(provinceCode != null){
				SelectAddress selectCity = new SelectAddress();
				Bundle cityBundle = new Bundle();
				cityBundle.putInt("flag", 1);      //省市县
				cityBundle.putInt("fragmentTag", FRAGMENT_TAG); //区分调用界面
				cityBundle.putString("code", provinceCode);    //市
				selectCity.setArguments(cityBundle);
				FragmentTransaction cityFT = activity.getSupportFragmentManager().beginTransaction();
				cityFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
				cityFT.replace(R.id.contentView, selectCity, "SelectAddress");
				cityFT.addToBackStack(null);
				cityFT.commitAllowingStateLoss();
			}else{
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请选择省后才能选择城市。");
				tranAlert.setButton("确定",new DialogClick(0));
				tranAlert.show();
			}
			
			break;
		case R.id.countyBut:                 //区、县
			
			// Requires a city code, which onSetdata clears whenever a new province is chosen.
			if(cityCode != null){
				SelectAddress selectCounty = new SelectAddress();
				Bundle countyBundle = new Bundle();
				countyBundle.putInt("flag", 2);     //省市县
				countyBundle.putInt("fragmentTag", FRAGMENT_TAG); //区分调用界面
				countyBundle.putString("code", cityCode);    //区、县
				selectCounty.setArguments(countyBundle);
				FragmentTransaction countyFT = activity.getSupportFragmentManager().beginTransaction();
				countyFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
				countyFT.replace(R.id.contentView, selectCounty, "SelectAddress");
				countyFT.addToBackStack(null);
				countyFT.commitAllowingStateLoss();
			}else{
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请选择城市后才能选择区、县。");
				tranAlert.setButton("确定",new DialogClick(0));
				tranAlert.show();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 回调方法，从地址选择页面跳转返回数据
	 */
	public void onSetdata(Bundle bundle){
		// Records that a pick has arrived, which stops onActivityCreated from refilling the fields
		// from the model.
		isReload = false;
		
		if(bundle != null){
			switch (bundle.getInt("flag")) {
				// A new province invalidates the earlier city and county. For example, after
				// picking province A and city B, choosing province C leaves city and county null,
				// so checkForm stops at the city prompt until they are picked again.
				case 0:             //省
					provinceName = bundle.getString("name");
					provinceCode = bundle.getString("code");
					cityName = null;
					cityCode = null;
					countyName = null;
					countyCode = null;
					break;
				// A new city clears only the county below it.
				case 1:             //市
					cityName = bundle.getString("name");
					cityCode = bundle.getString("code");
					countyName = null;
					countyCode = null;
					break;
				case 2:             //区、县
					countyName = bundle.getString("name");
					countyCode = bundle.getString("code");
					break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The labels are redrawn from the static fields on every resume, including the return from
		// SelectAddress.
		province.setText(provinceName);
		city.setText(cityName);
		county.setText(countyName);
	}
	
	/**
	 * 检查表单合法性
	 */
	private boolean checkForm(){
		// Checks run in screen order and stop at the first failure, showing one alert. For
		// example, a name with mobile "12345678901" passes the empty check but fails the pattern,
		// so the wrong-number alert shows and false is returned.
		boolean isNext = false;
		
		// Text inputs are trimmed here, so a whitespace-only name becomes empty and fails
		// checkNotEmpty. The region codes come from onSetdata without trimming.
		nameText = name.getText().toString().trim();
		mobileText = mobile.getText().toString().trim();
		addressText = address.getText().toString().trim();
		
		if(!checkNotEmpty(nameText)){      //检查姓名是否为空
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入姓名。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(mobileText)){  //检查手机号码是否为空
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入手机号码。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkInsuredMobile(mobileText)){  //检查手机号码是否合法
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("您输入的手机号码有误。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(provinceCode)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请选择省。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(cityCode)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请选择市。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(countyCode)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请选择区、县。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(addressText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("您填写详细地址。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else{
			isNext = true;
		}
		
		return isNext;
	}
	
	/**
	 * 检查字符串是否为空
	 */
	private boolean checkNotEmpty(String check) {
		boolean result = false;

		// Returns true only for a non-null string of length one or more; whitespace counts as
		// content.
		if (check != null && !"".equals(check) && check.length() > 0) {
			result = true;
		}

		return result;
	}
	
	/** 
	 * 检查手机号码
	 */
	private boolean checkInsuredMobile(String mobile){
		boolean result = false;
		// Requires exactly 11 digits: 1, a digit from 3 to 9, then 9 digits. For example,
		// "13812345678" matches, while "1381234567" (10 digits) does not.
		String regex = "^1[3-9]\\d{9}$";
		
		// Any exception during matching is printed and leaves the result false.
		try{
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(mobile);
			result = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideInput(){
		// Requests hiding the keyboard for each of the three text inputs' window tokens in turn.
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(name.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(address.getWindowToken(), 0);
	}
	
	/**
	 * 系统弹窗确定按钮
	 */
	private class DialogClick implements View.OnClickListener {
		/**
		 * Only 0 is handled, by closing the alert. Every use in this fragment passes 0, and any
		 * other value would make the click do nothing.
		 */
		private int sum;
		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View v) {

			switch (sum) {
			case 0:
				tranAlert.dismiss();
				break;
			}
		}
	}
}
