/*
 * Home panel for binding that inflates its layout into itself and wires two images to
 * OnclickService: the car image uses action 1 and the driver image action 7. The context must be a
 * FragmentActivity, because the listener setup casts it.
 */
package com.velvilia.tran.breakHandle.viewcontrol;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilia.tran.R;
import com.velvilia.tran.services.OnclickService;

/**
 * 绑定首页
 */
public class BindingHome extends LinearLayout {

	private Context context;
	
	private ImageView binding_car, binding_driver;
	
	public BindingHome(Context context) {
		this(context, null);
	}
	public BindingHome(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflation must come before iniController, since findViewById only finds the child views
		// once the layout is attached to this view.
		LayoutInflater.from(context).inflate(R.layout.binding_home, this, true);
		
		iniController();
		iniListener();
	}
	private void iniController() {
		binding_car = (ImageView) findViewById(R.id.binding_car);
		binding_driver = (ImageView) findViewById(R.id.binding_driver);
	}
	
	private void iniListener() {
		binding_car.setOnClickListener(new OnclickService((FragmentActivity)context,1));
		binding_driver.setOnClickListener(new OnclickService((FragmentActivity)context,7));
	}
}
