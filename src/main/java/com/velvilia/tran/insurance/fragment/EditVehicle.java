/*
 * Edits a vehicle's insurance details before a brand is chosen. onActivityCreated fills the form,
 * either from a Vehicle passed in the arguments or blank, and adds the signed-in user's mobile
 * number. It then starts CityidTask, whose progress and result come back through handler as the
 * insurance city. On submit, checkFrom validates the inputs and, if they pass, an Insurance object
 * is handed to BrandList. isReload is true after construction and is set false only before opening
 * CityFragment, so the next onActivityCreated reuses the stored texts instead of re-reading the
 * arguments.
 */
package com.velvilia.tran.insurance.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.index.fragment.CityFragment;
import com.velvilia.tran.insurance.task.CityidTask;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.util.AllCapTransformationMethod;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.MD5Util;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 车辆编辑
 */
public class EditVehicle extends Fragment implements View.OnClickListener {
	/**
	 * All state is static and shared by every instance. The texts outlive this fragment's views,
	 * which is what lets values survive the trip to CityFragment and back.
	 */
	private static SharedPreferencesHelper shdhper;// 配置文件
	private static TranAlert tranAlert;// 弹窗提醒
	private static FragmentActivity activity;// 上下文
	private static VehicleService service;
	private static UserService userService;  //用户服务
	private static View rootView; // 根视图
	private static View blackBut;// 返回键
	private static Vehicle vehicle;// 车辆信息

	// 输入框
	private static TextView cityName; // 城市名称
	private static EditText hphm; // 号牌号码
	private static EditText clsyr; // 车辆所有人
	private static EditText sfzhm; // 身份证号码
	private static EditText mobile; // 手机号码
	private static EditText fdjh; // 发动机号
	private static EditText clsbdh; // 车辆识别代码
	private static TextView ccdjrq; // 初次登记日期
	private static DatePickerDialog dateDialog;  //日期弹窗
	
	private static String city; //城市 
	private static String cityCode; //城市id
	/**
	 * Set only for plates containing 渝; checkFdjh then requires the typed engine number to produce
	 * this value through MD5Util.yettwmd5.
	 */
	private static String jmfdjh;  //加密后的发动机号
	private static String hphmText; // 号牌号码
	private static String clsyrText; // 车辆所有人
	private static String sfzhmText; // 身份证号码
	private static String mobileText; // 手机号码
	private static String fdjhText; // 发动机号
	private static String clsbdhText; // 车辆识别代码
	private static String ccdjrqText; // 初次登记日期
	/**
	 * Checked in onActivityCreated: true means re-read the arguments and the user, false means
	 * keep the static texts as they are.
	 */
	private static boolean isReload; //是否需要重新加载数据
	/**
	 * Formats dates as a four-digit year, two-digit month and two-digit day joined by hyphens, the
	 * same pattern used to parse the vehicle's registration date.
	 */
	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Created only when isReload is true. The date dialog opens on its date, and DateSet writes
	 * the picked day back into it.
	 */
	private static Calendar calendar;  //系统时间
	private static View ccdjData;
	private static ProgressBar progressBar;  // 进度提醒
	private static Button submitBut; // 提交按钮
	
	
	public EditVehicle(){
		isReload = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in a static field so handler and onDestroyView can tell whether the view they see
		// belongs to this instance.
		rootView = inflater.inflate(R.layout.edit_vehicle, container, false);
		activity = getActivity();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		blackBut = rootView.findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		
		// Services and helpers are rebuilt with each new view because onDestroyView clears them.
		service = new VehicleService(activity);
		userService = new UserService(activity);
		shdhper = new SharedPreferencesHelper(activity, "tranAppConfig");
		tranAlert = new TranAlert(activity);
		cityName = (TextView)rootView.findViewById(R.id.cityName);
		hphm = (EditText)rootView.findViewById(R.id.hphm);
		clsyr = (EditText)rootView.findViewById(R.id.clsyr);
		sfzhm = (EditText)rootView.findViewById(R.id.sfzhm);
		mobile = (EditText)rootView.findViewById(R.id.mobile);
		fdjh = (EditText)rootView.findViewById(R.id.fdjh);
		clsbdh = (EditText)rootView.findViewById(R.id.clsbdh);
		ccdjrq = (TextView)rootView.findViewById(R.id.ccdjrq);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);  // 提交按钮
		ccdjData = rootView.findViewById(R.id.ccdjData); // 初次登记日期
		
