/*
 * Shows the violations of one vehicle, named by the "hphm" and "hpzl" extras, in two tabs that
 * share one container: pending handling (CarhandleFragment) and pending payment (PayfineFragment).
 * onCreate looks up the stored vehicle and its stored violation record; the fragments and tab
 * listeners are set up only when both exist. The starting tab is pending handling when
 * VehiclebreakService returns a non-empty list for the record, else pending payment. showCarhandle
 * and showPayfine each show one fragment, hide the other and recolour the tab headers.
 */
package com.velvilia.tran.vehiclebreak;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.services.VehiclebreakService;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;
import com.velvilia.tran.vehiclebreak.fragment.CarhandleFragment;
import com.velvilia.tran.vehiclebreak.fragment.PayfineFragment;

import java.util.List;

/**
 * 违章查询需要使用的Activity 负责加载FrameLayout,包含Fragment的FrameLayout。
 * 产生查询结果
 *
 */
public class VehiclebreakActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * 顶部TextView：车牌号码
	 */
	private TextView hphmText;
	/**
	 * 顶部侧边栏TextView：待处理
	 */
	private TextView dclText;
	/**
	 * 顶部侧边栏TextView：待缴款
	 */
	private TextView djkText;
	/**
	 * 顶部侧边栏ImageView：待处理
	 */
	private ImageView dclImage;
	/**
	 * 顶部侧边栏ImageView：待缴款
	 */
	private ImageView djkImage;
	/**
	 * 返回按钮 *
	 */
	private View blackBut;
	
	private String hphm;
	private String hpzl;
	
	private CarhandleFragment carhandleFragment;
	private PayfineFragment payfineFragment;
	
	private VehicleService vehicleService;
	//用于保存之前查询过车辆违法信息
	private CarbreakService carbreakService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehiclebreak);
		// The intent must carry extras; this same Bundle later becomes the fragments' arguments.
		Bundle extras = this.getIntent().getExtras();
		//车牌号码
		hphm=extras.getString("hphm");
		// 车牌号码类型
		hpzl=extras.getString("hpzl");
		
		hphmText=(TextView)findViewById(R.id.main_topText);
		dclText=(TextView)findViewById(R.id.dclText);
		djkText=(TextView)findViewById(R.id.djkText);
		dclImage=(ImageView)findViewById(R.id.dclImage);
		djkImage=(ImageView)findViewById(R.id.djkImage);
		blackBut=findViewById(R.id.blackBut);
		
		carbreakService = new CarbreakService(VehiclebreakActivity.this);
		vehicleService = new VehicleService(VehiclebreakActivity.this);
		
		//取得车辆信息
		Vehicle vehicle=vehicleService.getVehicle(hpzl, hphm);
		
		if(vehicle!=null){
			//取得车辆违法编号信息
			BreakLawsModel breakLawsModel=carbreakService.getCarBreak(hphm, hpzl);
			if(breakLawsModel!=null){
				// Adding the vehicle to the shared bundle gives both fragments hphm, hpzl and the
				// Vehicle object as arguments.
				extras.putSerializable("vehicle", vehicle);
				// After recreation the FragmentManager may already hold fragments under these
				// tags, so they are reused; new ones are made only when absent, with the same tags
				// used when adding.
				carhandleFragment=(CarhandleFragment)getSupportFragmentManager().findFragmentByTag("carhandle");
				payfineFragment=(PayfineFragment)getSupportFragmentManager().findFragmentByTag("payfine");
				if(carhandleFragment==null){
					carhandleFragment=new CarhandleFragment();
					carhandleFragment.setArguments(extras);
				}
				if(payfineFragment==null){
					payfineFragment=new PayfineFragment();
					payfineFragment.setArguments(extras);
				}
				// Tab listeners are set only on this path, because both show methods need both
				// fragments to be non-null.
				dclText.setOnClickListener(this);
				djkText.setOnClickListener(this);
				
				// This list, built with the flag true, decides the starting tab: a non-empty list
				// opens pending handling, while null or empty opens pending payment.
				List<Vehiclebreak> vehiclebreaks_dcl = new VehiclebreakService(VehiclebreakActivity.this).getVehiclebreaks(breakLawsModel.getJdcwf_detail(),vehicle, true);
				if(vehiclebreaks_dcl!=null && vehiclebreaks_dcl.size()>0){
					showCarhandle();
				}else{
					showPayfine();
				}
			}
		}
		
		hphmText.setText(hphm);
		
		blackBut.setOnClickListener(this);
	}

	private void showCarhandle() {
    	FragmentTransaction carhandFT=this.getSupportFragmentManager().beginTransaction();
    	// A fragment already added is refreshed by calling onResume directly; otherwise it is
    	// added under its tag, and show and hide then apply in the same commit.
    	if(carhandleFragment.isAdded()){
    		carhandleFragment.onResume();
    	}else{
    		carhandFT.add(R.id.Content, carhandleFragment, "carhandle");
    	}
    	carhandFT.show(carhandleFragment);
		carhandFT.hide(payfineFragment);
		carhandFT.commit();
		// 待处理按钮文字变绿
		dclText.setTextColor(getResources().getColor(R.color.green));
		djkText.setTextColor(getResources().getColor(R.color.gray));
		dclImage.setVisibility(View.VISIBLE);
		djkImage.setVisibility(View.INVISIBLE);
	}
	
	private void showPayfine() {
		FragmentTransaction payfineFT=this.getSupportFragmentManager().beginTransaction();
    	// Same add-or-refresh step as showCarhandle, with the roles of the two fragments swapped.
    	if(payfineFragment.isAdded()){
    		payfineFragment.onResume();
    	}else{
    		payfineFT.add(R.id.Content, payfineFragment, "payfine");
    	}
    	payfineFT.show(payfineFragment);
    	payfineFT.hide(carhandleFragment);
		payfineFT.commit();
		// 待缴款按钮文字变绿
		dclText.setTextColor(getResources().getColor(R.color.gray));
		djkText.setTextColor(getResources().getColor(R.color.green));
		dclImage.setVisibility(View.INVISIBLE);
		djkImage.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		if(!getSupportFragmentManager().popBackStackImmediate()){
			finish();
		}
	}

	/**
	 * 判断网络状态
	 * 可用时，返回true
	 * 不可用时，返回false
	 * */
	private boolean networkStatus(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(null != info && info.isConnected()){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			// The back button acts like the system back key: it pops a fragment first and finishes
			// only when none is left.
			if(!getSupportFragmentManager().popBackStackImmediate()){
				finish();
			}
			break;
		case R.id.dclText:
			showCarhandle();
			break;
		case R.id.djkText:
			showPayfine();
			break;
		default:
			break;
		}
	}
}
