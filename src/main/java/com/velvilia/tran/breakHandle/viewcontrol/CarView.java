/*
 * Card for one vehicle that shows its plate, certification badge, logo, model, violation totals,
 * inspection and insurance dates, and the weather. Violation totals are computed from the raw
 * reply that VehicleBreakTask caches, parsed through VehiclebreakService. updateBreak starts a
 * VehicleBreakTask when no cache row exists or the row is stale. The task then calls breakCallback
 * to toggle a progress indicator and refresh the totals. The constructor order matters:
 * iniController finds the child views that iniData, iniListener and setWeather then fill.
 */
package com.velvilia.tran.breakHandle.viewcontrol;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.activity.EditCarActivity;
import com.velvilia.tran.breakHandle.model.Weather;
import com.velvilia.tran.breakHandle.services.VehiclebreakService;
import com.velvilia.tran.breakHandle.task.VehicleBreakTask;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 车辆item
 */
public class CarView extends LinearLayout implements View.OnClickListener{
	
	public static final int CODE=0;
	
	private Context context;
	
	private Resources resources;
	
	private Vehicle vehicle;
	private CarbreakService carbreakService;
	
	private Weather weather;
	
	private LinearLayout layoutVehicle;
	
	private TextView hphm;//车牌号
	private ImageView rzzt;//认证状态
	
	private TextView cnlx,cnlx1;//车辆车型
	
	private TextView tqyb;//天气预报
	private TextView xczs;//洗车指数
	
	private TextView wfsl;//违法数量
	private TextView fkje;//罚款金额
	private TextView ljjf;//累积记分
	
	private TextView xssj,xssj1;//行驶时间
	private TextView njsj;//年检时间
	private TextView jqxsj;//交强险时间
	private TextView syxsj;//商业险时间
	
	private TextView xslc;//行驶里程
	
	private Button editBtn;//修改Mileage按钮
	
	private LinearLayout wfclBut;//车辆违法处理按钮
	private Button btnBx,btnBy,btnGj,btnNj;//保险按钮，保养按钮，轨迹按钮，年检按钮
	
	private TextView date;//日期
	
	private View progressBar;//加载
	
	private SmartImageView carPic;//车辆图像

	/**
	 * True while no fetch is running for this card; breakCallback(0) clears it and codes 1 and 2
	 * set it again, so updateBreak does not start overlapping tasks.
	 */
	private boolean upBreak = true;//是否可以更新车辆违法
	
	public CarView(Context context, Vehicle vehicle, Weather weather) {
		this(context, null, vehicle, weather);
	}
	public CarView(Context context, AttributeSet attrs,	Vehicle vehicle, Weather weather) {
		super(context, attrs);
		this.vehicle = vehicle;
		this.context = context;
		this.weather = weather;
		carbreakService = new CarbreakService(context);
		LayoutInflater.from(context).inflate(R.layout.item_car, this, true);
		
		iniController();
		iniData();
		iniListener();
		
		setWeather(weather);
	}
	
	private void iniController(){
		
		resources = getResources();

		layoutVehicle = (LinearLayout) findViewById(R.id.layout_vehicle);
		
		hphm = (TextView) findViewById(R.id.hphm);
		rzzt = (ImageView) findViewById(R.id.rzzt);
		
		cnlx = (TextView) findViewById(R.id.cnlx);
		
		tqyb = (TextView) findViewById(R.id.tqyb);
		xczs = (TextView) findViewById(R.id.xczs);
		
		wfsl = (TextView) findViewById(R.id.wfsl);
		fkje = (TextView) findViewById(R.id.fkje);
		ljjf = (TextView) findViewById(R.id.ljjf);
		
		njsj = (TextView) findViewById(R.id.njsj);
		jqxsj = (TextView) findViewById(R.id.jqxsj);
		
		xslc = (TextView) findViewById(R.id.xslc);
		
		date = (TextView) findViewById(R.id.txt_date);
		progressBar = findViewById(R.id.progressBar);
		
		carPic = (SmartImageView) findViewById(R.id.carPic);
		editBtn=(Button) findViewById(R.id.btn_edit);
		wfclBut = (LinearLayout) findViewById(R.id.wfclBut);
		
		btnBx=(Button) findViewById(R.id.btnbx);
		btnBy=(Button) findViewById(R.id.btnBy);
		btnGj=(Button) findViewById(R.id.btnGj);
		btnNj=(Button) findViewById(R.id.btnNj);
	}
	
