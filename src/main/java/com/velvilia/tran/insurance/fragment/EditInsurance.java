/*
 * Lets the user edit the cover chosen for an Insurance object passed in under the argument key
 * "insurance", then moves on to InrcePriceList. A tab strip applies one of four preset bundles,
 * on/off switches toggle yes/no cover, and pop-up lists pick amounts for the remaining cover.
 * Every path writes into the same static insurance object and keeps the static counter sum equal
 * to the number of cover fields whose code is not "0". Submit is refused with an alert while that
 * count is zero. Setup runs in onActivityCreated: views are bound, preset 1 is applied, the form
 * is drawn, and only then are listeners attached.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.SelectDialog;
import com.velvilia.tran.controls.SlideSwitchView;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.entity.SelectModel;
import com.velvilia.tran.insurance.adapter.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens both for clicks on tabs, buttons and amount fields and for switch changes from
 * SlideSwitchView.
 */
public class EditInsurance extends Fragment implements android.view.View.OnClickListener,SlideSwitchView.OnSwitchChangedListener {

	/**
	 * Preset tab shown and applied when the screen first opens; 1 selects the second tab (zhs).
	 */
	private static final int DEFAULTSLIDE=1;
	/**
	 * Number of cover fields whose code is not "0". It is static, so it outlives the fragment and
	 * is shared by all instances; initializeModel resets it, and the click and switch handlers
	 * move it by one.
	 */
	private static int sum=0;
	
