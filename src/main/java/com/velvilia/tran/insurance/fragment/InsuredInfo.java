/*
 * Edits an insured person's contact record: name, ID number, mobile, optional email, a
 * province/city/county choice and a street address. The views, the entered text and the region
 * picks are all kept in static fields, so they are shared by every instance and outlive any single
 * one. Region lists open in SelectAddress with the parent code. onSetdata takes a pick back as
 * flag, name and code, and onResume copies the picked names into the labels. On submit, checkForm
 * validates and copies the text, the record is filled and passed to the PurchaseInsurance fragment
 * with flag 1, and the back stack is popped.
 */
package com.velvilia.tran.insurance.fragment;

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

public class InsuredInfo extends Fragment implements View.OnClickListener{

	/**
	 * Static, like every field below, so a recreated fragment sees the previous instance's values.
	 * onDestroyView clears only the view references and the alert; the text, region and record
	 * fields survive it.
	 */
	private static FragmentActivity activity;
	private static View rootView;
	private static EditText name;
	private static EditText sfzhm;
	private static EditText mobile;
	private static EditText email;
	private static EditText address;
	private static TextView province;
	private static TextView city;
	private static TextView county;
	private static View blackBut;
	private static View provinceBut;
	private static View cityBut;
	private static View countyBut;
	private static Button submitBut;
	/**
	 * Record being edited. It comes from the "infoModel" argument, is created empty in
	 * onActivityCreated when none exists, and is filled only on a successful submit.
	 */
	private static InsuranceContacts infoModel;
	private static TranAlert tranAlert;
	
	/**
	 * Trimmed copies of the inputs. checkForm sets them, and so does a reload from infoModel.
	 */
	private static String nameText;
	private static String sfzhmText;
	private static String mobileText;
	private static String emailText;
	private static String addressText;
	
    /**
     * Current region choice. Picking a higher level in onSetdata nulls the lower levels, so a code
     * never outlives its parent choice.
     */
    private static String provinceName, provinceCode;
    private static String cityName, cityCode;
    private static String countyName, countyCode;
    /**
     * Gates loading the form from infoModel. The constructor sets it true and onSetdata sets it
     * false, so once a region has been picked the form is no longer overwritten from the record.
     */
    private static boolean isReload;
	
	/**
	 * Sent as the "fragmentTag" argument with every SelectAddress request.
	 */
	public static final int FRAGMENT_TAG = 0;
	
    /**
     * Each new instance turns reloading back on for the shared state.
     */
    public InsuredInfo(){
     	isReload = true;
    }
    
	/**
	 * init runs here and reads the arguments, so infoModel is already set when onActivityCreated
	 * tests it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.insured_info, container,false);
		activity = getActivity();
		init();
		return rootView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {	
	    super.onActivityCreated(savedInstanceState);
		// A record together with a first, non-restored creation loads every text and region value
		// from it. A restored state or a region pick keeps the static values as they are.
		if(infoModel != null){
			if(isReload && savedInstanceState == null){
				nameText = infoModel.getName();
				sfzhmText = infoModel.getSfzhm();
				mobileText = infoModel.getMobile();
				emailText = infoModel.getEmail();
				
				provinceName = infoModel.getProvinceName();
				provinceCode = infoModel.getProvinceCode();
				
				cityName = infoModel.getCityName();
				cityCode = infoModel.getCityCode();
			    
				countyName = infoModel.getCountyName();
				countyCode = infoModel.getCountyCode();
				addressText = infoModel.getAddress();
				
				name.setText(nameText);
				sfzhm.setText(sfzhmText);
				mobile.setText(mobileText);
				email.setText(emailText);
				address.setText(addressText);
			}
		}else{
			// No record was passed, so an empty one is made for submit to fill.
			infoModel = new InsuranceContacts();
		}
		// Listeners are attached after the views exist; init has just looked them up.
		provinceBut.setOnClickListener(this);
		cityBut.setOnClickListener(this);
		countyBut.setOnClickListener(this);
		blackBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}
	
	//初始化
	private void init(){
		// An "infoModel" argument replaces any record left by an earlier instance. Without
		// arguments the old static record is kept.
		Bundle bundle = getArguments();
		if(bundle != null){
			infoModel = (InsuranceContacts)bundle.getSerializable("infoModel");
		}
		blackBut = rootView.findViewById(R.id.blackBut);
		tranAlert = new TranAlert(activity);
		submitBut = (Button)rootView.findViewById(R.id.submitBut);
		name = (EditText)rootView.findViewById(R.id.name);
		sfzhm = (EditText)rootView.findViewById(R.id.sfzhm);
		mobile = (EditText)rootView.findViewById(R.id.mobile);
		email = (EditText)rootView.findViewById(R.id.email);
		province = (TextView)rootView.findViewById(R.id.province);
		city = (TextView)rootView.findViewById(R.id.city);
		county = (TextView)rootView.findViewById(R.id.county);
		provinceBut = rootView.findViewById(R.id.provinceBut);
		cityBut = rootView.findViewById(R.id.cityBut);
		countyBut = rootView.findViewById(R.id.countyBut);
		address = (EditText)rootView.findViewById(R.id.address);
	}
	
	/**
	 * Labels are refreshed on every resume, so a pick stored while SelectAddress was shown appears
	 * on return. TextView shows a null name as empty text.
	 */
	public void onResume() {
		super.onResume();
		province.setText(provinceName);
		city.setText(cityName);
		county.setText(countyName);
	}
	