	private void iniListener(){
		
		// The violation button uses action 3 for bound vehicles and 21 for unbound ones; btnBy and
		// btnNj both use action 29.
		if(vehicle!=null){
			if(vehicle.getIsbd() == 1) {
				wfclBut.setOnClickListener(new OnclickService((FragmentActivity)context, vehicle, 3));
			}else {
				wfclBut.setOnClickListener(new OnclickService((FragmentActivity)context, vehicle, 21));
			}
			btnBx.setOnClickListener(new OnclickService((FragmentActivity)context, vehicle, 16));
			btnBy.setOnClickListener(new OnclickService((FragmentActivity)context, vehicle, 29));
			btnGj.setOnClickListener(new OnclickService((FragmentActivity)context, vehicle, 20));
			btnNj.setOnClickListener(new OnclickService((FragmentActivity)context, vehicle, 29));
		}
		// Registered even when vehicle is null, in which case OnclickService receives a null
		// vehicle.
		layoutVehicle.setOnClickListener(new OnclickService((FragmentActivity)context, vehicle, 2));
		
	}

	@SuppressWarnings("deprecation")
	private void iniData() {
		if(vehicle!=null){
			hphm.setText(vehicle.getHphm());
			
			if(vehicle.getIsbd() == 1) {
				
				//认证状态
				if(StringUtil.isNotEmpty(vehicle.getVehiclestatus()) && vehicle.getVehiclestatus().contains("成功") ) {
					rzzt.setImageResource(R.drawable.rz);
					
					String[] sums = getBreakSum(vehicle);
					wfsl.setText(sums[0]);
					fkje.setText(sums[1]);
					ljjf.setText(sums[2]);
					
					//年检时间
					njsj.setText(getCarNJSJ(vehicle.getYxqz()));
					
					//交强险时间
					jqxsj.setText(getCarBXSJ(vehicle.getBxzzrq()));
				}else {
					rzzt.setImageResource(R.drawable.wrz);
				}
			}else {
				//车辆违法
				String[] sums = getBreakSum(vehicle);
				wfsl.setText(sums[0]);
				fkje.setText(sums[1]);
				ljjf.setText(sums[2]);
				
				rzzt.setImageResource(R.drawable.wrz);
			}
			
			//车辆图片
			String clsbdh = vehicle.getClsbdh();
			if(clsbdh!=null){
				// The logo file is named by the first three characters of the frame number.
				String imageURI="http://pic.example/allPic/CarLogo/"+clsbdh.substring(0, 3)+".jpg";
				carPic.setImageUrl(imageURI);
			}
			
			cnlx.setText(vehicle.getClpp1());
			xslc.setText("--");
		}
	}
	
	@SuppressWarnings("unused")
	private int getColor(int id) {
		int color = 0;
		// Resources.getColor(int, Theme) exists from API 23 on; older devices use the one-argument
		// form.
		if (Build.VERSION.SDK_INT >= 23) {
			color = resources.getColor(id, null);
		}else {
			color = resources.getColor(id);
		}
		return color;
	}
	
	/**
	 * 获取车辆年检时间
	 * @param time
	 * @return
	 */
	public String getCarNJSJ(String time) {
		String returnStr = null;
		// A null or empty date gives a placeholder; otherwise yyyy-MM-dd is reformatted, e.g.
		// "2020-03-05" becomes "2020年03月05日".
		if(time != null && !"".equals(time)) {
			Date date = DateUtil.stringToDate(time, "yyyy-MM-dd");
			returnStr = DateUtil.dateToString(date, "yyyy年MM月dd日");
		}else {
			returnStr = "----年--月--日";
		}
		return returnStr;
	}
	
	/**
	 * 获取交强险更新日期
	 * @param time
	 * @return
	 */
	public String getCarBXSJ(String time) {
		String returnStr = null;
		if(time != null && !"".equals(time)) {
			Date date = DateUtil.stringToDate(time, "yyyy-MM-dd");
			returnStr = DateUtil.dateToString(date, "yyyy年MM月dd日");
		}else {
			returnStr = "----年--月--日";
		}
		return returnStr;
	}
	
	/**
	 * 获取行驶时间
	 * @param time
	 * @return
	 */
	public String getCarXSSJ(String time) {
		String returnStr = null;
		if(time != null && !"".equals(time)) {
			Date startTime = DateUtil.stringToDate(time, "yyyy-MM-dd");
			Date endTime = new Date();
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();
			start.setTime(startTime);
			end.setTime(endTime);
			// Works at month resolution and ignores days. From 2019-08 to 2021-03: year 2, month
			// -7, so the negative branch lowers year to 1 and shows "1年5个月". From 2020-11 to
			// 2021-03: year 1, month -8, year drops to 0, giving "4个月".
			int year = end.get(Calendar.YEAR)-start.get(Calendar.YEAR);
			int month = end.get(Calendar.MONTH)-start.get(Calendar.MONTH);
			if(month >= 0) {
				if(year > 0) {
					if(month > 0) {
						returnStr = year + "年" +month+"个月";
					}else {
						returnStr = year + "年";
					}
				}else {
					returnStr = month+"个月";
				}
			}else {
				if(year > 0) {
					year = year-1;
					if(year > 0) {
						returnStr = year +"年"+(12+month)+"个月";
					}else {
						returnStr = 12+month+"个月";
					}
				}else {
					returnStr = "--年--个月";
				}
			}
		}else {
			returnStr = "--年--个月";
		}
		return returnStr;
	}
	