	/**
	 * Static as well, so a later instance's initializeView overwrites the object earlier instances
	 * were editing. The same object is handed on to InrcePriceList.
	 */
	private static Insurance insurance;
	private FragmentActivity activity;
	private View rootView,blackBut;
	private TranAlert tranAlert;
	private SlideSwitchView jqx_switch,chesun_switch,daoqiang_switch,ziran_switch,fdjx_switch,buji_switch;		
	/**
	 * List behind the open selection dialog; MyOtemClick reads its entries by the clicked
	 * position, so it must be the list the dialog is showing.
	 */
	private List<SelectModel> modelList;
	private SelectAdapter adapter;
	/**
	 * One dialog is reused for every amount field; each click replaces its title, adapter and item
	 * listener before showing it.
	 */
	private SelectDialog selectDialog;
	private Button submitBut;
	private TextView hphm,insuranceSum,dszx_But,szuo_But,czuo_But,boli_But,huahen_But;
	private ImageView zsh_image,zhs_image,zqm_image,zdy_image;
	private TextView zsh_text,zhs_text,zqm_text,zdy_text;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The activity is cached here because initializeView and the dialogs need it before any
		// click arrives.
		rootView = inflater.inflate(R.layout.edit_insurance, container,false);
		activity=getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first: it loads insurance from the arguments, and the null check below depends
		// on it.
		initializeView();
		blackBut.setOnClickListener(this);
		zsh_text.setOnClickListener(this);
		zhs_text.setOnClickListener(this);
		zqm_text.setOnClickListener(this);
		zdy_text.setOnClickListener(this);
		//表单初始化
		if(insurance!=null){
			// Without an insurance argument the form stays empty and only the back button and tabs
			// get listeners.
			hphm.setText(insurance.getHphm());
			// Preset first, then draw, then highlight the tab: initializeForm reads the values
			// initializeModel just wrote.
			initializeModel(DEFAULTSLIDE);
			initializeForm();
			setSlideView(DEFAULTSLIDE);
			// Switch listeners are attached after initializeForm has set the starting switch
			// states.
			jqx_switch.setOnChangeListener(this);
			chesun_switch.setOnChangeListener(this);
			daoqiang_switch.setOnChangeListener(this);
			ziran_switch.setOnChangeListener(this);
			fdjx_switch.setOnChangeListener(this);
			buji_switch.setOnChangeListener(this);
			//为TextView设置监听器
			dszx_But.setOnClickListener(this);
			boli_But.setOnClickListener(this);
			huahen_But.setOnClickListener(this);
			szuo_But.setOnClickListener(this);
			czuo_But.setOnClickListener(this);
			//提交按钮监听器
			submitBut.setOnClickListener(this);
		}
	}
	
	private void initializeView(){
		// Needs the fragment to have been created with an arguments Bundle; getArguments() would
		// otherwise return null and this line throws.
		insurance=(Insurance) getArguments().getSerializable("insurance");
		blackBut = rootView.findViewById(R.id.blackBut);
		tranAlert=new TranAlert(activity);
		selectDialog=new SelectDialog(activity);
		submitBut=(Button) rootView.findViewById(R.id.submitBut);
		hphm = (TextView) rootView.findViewById(R.id.hphm);
		insuranceSum = (TextView) rootView.findViewById(R.id.insuranceSum);
		zsh_text=(TextView) rootView.findViewById(R.id.zsh_text);
		zhs_text=(TextView) rootView.findViewById(R.id.zhs_text);
		zqm_text=(TextView) rootView.findViewById(R.id.zqm_text);
		zdy_text=(TextView) rootView.findViewById(R.id.zdy_text);
		zsh_image=(ImageView) rootView.findViewById(R.id.zsh_image);
		zhs_image=(ImageView) rootView.findViewById(R.id.zhs_image);
		zqm_image=(ImageView) rootView.findViewById(R.id.zqm_image);
		zdy_image=(ImageView) rootView.findViewById(R.id.zdy_image);
		jqx_switch=(SlideSwitchView) rootView.findViewById(R.id.jqx_switch);
		chesun_switch=(SlideSwitchView) rootView.findViewById(R.id.chesun_switch);
		daoqiang_switch=(SlideSwitchView) rootView.findViewById(R.id.daoqiang_switch);
		ziran_switch=(SlideSwitchView) rootView.findViewById(R.id.ziran_switch);
		fdjx_switch=(SlideSwitchView) rootView.findViewById(R.id.fdjx_switch);
		buji_switch=(SlideSwitchView) rootView.findViewById(R.id.buji_switch);
		dszx_But=(TextView) rootView.findViewById(R.id.dszx_But);
		boli_But=(TextView) rootView.findViewById(R.id.boli_But);
		huahen_But=(TextView) rootView.findViewById(R.id.huahen_But);
		szuo_But=(TextView) rootView.findViewById(R.id.szuo_But);
		czuo_But=(TextView) rootView.findViewById(R.id.czuo_But);
	}
	
	/**
	 * Copies insurance into the views. A field coded "0" gets the plain spinner background and a
	 * switch turned off; any other code gets the pressed background or a switch turned on.
	 */
	private void initializeForm(){
		
		dszx_But.setText(insurance.getSanzhe_text());
		if("0".equals(insurance.getSanzhe())){
			dszx_But.setBackgroundResource(R.drawable.spinner);
		}else{
			dszx_But.setBackgroundResource(R.drawable.spinner_press);
		}
		boli_But.setText(insurance.getBoli_text());
		if("0".equals(insurance.getBoli())){
			boli_But.setBackgroundResource(R.drawable.spinner);
		}else{
			boli_But.setBackgroundResource(R.drawable.spinner_press);
		}
		huahen_But.setText(insurance.getHuahen_text());
		if("0".equals(insurance.getHuahen())){
			huahen_But.setBackgroundResource(R.drawable.spinner);
		}else{
			huahen_But.setBackgroundResource(R.drawable.spinner_press);
		}		
		szuo_But.setText(insurance.getS_zuo_text());
		if("0".equals(insurance.getS_zuo())){
			szuo_But.setBackgroundResource(R.drawable.spinner);
		}else{
			szuo_But.setBackgroundResource(R.drawable.spinner_press);
		}		
		czuo_But.setText(insurance.getC_zuo_text());
		if("0".equals(insurance.getC_zuo())){
			czuo_But.setBackgroundResource(R.drawable.spinner);
		}else{
			czuo_But.setBackgroundResource(R.drawable.spinner_press);
		}
		jqx_switch.setChecked(!"0".equals(insurance.getForceFlag()));
		chesun_switch.setChecked(!"0".equals(insurance.getChesun()));
		daoqiang_switch.setChecked(!"0".equals(insurance.getDaoqiang()));
		ziran_switch.setChecked(!"0".equals(insurance.getZiran()));
		fdjx_switch.setChecked(!"0".equals(insurance.getFdjx()));
		buji_switch.setChecked(!"0".equals(insurance.getBuji()));
		// Submit turns green only when at least one cover is chosen, the same rule onClick
		// enforces.
		insuranceSum.setText("已选择"+sum+"项险种");
		if(sum>0){
			submitBut.setTextColor(getResources().getColor(R.color.white));
			submitBut.setBackgroundResource(R.drawable.green_corners_button);
		}else{
			submitBut.setTextColor(getResources().getColor(R.color.gray));
			submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Back pops this fragment off the back stack.
		case R.id.blackBut:getFragmentManager().popBackStack();break;
		case R.id.submitBut:
			// Example: after preset 3 sum is 0, so the alert is shown instead of moving on.
			if(sum>0){
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				InrcePriceList inrcePriceList=new InrcePriceList();
				Bundle bundle = new Bundle();
				// The same insurance object, with all edits made here, is passed on under the same
				// key.
				bundle.putSerializable("insurance", insurance);
				inrcePriceList.setArguments(bundle);
				ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
				ft.replace(R.id.contentView, inrcePriceList,"InrcePriceList");
				ft.addToBackStack(null);
				// This commits even if the activity has already saved its state, at the risk of
				// the change being lost if that state is restored.
				ft.commitAllowingStateLoss();
			}else{
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("请选择您要投保的保险种类。");
				// Code 0 only dismisses the alert (see DialogClick).
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
			}
			break;
		case R.id.zsh_text:
			// Each tab applies its preset to the model, redraws the form and then highlights
			// itself.
			initializeModel(0);
			initializeForm();
			setSlideView(0);
			break;
		case R.id.zhs_text:
			initializeModel(1);
			initializeForm();
			setSlideView(1);
			break;
		case R.id.zqm_text:
			initializeModel(2);
			initializeForm();
			setSlideView(2);
			break;
		case R.id.zdy_text:
			initializeModel(3);
			initializeForm();
			setSlideView(3);
			break;
		case R.id.dszx_But:
			// Builds the list from the array resource and marks the entry whose value equals the
			// field's current code, so the dialog opens on the current choice.
			modelList=getSelectModelList(R.array.sanzheitems,insurance.getSanzhe());
			adapter=new SelectAdapter(activity, modelList);
			selectDialog.setTitle("请选择投保金额");
			selectDialog.setAdapter(adapter);
			// The listener is tied to the clicked field, so the item handler knows which insurance
			// field to update.
			selectDialog.setOnItemClickListener(new MyOtemClick(dszx_But));
			selectDialog.show();
			break;
		case R.id.szuo_But:	
			modelList=getSelectModelList(R.array.szuoitems,insurance.getS_zuo());
			adapter=new SelectAdapter(activity, modelList);
			selectDialog.setTitle("请选择投保金额");
			selectDialog.setAdapter(adapter);
			selectDialog.setOnItemClickListener(new MyOtemClick(szuo_But));
			selectDialog.show();
			break;
		case R.id.czuo_But:
			modelList=getSelectModelList(R.array.czuoitems,insurance.getC_zuo());
			adapter=new SelectAdapter(activity, modelList);
			selectDialog.setTitle("请选择投保金额");
			selectDialog.setAdapter(adapter);
			selectDialog.setOnItemClickListener(new MyOtemClick(czuo_But));
			selectDialog.show();
			break;
		case R.id.boli_But:
			modelList=getSelectModelList(R.array.boliitems,insurance.getBoli());
			adapter=new SelectAdapter(activity, modelList);
			selectDialog.setTitle("请选择玻璃类型");
			selectDialog.setAdapter(adapter);
			selectDialog.setOnItemClickListener(new MyOtemClick(boli_But));
			selectDialog.show();
			break;
		case R.id.huahen_But:
			modelList=getSelectModelList(R.array.huahengitems,insurance.getHuahen());
			adapter=new SelectAdapter(activity, modelList);
			selectDialog.setTitle("请选择投保金额");
			selectDialog.setAdapter(adapter);
			selectDialog.setOnItemClickListener(new MyOtemClick(huahen_But));
			selectDialog.show();
			break;
		}		
	}
	
	/**
	 * Sets all four tabs to gray with their indicator hidden, then highlights only the chosen one.
	 * A value outside 0 to 3 leaves every tab gray.
	 */
	private void setSlideView(int slide){
		zsh_text.setTextColor(getResources().getColor(R.color.gray));
		zhs_text.setTextColor(getResources().getColor(R.color.gray));
		zqm_text.setTextColor(getResources().getColor(R.color.gray));
		zdy_text.setTextColor(getResources().getColor(R.color.gray));
		zsh_image.setVisibility(View.INVISIBLE);
		zhs_image.setVisibility(View.INVISIBLE);
		zqm_image.setVisibility(View.INVISIBLE);
		zdy_image.setVisibility(View.INVISIBLE);
		switch(slide){
		case 0:
			zsh_text.setTextColor(getResources().getColor(R.color.green));
			zsh_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			zhs_text.setTextColor(getResources().getColor(R.color.green));
			zhs_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			zqm_text.setTextColor(getResources().getColor(R.color.green));
			zqm_image.setVisibility(View.VISIBLE);
			break;
		case 3:
			zdy_text.setTextColor(getResources().getColor(R.color.green));
			zdy_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Fills every cover field for a preset and sets sum to the count of non-"0" codes. Example,
	 * preset 0: sanzhe 500000, chesun, buji and forceFlag are non-zero, so sum is 4. Preset 1 adds
	 * s_zuo, boli and daoqiang (7). Preset 2 sets all eleven (11). Preset 3 clears everything (0).
	 */
	private void initializeModel(int slide){
		switch (slide) {
		case 0:
			sum=4;
			insurance.setSanzhe("500000");
			insurance.setSanzhe_text("50万");
			insurance.setS_zuo("0");
			insurance.setS_zuo_text("不投保");
			insurance.setC_zuo("0");
			insurance.setC_zuo_text("不投保");
			insurance.setBoli("0");
			insurance.setBoli_text("不投保");
			insurance.setHuahen("0");
			insurance.setHuahen_text("不投保");
			insurance.setChesun("1");
			insurance.setDaoqiang("0");
			insurance.setZiran("0");
			insurance.setBuji("1");
			insurance.setForceFlag("1");
			insurance.setFdjx("0");
			break;
		case 1:
			sum=7;
			insurance.setSanzhe("500000");
			insurance.setSanzhe_text("50万");
			insurance.setS_zuo("50000");
			insurance.setS_zuo_text("5万");
			insurance.setC_zuo("0");
			insurance.setC_zuo_text("不投保");
			insurance.setBoli("1");
			insurance.setBoli_text("国产");
			insurance.setHuahen("0");
			insurance.setHuahen_text("不投保");
			insurance.setChesun("1");
			insurance.setDaoqiang("1");
			insurance.setZiran("0");
			insurance.setBuji("1");
			insurance.setForceFlag("1");
			insurance.setFdjx("0");
			break;
		case 2:
			sum=11;
			insurance.setSanzhe("500000");
			insurance.setSanzhe_text("50万");
			insurance.setS_zuo("50000");
			insurance.setS_zuo_text("5万");
			insurance.setC_zuo("10000");
			insurance.setC_zuo_text("1万");
			insurance.setBoli("1");
			insurance.setBoli_text("国产");
			insurance.setHuahen("2000");
			insurance.setHuahen_text("2千");
			insurance.setChesun("1");
			insurance.setDaoqiang("1");
			insurance.setZiran("1");
			insurance.setBuji("1");
			insurance.setForceFlag("1");
			insurance.setFdjx("1");
			break;
		case 3:
			sum=0;
			insurance.setSanzhe("0");
			insurance.setSanzhe_text("不投保");
			insurance.setS_zuo("0");
			insurance.setS_zuo_text("不投保");
			insurance.setC_zuo("0");
			insurance.setC_zuo_text("不投保");
			insurance.setBoli("0");
			insurance.setBoli_text("不投保");
			insurance.setHuahen("0");
			insurance.setHuahen_text("不投保");
			insurance.setChesun("0");
			insurance.setDaoqiang("0");
			insurance.setZiran("0");
			insurance.setBuji("0");
			insurance.setForceFlag("0");
			insurance.setFdjx("0");
			break;
			
		}
	}
	
	/**
	 * Alert button handler keyed by a code; codes 0 and 1 both just dismiss the alert, and any
	 * other code does nothing.
	 */
	private class DialogClick implements android.view.View.OnClickListener{
		
		private int sum;
		
		public DialogClick(int sum) {
			this.sum=sum;
		}
		
		/**
		 * The code is named sum but is the value passed to the constructor; it is unrelated to the
		 * outer counter.
		 */
		public void onClick(View view) {
			switch (sum) {
			case 0: 
				tranAlert.dismiss();
				break;
			case 1: 
				tranAlert.dismiss();
				break;
			}
		}
	}

	@Override
	public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
		if(isChecked){
			sum=sum+1;
		}else{
			sum=sum-1;
		}
		// The label shown here and the one initializeForm builds are worded differently.
		insuranceSum.setText("已选"+sum+"险种");
		switch(switchView.getId()){
		case R.id.jqx_switch:insurance.setForceFlag((isChecked?"1":"0") );break;
		case R.id.chesun_switch:insurance.setChesun((isChecked?"1":"0") );break;
		case R.id.daoqiang_switch:insurance.setDaoqiang((isChecked?"1":"0") );break;
		case R.id.ziran_switch:insurance.setZiran((isChecked?"1":"0") );break;
		case R.id.fdjx_switch:insurance.setFdjx((isChecked?"1":"0") );break;
		case R.id.buji_switch:insurance.setBuji((isChecked?"1":"0") );break;		
		}
		// The submit button's look is recomputed after every change, so it turns gray again once
		// sum drops to 0.
		if(sum>0){
			submitBut.setTextColor(getResources().getColor(R.color.white));
			submitBut.setBackgroundResource(R.drawable.green_corners_button);
		}else{
			submitBut.setTextColor(getResources().getColor(R.color.gray));
			submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
		}
	}
	
	// Each array item has the form "name,value"
	private List<SelectModel> getSelectModelList(int arrayID,String IDvalue){
		// Example: an entry "A,B" gives the display name A and the value B, and is marked selected
		// when B equals IDvalue. Every entry needs a comma, or item[1] is out of range, and
		// IDvalue must not be null.
		List<SelectModel> modelList=new ArrayList<SelectModel>();
		String[] items=activity.getResources().getStringArray(arrayID);
		// An empty array yields an empty list, so the dialog opens with no choices.
		if(items!=null&&items.length>0){
			for (int i = 0; i < items.length; i++) {
				String[] item=items[i].split(",");
				SelectModel model=new SelectModel();
				model.setSelectName(item[0]);
				model.setValue(item[1]);
				if(IDvalue.equals(item[1])){
					model.setAreSelected(true);
				}else{
					model.setAreSelected(false);
				}
				modelList.add(model);
			}
		}
		return modelList;
	}
		
	/**
	 * Handles a pick from the shared selection dialog for one amount field.
	 */
	private class MyOtemClick implements AdapterView.OnItemClickListener{

		private TextView textView;
		
		public MyOtemClick(TextView textView){
			this.textView=textView;
		}		
		
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The position indexes the fragment's modelList, which matches the dialog's adapter
			// because both were set by the same onClick call.
			String value=modelList.get(position).getValue();
			String name=modelList.get(position).getSelectName();
			textView.setText(name);
			// A "0" value means no cover and gets the plain background, just as in initializeForm.
			if("0".equals(value)){
				textView.setBackgroundResource(R.drawable.spinner);
			}else{
				textView.setBackgroundResource(R.drawable.spinner_press);
			}
			switch (textView.getId()) {
			case R.id.dszx_But:
				// sum changes only when a field crosses between "0" and non-"0". Example: sanzhe
				// 500000 picked as 0 gives sum-1, 0 picked as 500000 gives sum+1, and 500000
				// picked as 100000 leaves it unchanged. The old value has to be read before it is
				// overwritten below.
				if("0".equals(insurance.getSanzhe())){
					if(!"0".equals(value)){
						sum=sum+1;
					}
				}else{
					if("0".equals(value)){
						sum=sum-1;
					}
				}
				// Stores the code and the label together so that initializeForm and the next
				// dialog show the same choice.
				insurance.setSanzhe(value);
				insurance.setSanzhe_text(name);
				break;
			case R.id.szuo_But:	
				// Same rule as for sanzhe: the count moves only on a change between none and some
				// cover.
				if("0".equals(insurance.getS_zuo())){
					if(!"0".equals(value)){
						sum=sum+1;
					}
				}else{
					if("0".equals(value)){
						sum=sum-1;
					}
				}
				insurance.setS_zuo(value);
				insurance.setS_zuo_text(name);
				break;
			case R.id.czuo_But:
				// Same transition rule, applied to the c_zuo field.
				if("0".equals(insurance.getC_zuo())){
					if(!"0".equals(value)){
						sum=sum+1;
					}
				}else{
					if("0".equals(value)){
						sum=sum-1;
					}
				}
				insurance.setC_zuo(value);
				insurance.setC_zuo_text(name);
				break;
			case R.id.boli_But:
				// Same transition rule; here the value is a glass type rather than an amount.
				if("0".equals(insurance.getBoli())){
					if(!"0".equals(value)){
						sum=sum+1;
					}
				}else{
					if("0".equals(value)){
						sum=sum-1;
					}
				}
				insurance.setBoli(value);
				insurance.setBoli_text(name);
				break;
			case R.id.huahen_But:
				// Same transition rule, applied to the huahen field.
				if("0".equals(insurance.getHuahen())){
					if(!"0".equals(value)){
						sum=sum+1;
					}
				}else{
					if("0".equals(value)){
						sum=sum-1;
					}
				}
				insurance.setHuahen(value);
				insurance.setHuahen_text(name);
				break;
			}
			// The label and submit button are refreshed after each pick, mirroring onSwitchChange.
			insuranceSum.setText("已选"+sum+"险种");
			if(sum>0){
				submitBut.setTextColor(getResources().getColor(R.color.white));
				submitBut.setBackgroundResource(R.drawable.green_corners_button);
			}else{
				submitBut.setTextColor(getResources().getColor(R.color.gray));
				submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
			}
			// The dialog closes only after the model and views are updated.
			selectDialog.dismiss();
		}		
	}
}
