/*
 * Renders one driver's licence card. The constructor inflates the item layout into this view,
 * binds its child views, fills them from the given Driver and attaches click handlers. For a
 * driver whose status contains "成功", the violation count, fine total and points come from the
 * record DriverbreakService has cached under the driver's ID number, and getBreakSum sums that
 * record's JSON detail. upDateBreak starts a DriverBreakTask when that record is missing or old.
 * breakCallback handles the start, success and failure states by toggling a spinner and re-reading
 * the cache, and the upBreak flag stops a second load from starting while one is running.
 */
package com.velvilia.tran.breakHandle.viewcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.model.Driverbreak;
import com.velvilia.tran.breakHandle.services.LinceseService;
import com.velvilia.tran.breakHandle.task.DriverBreakTask;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.DriverbreakService;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DriverView extends LinearLayout {

	private TextView xm;
	private ImageView rzzt;
	private TextView zjhm;
	private TextView dabh;
	private TextView zxbh;
	private TextView wfsl;
	private TextView fkje;
	private TextView wfjf;
	private TextView nssj;
	private TextView ljjf;
	private TextView jfzq;
	private TextView jszzt;
	private TextView zjcx;
	private LinearLayout layoutDriver;
	private Button btnNs;
	
	/**
	 * progressBar 加载违法
	 */
	private View progressBar;
	
	/**
	 * Cleared when a load starts (state 0 in breakCallback) and set again on success or failure;
	 * while it is false, upDateBreak returns at once.
	 */
	private boolean upBreak = true;

	private Resources resources; 
	
	private Driver driver;
	/**
	 * An empty Vehicle made in the constructor; both click handlers share this one instance.
	 */
	private Vehicle vehicle;
	private DriverbreakService breakService;
	
	/**
	 * The order matters: iniController must bind the views before iniData writes to them, and
	 * iniListener needs layoutDriver and btnNs already looked up. Inflating with attachToRoot true
	 * makes this LinearLayout the parent of the item layout's views.
	 */
	public DriverView(Context context, AttributeSet attrs,Driver driver) {
		super(context, attrs);
		this.driver = driver;
		vehicle = new Vehicle();
		breakService = new DriverbreakService(context);
		LayoutInflater.from(context).inflate(R.layout.item_driver, this, true);
		iniController();	
		iniData();
		iniListener();
		
	}

	public DriverView(Context context,Driver driver) {
		this(context,null,driver);
	}

	private void iniController() {
		
		resources = getResources();
		
		xm = (TextView) findViewById(R.id.xm);
		rzzt = (ImageView) findViewById(R.id.rzzt);
		zjhm = (TextView) findViewById(R.id.zjhm);
		dabh = (TextView) findViewById(R.id.dabh);
		zxbh = (TextView) findViewById(R.id.zxbh);
		wfsl = (TextView) findViewById(R.id.wfsl);
		fkje = (TextView) findViewById(R.id.fkje);
		wfjf = (TextView) findViewById(R.id.wfjf);
		nssj = (TextView) findViewById(R.id.nssj);
		ljjf = (TextView) findViewById(R.id.ljjf);
		jfzq = (TextView) findViewById(R.id.jfzq);
		jszzt = (TextView) findViewById(R.id.jszzt);
		progressBar = findViewById(R.id.progressBar);
		zjcx = (TextView) findViewById(R.id.zjcx);
		layoutDriver = (LinearLayout) findViewById(R.id.layout_driver);
		btnNs = (Button)findViewById(R.id.btnNs);
	}

	private void iniListener(){
		// getContext() is cast to FragmentActivity, so this view must be created with such an
		// activity as its context or a ClassCastException is thrown.
		layoutDriver.setOnClickListener(new OnclickService((FragmentActivity)getContext(),vehicle,7));
		btnNs.setOnClickListener(new OnclickService((FragmentActivity)getContext(),vehicle,29));
	}
	
	private void iniData() {	
		if (driver != null) {
			Log.i("ldd", driver.toString());
			xm.setText(driver.getXm());
			zjhm.setText(hiddenData(driver.getDriversfzmhm()));
			dabh.setText(hiddenData(driver.getDabh()));
			zxbh.setText(hiddenData(driver.getZxbh()));
			nssj.setText(getNJSJ(driver.getYxqz()));
			zjcx.setText(driver.getZjcx());
			
			// Only a status containing "成功" counts as verified and gets the violation totals read
			// from cache. Any other status, including null or empty, gets the other icon and "--"
			// placeholders.
			if (StringUtil.isNotEmpty(driver.getDriverstatus()) && driver.getDriverstatus().contains("成功")) {
				rzzt.setImageResource(R.drawable.rz);	
				ljjf.setText(driver.getLjjf());
				jfzq.setText(getJFZQ(driver.getYxqz()));
				jszzt.setText(StringUtil.isNotEmpty(driver.getDriverzt())?driver.getDriverzt():"--");	
				setBreak();			
			}else {
				rzzt.setImageResource(R.drawable.wrz);
				wfsl.setText("--");
				fkje.setText("--");
				wfjf.setText("--");
			}
		}
	}
	
	private void setBreak(){
		// Reads only the locally cached record and does no network work. A null record, for
		// example before any load has finished, shows "--" in all three fields.
		LinceseBLModel breakModel = breakService.getDriverBreak(driver.getDriversfzmhm());
		if (breakModel != null) {
			String[] dataArray= getBreakSum(breakModel.getJszwf_detail());	
			wfsl.setText(dataArray[0]);
			fkje.setText(dataArray[1]);
			wfjf.setText(dataArray[2]);
		}else {
			wfsl.setText("--");
			fkje.setText("--");
			wfjf.setText("--");
		}
	}
	
	/**
	 * Keeps the first two and last two characters with eight asterisks between, whatever the
	 * length: "ABCDEFG" becomes "AB********FG". Null, or a string shorter than four characters, is
	 * returned unchanged.
	 */
	private String hiddenData(String value){
		if (value == null || value.length() < 4) {
			return value;
		}
		return value.substring(0, 2)+ "********" + value.substring(value.length()-2, value.length());
	}
	
	public String getNJSJ(String time){
		String returnStr = "";
		if (time == null || "".equals(time)) {
			returnStr = "--年--月--日";
		}else {
			Date yxTime = DateUtil.stringToDate(time, "yyyy-MM-dd");
			returnStr = DateUtil.dateToString(yxTime, "yyyy年MM月dd日");
		}
	
		return returnStr ;
	}
	
	/**
	 * Returns the next occurrence of the date's month and day. The day is moved into the current
	 * year, and if that moment has already passed, one year is added. A date of 03-10 read in May
	 * gives 03-10 of next year; read in February it gives this year's.
	 */
	public String getJFZQ(String time){
		String returnStr = "";
		if (time == null || "".equals(time)) {
			returnStr = "--年--月--日";
		}else {
			Date yxTime = DateUtil.stringToDate(time, "yyyy-MM-dd");
			Calendar calendar =Calendar.getInstance();
			Calendar today =Calendar.getInstance();
			calendar.setTime(yxTime);
			today.setTime(new Date());
			int year  = today.get(Calendar.YEAR);
			int month =calendar.get(Calendar.MONTH);
			int day   = calendar.get(Calendar.DAY_OF_MONTH);
			// Only year, month and day are replaced. The time of day parsed from the string stays,
			// so it is compared against the current time as well.
			calendar.set(year, month, day);
			if (calendar.before(today)) {
				calendar.add(Calendar.YEAR, 1);
			}
			returnStr = DateUtil.dateToString(calendar.getTime(), "yyyy年MM月dd日");
		}
		return returnStr;
	}

	/**
	 * 更新违章信息
	 */
	public void upDateBreak(){
		
		if(!upBreak)return;
		
		// An unverified driver never triggers a load, which matches iniData showing placeholders
		// for them.
		if (!StringUtil.isNotEmpty(driver.getDriverstatus()) || 
				!driver.getDriverstatus().contains("成功")) {
			return;
		}
		
		LinceseBLModel breakModel = breakService.getDriverBreak(driver.getDriversfzmhm());
		if (breakModel != null) {
			Date startTime = DateUtil.stringToDate(breakModel.getJszwf_gxsj(), "yyyy-MM-dd HH:mm:ss");
			Date endTime = new Date();
			// Measures the cache's age from its jszwf_gxsj stamp to now with DateUtil.timeInterval
			// mode 2. A task runs only when that value reaches 10; with no cached record, a task
			// always runs.
			long result = DateUtil.timeInterval(startTime, endTime, 2);
			if (result >= 10) {
				DriverBreakTask driverBreakTask = new DriverBreakTask(this,driver);
				driverBreakTask.execute();
			}			
		}else {
			DriverBreakTask driverBreakTask = new DriverBreakTask(this,driver);
			driverBreakTask.execute();
		}
	}
	
	@SuppressWarnings("deprecation")
	private int getColor(int id){
		int color;
		// Resources.getColor(int, Theme) exists only from API 23 on. Older releases use the
		// deprecated one-argument form, which the annotation silences.
		if (Build.VERSION.SDK_INT >= 23) {
			color = resources.getColor(id, null);
		}else {
			color = resources.getColor(id);
		}
		return color;
	}

	/**
	 * Counts, and sums fines and points for, every entry whose jkbj is not "1", truncating the
	 * amounts to int. Example: jkbj "1", "0", "0" with fines 50, 200, 100 and points 3, 3, 0 gives
	 * {"2", "300", "3"}. A null or empty list gives {"0", "0", "0"}.
	 */
	public  String[] getBreakSum(String jsonData){
		int wfs = 0;
		int fks = 0;
		int jfs = 0;
		LinceseService linceseService = new LinceseService();
		List<Driverbreak> breakList = linceseService.getDriverbreakList(jsonData);
		if (breakList != null && breakList.size() >0) {
			for (int i = 0; i < breakList.size(); i++) {
				if (!"1".equals(breakList.get(i).getJkbj())) {
					wfs ++;
					fks += breakList.get(i).getFkje().intValue();
					jfs += breakList.get(i).getWfjfs().intValue();
				}
			}
		}
		
		return new String[] {String.valueOf(wfs),String.valueOf(fks),String.valueOf(jfs)};
	}
	
	public void breakCallback(int state) {
		
		switch (state) {
		case 0:   //开始加载
			
			// Hides the count while the spinner shows, and clears upBreak so upDateBreak cannot
			// start another task.
			upBreak = false;
			wfsl.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			Log.i("sjy", "开始加载驾驶证违法");
			
			break;

		case 1:   //加载成功
			Log.i("sjy", "驾驶证违法加载成功");
			upBreak = true;
			// Re-reads the cache so the three totals show the data just loaded before the count
			// becomes visible again.
			setBreak();
			wfsl.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			break;
			
		case 2:   //加载失败
			Log.i("sjy", "驾驶证违法加载失败");
			// On failure the totals keep their earlier values; only the spinner is hidden and
			// further updates are allowed.
			upBreak = true;
			
			wfsl.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
}