		//把输入转换为大写
		hphm.setTransformationMethod(new AllCapTransformationMethod());
		sfzhm.setTransformationMethod(new AllCapTransformationMethod());
		fdjh.setTransformationMethod(new AllCapTransformationMethod());
		//车辆识别代码
		clsbdh.setTransformationMethod(new AllCapTransformationMethod());

		if(isReload){
			calendar = Calendar.getInstance();
			// The vehicle may be absent. In that case every text is reset to null, so values left
			// in the static fields by an earlier vehicle do not show up.
			Vehicle vehicle =(Vehicle)getArguments().getSerializable("vehicle");  //返回查询查询
			if(vehicle != null){
				hphmText = vehicle.getHphm();
				clsyrText = vehicle.getClsyr();
				sfzhmText = vehicle.getSfzhm();
				clsbdhText = vehicle.getClsbdh();
				ccdjrqText = vehicle.getCcdjrq();
				// With 渝 in the plate, the stored engine number is kept as jmfdjh and the field
				// starts empty, so the user must retype it. For other plates the number is shown
				// and checkFdjh lets any value through.
				if(vehicle.getHphm().indexOf("渝") != -1){  //重庆发动机号自带加密
					jmfdjh = vehicle.getFdjh();
					fdjhText = null;
				}else{								//其他地区界面显示
					jmfdjh = null;
					fdjhText = vehicle.getFdjh();  
				}
				// If the date parses, the dialog starts on the registration date. Otherwise
				// calendar stays at the current time.
				if(vehicle.getCcdjrq() != null){
					Date djrqDate = DateUtil.stringToDate(vehicle.getCcdjrq(), "yyyy-MM-dd");
					if(djrqDate != null){
						calendar.setTime(djrqDate);
					}
				}
			}else{
				hphmText = null;
				clsyrText = null;
				sfzhmText = null;
				clsbdhText = null;
				ccdjrqText = null;
				jmfdjh = null;
				fdjhText = null;
			}
			
			// The mobile number is prefilled from the signed-in user, or cleared when there is
			// none.
			User user = userService.getUser();  //获取用户信息
			if(user != null){
				mobileText = user.getMobile();  //获取手机号
			}else{
				mobileText = null;
			}
		}
		
		// When there is no registration date, the field shows the calendar's date, which is today
		// for a new entry.
		if (ccdjrqText == null) {
			ccdjrqText = df.format(calendar.getTime());
		}
		
		hphm.setText(hphmText);
		clsyr.setText(clsyrText);
		sfzhm.setText(sfzhmText);
		mobile.setText(mobileText);
		fdjh.setText(fdjhText);
		clsbdh.setText(clsbdhText);
		ccdjrq.setText(ccdjrqText);
		

		cityName.setOnClickListener(this);
		ccdjData.setOnClickListener(this);  // 初次登记日期事件
		submitBut.setOnClickListener(this);  // 提交按钮