	/**
	 * The view references are dropped here; onCreateView looks them up again.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		activity = null;
		rootView = null;
		name = null;
		sfzhm = null;
		mobile = null;
		email = null;
		address = null;
		province = null;
		city = null;
		county = null;
		blackBut = null;
		provinceBut = null;
		cityBut = null;
		countyBut = null;
		submitBut = null;
		tranAlert = null;
	}
	
   /**
    * Stores a region pick: flag 0 is province, 1 city and 2 county, each with "name" and "code".
    * Choosing province clears city and county, and choosing city clears county, so a new province
    * can never keep an old city code. A null bundle or any other flag changes only isReload.
    */
   public void onSetdata(Bundle args) {
		isReload = false;
		if(args != null){
			switch (args.getInt("flag")) {
			case 0:
				provinceName = args.getString("name");
				provinceCode = args.getString("code");
				cityName = null;
			    cityCode = null;
				countyName = null;
				countyCode = null;
				break;
			case 1:
				cityName = args.getString("name");
				cityCode = args.getString("code");
				countyName = null;
				countyCode = null;
				break;
			case 2:
				countyName = args.getString("name");
				countyCode = args.getString("code");
				break;
       }}
		
	}

	/**
	 * Back pops this fragment and submit validates and returns the record. The three region
	 * buttons replace the content view with a SelectAddress list on the back stack, so returning
	 * brings this fragment back.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
				hideInput();
				getFragmentManager().popBackStack();
			break;
		case R.id.submitBut:
				hideInput();
			    if(checkForm()){
					// checkForm has just refreshed the text values, so the record gets the trimmed
					// text and an upper-cased ID.
					infoModel.setName(nameText);
					infoModel.setSfzhm(sfzhmText);
					infoModel.setMobile(mobileText);
					infoModel.setEmail(emailText);
					
					infoModel.setProvinceName(provinceName);
					infoModel.setProvinceCode(provinceCode);
					
					infoModel.setCityName(cityName);
					infoModel.setCityCode(cityCode);
					
					infoModel.setCountyName(countyName);
					infoModel.setCountyCode(countyCode);
					infoModel.setAddress(addressText);
					
					Bundle bundle = new Bundle(); 
					bundle.putInt("flag", 1);
					bundle.putSerializable("infoModel", infoModel);
					// The record goes straight to the fragment tagged "PurchaseInsurance" before
					// the pop reveals it.
					PurchaseInsurance purchaseInsurance = (PurchaseInsurance)getFragmentManager().findFragmentByTag("PurchaseInsurance");
					purchaseInsurance.onSetdata(bundle);
					getFragmentManager().popBackStack();
			    }
			break;
		case R.id.provinceBut:
			    SelectAddress selectProvince = new SelectAddress();
				Bundle args0 = new Bundle();
				args0.putInt("flag", 0);
				args0.putInt("fragmentTag", FRAGMENT_TAG);
				// A province list is requested with parent code "0"; city and county lists use the
				// chosen parent's code.
				args0.putString("code", "0");
				selectProvince.setArguments(args0);
				FragmentTransaction ft0 = activity.getSupportFragmentManager().beginTransaction();
				ft0.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
				ft0.replace(R.id.contentView,selectProvince,"SelectAddress");
				ft0.addToBackStack(null);
				// commitAllowingStateLoss lets the transaction run even after the activity state
				// was saved, at the cost of not being kept if that state is restored.
				ft0.commitAllowingStateLoss();	
			break;
		case R.id.cityBut:
				// A city list needs a province code; without one the shared alert asks the user to
				// pick a province first.
				if(provinceCode != null){
					SelectAddress selectCity = new SelectAddress();
					Bundle args1 = new Bundle();
					args1.putInt("flag", 1);
					args1.putInt("fragmentTag", FRAGMENT_TAG);
					args1.putString("code", provinceCode);
					selectCity.setArguments(args1);
					FragmentTransaction ft1 = activity.getSupportFragmentManager().beginTransaction();
					ft1.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
					ft1.replace(R.id.contentView,selectCity,"SelectAddress");
					ft1.addToBackStack(null);
					ft1.commitAllowingStateLoss();	
				}else{
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("请选择省后才能选择城市。");
					tranAlert.setButton("确定", new DialogClick(0));
					tranAlert.show();
				}
			break;
		case R.id.countyBut:
	             // A county list needs a city code. Because a province pick nulls cityCode, the
	             // county button stays blocked after a province change until a city is chosen
	             // again.
	             if(cityCode != null){
	            	SelectAddress selectCounty = new SelectAddress();
 					Bundle args2 = new Bundle();
 					args2.putInt("flag", 2);
 					args2.putInt("fragmentTag", FRAGMENT_TAG);
 					args2.putString("code", cityCode);
 					selectCounty.setArguments(args2);
 					FragmentTransaction ft2 = activity.getSupportFragmentManager().beginTransaction();
 					ft2.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
 					ft2.replace(R.id.contentView,selectCounty,"SelectAddress");
 					ft2.addToBackStack(null);
 					ft2.commitAllowingStateLoss();
	             }else{
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("请选择城市后才能选择区、县。");
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
	              }
			break;	
		}
	}
	
	   //判断数据是否填写完整
	private boolean checkForm(){
		// Reads and trims all five inputs first, then checks in order: name, ID present, ID
		// format, mobile present, mobile format, email format, province, city, county and address.
		// Only the first failure shows an alert. It returns true only when every check passes.
		boolean flagBool = false;
		nameText = name.getText().toString().trim();
		// Upper-casing turns a final lowercase x into X in the stored ID.
		sfzhmText = sfzhm.getText().toString().trim().toUpperCase();
		mobileText = mobile.getText().toString().trim();
		emailText = email.getText().toString().trim();
		addressText = address.getText().toString().trim();
		if(!checkNotEmpty(nameText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入被保人姓名。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
		}else
			if(!checkNotEmpty(sfzhmText)){
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请输入被保人身份证号码。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
			}else
			    if(!checkInsuredIdNo(sfzhmText)){ 
		            tranAlert.setTitle("系统提示");
					tranAlert.setMessage("您输入的身份证号码有误。");
					tranAlert.setButton("确定", new DialogClick(0));
					tranAlert.show();	
		        }else
		        if(!checkNotEmpty(mobileText)){
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("请输入被保人手机号码。");
					tranAlert.setButton("确定", new DialogClick(0));
					tranAlert.show();
		        }else  
		        	if(!checkInsuredMobile(mobileText)){ 
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage("您输入的手机号码有误。");
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();	
					}
				else			
		        if(checkNotEmpty(emailText)){
		        	if(!checkInsuredEmail(emailText)){
		        		tranAlert.setTitle("系统提示");
						tranAlert.setMessage("您输入的邮箱地址有误。");
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();	
		        	}else{
		        		if(!checkNotEmpty(provinceCode)){
		    				tranAlert.setTitle("系统提示");
		    				tranAlert.setMessage("请选择省。");
		    				tranAlert.setButton("确定", new DialogClick(0));
		    				tranAlert.show();
		    			}else if(!checkNotEmpty(cityCode)){
		    				tranAlert.setTitle("系统提示");
		    				tranAlert.setMessage("请选择市。");
		    				tranAlert.setButton("确定", new DialogClick(0));
		    				tranAlert.show();
		    			}else
		    			    if(!checkNotEmpty(countyCode)){
			    				tranAlert.setTitle("系统提示");
			    				tranAlert.setMessage("请选择区、县。");
			    				tranAlert.setButton("确定", new DialogClick(0));
			    				tranAlert.show();
			    			}else
			    			    if(!checkNotEmpty(addressText)){
				    				tranAlert.setTitle("系统提示");
				    				tranAlert.setMessage("您填写详细地址。");
				    				tranAlert.setButton("确定", new DialogClick(0));
				    				tranAlert.show();
				    			}else{
				    				flagBool = true;
				    			}
		        	}
		        }else{
		        	if(!checkNotEmpty(provinceCode)){
	    				tranAlert.setTitle("系统提示");
	    				tranAlert.setMessage("请选择省。");
	    				tranAlert.setButton("确定", new DialogClick(0));
	    				tranAlert.show();
	    			}else if(!checkNotEmpty(cityCode)){
	    				tranAlert.setTitle("系统提示");
	    				tranAlert.setMessage("请选择市。");
	    				tranAlert.setButton("确定", new DialogClick(0));
	    				tranAlert.show();
	    			}else
	    			    if(!checkNotEmpty(countyCode)){
		    				tranAlert.setTitle("系统提示");
		    				tranAlert.setMessage("请选择区、县。");
		    				tranAlert.setButton("确定", new DialogClick(0));
		    				tranAlert.show();
		    			}else
		    			    if(!checkNotEmpty(addressText)){
			    				tranAlert.setTitle("系统提示");
			    				tranAlert.setMessage("您填写详细地址。");
			    				tranAlert.setButton("确定", new DialogClick(0));
			    				tranAlert.show();
			    			}else{
			    				flagBool = true;
			    			}
		        }
		  return flagBool;
	  }
	
	//判断字符串是否为空
	private boolean checkNotEmpty(String Str){
		// True only for a non-null string of length one or more. Callers pass trimmed text, so
		// input made only of spaces counts as empty.
		boolean flagBool = false;
		if(Str != null){
			if(!("".equals(Str))){
				if(Str.length() > 0){
					flagBool = true;
				}
			}
		}
		return flagBool;
	}
	
	//验证被保人id no
	private boolean checkInsuredIdNo(String IdNo){
		// Expects 18 characters: six digits not starting with 0, a four-digit year not starting
		// with 0, a month from 00 to 12, a two-character day, three digits and a final digit or
		// X/x. For example, 110101200001011234 matches. Only the shape is tested, not any check
		// digit.
		boolean flagBool = false;
		try {
			Pattern newp = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|(3[0-1]))\\d{3}(\\d|X|x)$");
			Matcher newm = newp.matcher(IdNo);
			flagBool = newm.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flagBool;
	}
	
	//判断手机号码是否正确输入
	private boolean checkInsuredMobile(String mobile){
		// Eleven digits, a 1 followed by 3 to 9. For example, 13812345678 matches and 12812345678
		// does not.
		boolean flagBool = false;
		try {
			Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
			Matcher m = p.matcher(mobile);
			flagBool = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flagBool;
		
	}
	
	//验证email格式
	private boolean checkInsuredEmail(String email){
		boolean flagBool = false;
		
		try {
			Pattern p = Pattern
					.compile("^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");
			Matcher m = p.matcher(email);
			flagBool = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return flagBool;
	}
   
	//关闭软键盘
	 private void hideInput() {
		  // Asks the input method to hide the keyboard for the window of each editable field. It
		  // runs before leaving or validating, and it needs activity and the views, so it works
		  // only while the view exists.
		  InputMethodManager inputManager =
		                (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE); 
		  
		  
		  inputManager.hideSoftInputFromWindow(name.getWindowToken(), 0); 
		  inputManager.hideSoftInputFromWindow(sfzhm.getWindowToken(), 0);
		  inputManager.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
		  inputManager.hideSoftInputFromWindow(email.getWindowToken(), 0); 
		  inputManager.hideSoftInputFromWindow(address.getWindowToken(), 0);
	 }  
   
	//弹出提示框监听器
	private class DialogClick implements View.OnClickListener {
		/**
		 * Selects the action: 0, the only value passed here, dismisses the shared alert, and any
		 * other value does nothing.
		 */
		private int sum = 0;
		public DialogClick(int sum) {
			this.sum = sum;
		}
		@Override
		public void onClick(View v) {
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				break;
			default:
				break;
			}
		}
	}

}
