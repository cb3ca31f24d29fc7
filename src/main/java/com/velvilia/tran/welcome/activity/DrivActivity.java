/*
 * Shows the stored driver as one card on the driver home screen, or an add-driver entry when there
 * is none. onCreate binds driverContent and creates the DriverService before InitDriver chooses
 * between the two layouts. The card shows xm, a masked driversfzmhm, a day count from getTime and
 * a bound or failed label. Both the card and the add entry hand clicks to TranOnclick with 28; the
 * card also passes the driver.
 */
package com.velvilia.tran.welcome.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.welcome.service.BlackService;
import com.velvilia.tran.welcome.service.TranOnclick;

import java.util.Date;

/**
 * 司机页面
 */
public class DrivActivity extends FragmentActivity {
	private LinearLayout driverContent; 
	private ImageButton blackBut;
	private LayoutInflater mInflater;
	private DriverService driverService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driv);
		
		Typeface fontFace = Typeface.createFromAsset(getAssets(),"fonts/RTW.OTF");
		TextView topTitle = (TextView) findViewById(R.id.main_topText);
		topTitle.setTypeface(fontFace);
		
		driverService = new DriverService(this);
		driverContent = (LinearLayout) findViewById(R.id.driverContent);
		mInflater = getLayoutInflater();
		blackBut = (ImageButton)findViewById(R.id.blackBut);
		
		blackBut.setOnClickListener(new TranOnclick(DrivActivity.this, 25));
		
		InitDriver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * 重写onBackPressed事件
     */
    @Override
    public void onBackPressed(){
    	if(!getSupportFragmentManager().popBackStackImmediate()){
    		new BlackService(DrivActivity.this).blackMain();
    	}
    }
    
    /**
     * 初始化驾驶员信息
     * */
    private void InitDriver(){
    	// A null driver selects the add entry; otherwise one card is added.
    	Driver driver = driverService.getDriver();
    	if(driver != null){
    		driverContent.addView(setDriverView(driver));
    	}else{
    		View addDriverView = mInflater.inflate(R.layout.driveradd_item, null);
    		View btu = addDriverView.findViewById(R.id.add_driver);
    		btu.setOnClickListener(new TranOnclick(DrivActivity.this, 28));
    		driverContent.addView(addDriverView);
    	}
    	
    }
    
	/**
	 * Inflates a fresh driv_item and fills it from the driver; the caller attaches it to
	 * driverContent.
	 */
	public View setDriverView(Driver driver){
    	View mainView = mInflater.inflate(R.layout.driv_item, null);
    	
    	String status = driver.getDriverstatus();
    	
    	((TextView) mainView.findViewById(R.id.main_driverName)).setText(driver.getXm());
    	((TextView) mainView.findViewById(R.id.driver_nianshen)).setText(getTime(driver.getYxqz()));
    	((TextView) mainView.findViewById(R.id.driver_no)).setText(getDriverNo(driver.getDriversfzmhm()));
    	mainView.findViewById(R.id.driver_show).setOnClickListener(new TranOnclick(DrivActivity.this,28,driver));
    	if(status != null && !"".equals(status)){
    		// A status containing 成功 shows the success label. Any other status, and an empty or
    		// null one, shows the failure label without the red colour that CarActivity applies.
    		if(status.contains("成功")){
        		((TextView) mainView.findViewById(R.id.driverStatus)).setText("[绑定成功]");
        	}else{
        		((TextView) mainView.findViewById(R.id.driverStatus)).setText("[绑定失败]");
        	}
    	}else{
    		((TextView) mainView.findViewById(R.id.driverStatus)).setText("[绑定失败]");
    	}
    	
    	return mainView;
    }
    
    /**
     * Same interval rule as CarActivity.getTime: only a positive interval from now to yxqz is
     * shown.
     */
    private String getTime(String timeRange){
    	// The placeholder here is -- with no space, unlike - - in CarActivity.
    	String result = "--";
    	if(timeRange != null && !"".equals(timeRange)){
    		Date d = DateUtil.stringToDate(timeRange, "yyyy-MM-dd");
    		//计算时间差
    		long n = DateUtil.timeInterval(new Date(System.currentTimeMillis()), d, 4);
    		if(n > 0){
    			result = String.valueOf(n);
    		}
    	} 
    	return result;
    }
    
    
    /**
     * Keeps the first six and last four characters and puts one * for each character between them.
     * For example an 18-character value gives 6 characters, 8 stars and 4 characters.
     */
    private String getDriverNo(String driverNO){
    	StringBuffer result = new StringBuffer();
    	if(driverNO != null && !"".equals(driverNO) && driverNO.length() > 10){
    		result.append(driverNO.substring(0, 6));
    		for(int i=0; i<driverNO.length()-10; i++){
    			result.append("*");
    		}
    		result.append(driverNO.substring(driverNO.length()-4,driverNO.length()));
    	}else{
    		// Values of ten characters or fewer, and empty ones, pass through unchanged; a null
    		// value appends the text null through StringBuffer.append.
    		result.append(driverNO);
    	} 
    	return result.toString();
    }
}