		// The city lookup runs every time the view is built, using the city name stored in the
		// tranAppConfig preferences. Its messages arrive at handler.
		CityidTask cityidTask = new CityidTask(handler);
		cityidTask.execute(shdhper.getValue("cityName"));

	}

	@Override
	public void onDestroyView() {
		// The static views are cleared only if rootView still belongs to this instance. If a newer
		// instance has already replaced it, clearing them would leave that instance with null
		// views.
		if (rootView == getView()) {
			activity = null;
			service = null;
			userService = null;
			rootView = null;
			blackBut = null;
			shdhper = null;
			tranAlert = null;
			cityName = null;
			hphm = null;
			clsyr = null;
			sfzhm = null;
			mobile = null;
			fdjh = null;
			clsbdh = null;
			ccdjrq = null;
			dateDialog = null;
			ccdjData = null;
			progressBar = null;
			submitBut = null;
		}
		super.onDestroyView();
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;
		case R.id.submitBut:
			// checkFrom first reads the trimmed inputs into the text fields, so Insurance receives
			// what is on screen. The date comes from the picker, and cityCode and city come from
			// handler.
			if(checkFrom()){  //提交前验证
			Insurance insurance = new Insurance();
			insurance.setHphm(hphmText);
			insurance.setCname(clsyrText);
			insurance.setSfzh(sfzhmText);
			insurance.setMobile(mobileText);
			insurance.setFdjh(fdjhText);
			insurance.setClsbdh(clsbdhText);
			insurance.setFirstDate(ccdjrqText);
			insurance.setCitycode(cityCode);
			insurance.setCityName(city);
			
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			BrandList brandList = new BrandList();
			Bundle bundle = new Bundle();
			bundle.putSerializable("insurance", insurance);
			brandList.setArguments(bundle);
			ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			ft.replace(R.id.contentView, brandList, "BrandList");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			}
			break;
		case R.id.cityName:
			// A null cityCode means the lookup is still running or has failed, so tapping the city
			// starts another lookup instead of opening the list.
			if(cityCode != null){
				FragmentTransaction cityFT = activity.getSupportFragmentManager().beginTransaction();
				cityFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
				CityFragment cityFragment = new CityFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("index", 1);
				cityFragment.setArguments(bundle);
				cityFT.replace(R.id.contentView, cityFragment).addToBackStack(null).commitAllowingStateLoss();
				// Set false so that returning from CityFragment keeps the texts held in the static
				// fields.
				isReload = false;
			}else{
				CityidTask cityidTask = new CityidTask(handler);
				cityidTask.execute(shdhper.getValue("cityName"));
			}
			break;
		case R.id.ccdjData:
			// The dialog opens on calendar's year, month and day. Calendar.MONTH and
			// DatePickerDialog both count months from zero, so no offset is needed.
			dateDialog = new DatePickerDialog(activity,new DateSet(view),calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dateDialog.show();
			break;
		default:
			break;
		}
	}
	//日期点击事件
	private class DateSet implements DatePickerDialog.OnDateSetListener{
		/**
		 * The view that opened the dialog; its id picks which field receives the date.
		 */
		private View view;
		
		public DateSet(View view){
			this.view = view;
		}
		
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			switch(view.getId()){
				case R.id.ccdjData:
					// The month arrives zero-based and goes straight into Calendar.MONTH, which is
					// also zero-based. The formatted text then refreshes the shown date.
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH,day);
					ccdjrqText = df.format(calendar.getTime());
					ccdjrq.setText(ccdjrqText);
				break;
			}
		}
	}
	
	//弹窗事件
	private class DialogClick implements View.OnClickListener{
		/**
		 * Selects the action for the alert button; only 0 does anything, which is to dismiss the
		 * alert.
		 */
		private int sum;
		public DialogClick(int sum){
			this.sum = sum;
		}
		@Override
		public void onClick(View view) {
			switch (sum) {
			case 0:	
				tranAlert.dismiss();
				break;
			default:
				break;
			}
		}
		
	}
	
	
	// 信息验证
	private boolean checkFrom() {
		// All inputs are read before any check, so the text fields hold the current values even
		// when validation fails.
		hphmText = hphm.getText().toString().trim(); // 号牌号码
		clsyrText = clsyr.getText().toString().trim(); // 车辆所有人
		sfzhmText = sfzhm.getText().toString().trim(); // 身份证号码
		mobileText = mobile.getText().toString().trim(); // 手机号码
		fdjhText = fdjh.getText().toString().trim(); // 发动机号
		clsbdhText = clsbdh.getText().toString().trim(); // 车辆识别代码
		// The checks run in order, and the first failure shows its message and leads to the false
		// return. true is returned only when every check passes.
		if(!checkNotEmpty(cityCode)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("投保城市获取失败，请检查网络连接是否正常。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if (!checkNotEmpty(hphmText)) {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入正确的车牌号码。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(clsyrText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入正确的使用人姓名。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(sfzhmText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入使用人身份证号码。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkInsuredIdNo(sfzhmText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("身份证号码不正确。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(mobileText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入联系人电话号码。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if (!checkMobile(mobileText)) {
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("手机号码不正确。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(fdjhText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输入发动机号。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkFdjh(fdjhText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("您输入的发动机号不正确。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else if(!checkNotEmpty(clsbdhText)){
			tranAlert.setTitle("系统提示");
			tranAlert.setMessage("请输车辆识别代码。");
			tranAlert.setButton("确定",new DialogClick(0));
			tranAlert.show();
		}else{
			return true;
		}
		return false;
	}
	// 判断某值是否不为空
	private boolean checkNotEmpty(String string) {
		boolean flag = false;
		// True only for a non-null string with at least one character. Whitespace would count, but
		// every caller passes trimmed text.
		if (string != null && !"".equals(string) && string.length() > 0) {
			flag = true;
		}
		return flag;
	}
	// 身份证验证
	private boolean checkInsuredIdNo(String idNo){
		boolean flag = false;
		try {
			// Accepts only 18 characters: six digits whose first is not zero, a four-digit year
			// whose first is not zero, a month group, a day group, three digits, and a final digit
			// or X in either case.
			Pattern newp = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|(3[0-1]))\\d{3}(\\d|X|x)$");
			Matcher newm = newp.matcher(idNo);
			flag = newm.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return flag;
	}
	// 手机正则表达式-验证
	public static boolean checkMobile(String mobile) {
		boolean flag = false;
		try {
			// Matches exactly 11 digits starting with 1 whose second digit is 3 to 9. For example,
			// "13" followed by nine digits passes, while "12" followed by nine digits fails on the
			// second digit.
			Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
			Matcher m = p.matcher(mobile);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	// 发动机号验证
	private boolean checkFdjh(String fdjh) {
		boolean flag = false;
		// Without jmfdjh, any non-empty engine number passes. With it, the input is upper-cased in
		// the English locale first, so the case the user types does not matter.
		if(jmfdjh != null){
			if(jmfdjh.equals(MD5Util.yettwmd5(fdjh.toUpperCase(Locale.ENGLISH)))){
				flag = true;
			}
		}else{
			flag = true;
		}
		return flag;

	}
	
	/**
	 * A message with what 0 marks the lookup as started. A message with what 1 carries a code in
	 * its data: 0 with a JSON array of cities, or 1 for failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// The view has already been destroyed and its widgets are null, so late results are
			// dropped.
			if (rootView == null) {
				return;
			}
			switch (message.what) {
			case 0: 
				// cityCode is cleared while loading so that submit and city taps treat the city as
				// not yet available.
				cityCode = null;
				progressBar.setVisibility(View.VISIBLE);
				cityName.setText("获取中..");
				break;
			case 1:
				progressBar.setVisibility(View.GONE);
				Bundle bundle = message.getData();
				switch (bundle.getInt("code")) {
				case 0:	
					String jsonData = bundle.getString("data");

					try {
						JSONArray jsonArray = new JSONArray(jsonData);
						if(jsonArray != null && jsonArray.length() > 0){
							// Only the first array element is used, taking its id as the city code
							// and its ContName as the shown name.
							cityCode = jsonArray.getJSONObject(0).optString("id");
							city = jsonArray.getJSONObject(0).optString("ContName");
							cityName.setText(jsonArray.getJSONObject(0).optString("ContName"));
						}else{
							cityCode = null;
							city = null;
							cityName.setText("获取失败，点击刷新。");
						}
					}catch (JSONException e) {
						// A malformed array is treated like a failed lookup, so the city label
						// asks to be tapped for a retry.
						e.printStackTrace();
						cityCode = null;
						city = null;
						cityName.setText("获取失败，点击刷新。");
					}
					break;
				case 1:
					cityCode = null;
					city = null;
					cityName.setText("获取失败，点击刷新。");
					break;

				default:
					break;
				}

				break;
			default:
				break;
			}
		}
	};

}