	/**
	 * 获取车辆违法情况
	 * @param vehicle
	 * @return
	 */
	public String[] getBreakSum(Vehicle vehicle) {
		// Count is the list size; fines are summed after parsing each fkje as a double and
		// truncating per record, e.g. "200.5" and "100" give 300; points are summed directly. No
		// cache row, an empty detail or the literal "网络异常！" yield "0","0","0".
		int wfs = 0, fks = 0, jfs = 0;
		BreakLawsModel carBreak = carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
		if(carBreak != null) {
			String data = carBreak.getJdcwf_detail();
			if(StringUtil.isNotEmpty(data) && !"网络异常！".equals(data)) {
				VehiclebreakService vehiclebreakService = new VehiclebreakService(getContext());
				List<Vehiclebreak> vbreaks = vehiclebreakService.getVehiclebreaks(data, vehicle);
				if(vbreaks != null && vbreaks.size() >0) {
					wfs = vbreaks.size();
					for (int i = 0; i <vbreaks.size(); i++) {
						if(vbreaks.get(i).getFkje() != null && !"".equals(vbreaks.get(i).getFkje())) {
							fks += Double.valueOf(vbreaks.get(i).getFkje()).intValue();
						}
						jfs += vbreaks.get(i).getWfjfs();
					}
				}
			}
		}
		return new String[] {String.valueOf(wfs),String.valueOf(fks),String.valueOf(jfs)};
	}

	public Weather getWeather() {
		return weather;
	}
	
	public void setWeather(Weather weather) {
		this.weather = weather;
		
		// Texts change only when status is "ok" and times is non-empty; otherwise the previous
		// texts stay. With min 5 and max 12 on 2021-03-05 the date line reads "03月05日 5/12°C".
		if(weather!=null && StringUtil.isNotEmpty(weather.getStatus()) && weather.getStatus().equals("ok")){
			if(StringUtil.isNotEmpty(weather.getTimes())){
                String day = DateUtil.dateToString(DateUtil.stringToDate(weather.getTimes(), "yyyy-MM-dd"), "MM月dd日");
                date.setText(day+" "+weather.getMin_w() + "/" + weather.getMax_w()+ "°C");
                tqyb.setText(weather.getDay_txt());
                xczs.setText(weather.getCc_title()+"洗车");
            }
		}
	}
	
	/**
	 * 更新车辆违法
	 */
	public void updateBreak() {
		// Fetches only when no task is running and the vehicle is either certified (status
		// contains "成功") or unbound (isbd 0).
		if(upBreak && ((StringUtil.isNotEmpty(vehicle.getVehiclestatus()) && vehicle.getVehiclestatus().contains("成功")) || (vehicle.getIsbd() == 0))) {
			BreakLawsModel carBreak = carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());
			if(carBreak != null) {
				Date startTime = DateUtil.stringToDate(carBreak.getJdcwf_gxsj(), "yyyy-MM-dd HH:mm:ss");
				Date endTime = new Date();
				// A cached row is refetched once timeInterval with mode 2 reports at least 10
				// since its update time; a fresher row is kept as is.
				long min = DateUtil.timeInterval(startTime, endTime, 2);
				if(min >= 10) {
					VehicleBreakTask vehicleBreakTask= new VehicleBreakTask(CarView.this, false);
					vehicleBreakTask.execute(vehicle);
				}
			}else {
				VehicleBreakTask vehicleBreakTask= new VehicleBreakTask(CarView.this, false);
				vehicleBreakTask.execute(vehicle);
			}
		}
	}
	
	/**
	 * 车辆违法加载回调
	 * @param code
	 */
	public void breakCallback(int code) {
		// Code 0 hides the count and shows progress; code 1 recomputes totals from the newly saved
		// cache; code 2 restores the view without new totals. Codes 1 and 2 both let updateBreak
		// run again.
		switch (code) {
		case 1:
			Log.i("sjy", "车辆违法加载成功");
			upBreak = true;
			String[] sums = getBreakSum(vehicle);
			wfsl.setText(sums[0]);
			fkje.setText(sums[1]);
			ljjf.setText(sums[2]);
			wfsl.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		
		case 2:
			Log.i("sjy", "车辆违法加载失败");
			upBreak = true;
			wfsl.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
			
		case 0:
			upBreak = false;
			wfsl.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			Log.i("sjy", "开始加载车辆违法");
			break;

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(context,EditCarActivity.class);
		((FragmentActivity) context).startActivity(intent);
		
		Toast.makeText(getContext(), "您点击了编辑按钮", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Replaces the "--" mileage placeholder set in iniData.
	 */
	public void  leagValue(String leage){
		xslc.setText(leage);
	}
}
