/*
 * Reads the stored vehicle count and, when it is zero, labels the first car menu entry as a prompt
 * to add a vehicle.
 */
package com.velvilia.tran.welcome.service;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.services.VehicleService;

import java.util.List;

/**
 * 车辆信息服务
 */


public class CarService {
	private FragmentActivity activity;
	private ViewPager carPager;
	private TextView menuText1;
	private TextView menuText2;
	private List<View> listViews; // Tab页面列表
    private ImageView cursor;// 动画图片    
    private int currIndex = 0;// 当前页卡编号  
	private VehicleService vehicleService;
	private Long count;
	
	public CarService(FragmentActivity activity){
		this.activity=activity;
		vehicleService=new VehicleService(activity.getApplicationContext());
	}
	
	
	/**
	 * Must run after the activity's layout containing carMenuText1 and carMenuText2 is set;
	 * otherwise findViewById returns null.
	 */
	public void addVehicle(){
		menuText1=(TextView)activity.findViewById(R.id.carMenuText1);
		menuText2=(TextView)activity.findViewById(R.id.carMenuText2);
		
		// count is a Long, so the comparisons below unbox it.
		count=vehicleService.getVehicleCount();
		if(count==0){
			menuText1.setText("添加车辆信息");
		}
		
		if(count==1){
			
		}
		
	}
	
}
