/*
 * Builds the driver card views for a screen and decides when a driver's stored violation record
 * should be refreshed. setDriverView inflates a card and fills it only when the driver status
 * contains "成功"; any other status, or none, shows the failure panel instead. The violation count
 * and the card's click targets both depend on the locally stored record returned by
 * DriverbreakService for the driver's ID number. All clicks are handed to TranOnclick with a
 * numeric code and, where needed, the driver.
 */
package com.velvilia.tran.welcome.service;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.services.DriverbreakService;
import com.velvilia.tran.util.DateUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶员信息view
 */
public class AddDriverView {
	private FragmentActivity activity;
	private LayoutInflater mInflater;
	
	public AddDriverView(FragmentActivity activity){
		this.activity=activity;
		mInflater = activity.getLayoutInflater();
	}
	
	/**
	 * 基本信息
	 * @param driver
	 * @return
	 */
	public View setDriverView(Driver driver){
		// Inflated with no parent, so the caller must add the returned view to a container itself.
		View mainView=mInflater.inflate(R.layout.driver_item, null);
		String driverstatus=driver.getDriverstatus();
		if(driverstatus!=null&&!"".equals(driverstatus)){
			if(driverstatus.contains("成功")){
				mainView.findViewById(R.id.driver_show).setOnClickListener(new TranOnclick(activity,9,driver));
				((TextView)mainView.findViewById(R.id.main_driverName)).setText(driver.getXm());
				((TextView)mainView.findViewById(R.id.driver_nianshen)).setText(getTime(driver.getYxqz()));
				((TextView)mainView.findViewById(R.id.driver_no)).setText(getDriverNo(driver.getDriversfzmhm()));
				// Returns "--" when there is no stored record, when its detail is empty or the
				// network-error text, or when its JSON cannot be read; otherwise it returns the
				// count of unpaid entries as text.
				String count=getDriverBreakCount(driver);
				((TextView)mainView.findViewById(R.id.driverBreakCount)).setText(count);
				//不构成驾驶员违法信息
				if("--".equals(count)||"0".equals(count)){
					((TextView)mainView.findViewById(R.id.driver_but)).setText("[暂无违法记录]");
					// Both "--" and "0" clear the listener, so a driver with no readable or no
					// counted records cannot open the detail view.
					mainView.findViewById(R.id.driver_break_con).setOnClickListener(null);
				}else{
					((TextView)mainView.findViewById(R.id.driver_but)).setText("[点击查看]");
					mainView.findViewById(R.id.driver_break_con).setOnClickListener(new TranOnclick(activity,10,driver));
				}
			}else{ //认证不通过
				// A status that is present but not successful hides the normal content and shows
				// the failure panel with the status text itself.
				mainView.findViewById(R.id.driver_content).setVisibility(View.GONE);
				mainView.findViewById(R.id.driver_bdsb).setVisibility(View.VISIBLE);
				//添加点击事件
				mainView.findViewById(R.id.driver_bdsb).setOnClickListener(
						new TranOnclick(activity,11,driver));
				((TextView)mainView.findViewById(R.id.driver_bdztText)).setText(driverstatus);
			}
		}else{//认证不通过
			// A null or empty status takes the same failure layout as a failed status, but with a
			// fixed message in place of the status.
			mainView.findViewById(R.id.driver_content).setVisibility(View.GONE);
			mainView.findViewById(R.id.driver_bdsb).setVisibility(View.VISIBLE);
			//添加点击事件
			mainView.findViewById(R.id.driver_bdsb).setOnClickListener(
					new TranOnclick(activity,11,driver));
			((TextView)mainView.findViewById(R.id.driver_bdztText)).setText("驾驶证不存在");
		}
		return mainView;
	}
	
	/**
	 * 添加驾驶员按钮
	 * @return
	 */
	public View setAddDriverView(){
		View mainView=mInflater.inflate(R.layout.add_driver_item, null);
		mainView.findViewById(R.id.add_driver).setOnClickListener(new TranOnclick(activity,8));
		return mainView;
	}
	
	/**
	 * 获取部分隐藏的驾驶证号
	 * @param driverNO
	 * @return
	 */
	private String getDriverNo(String driverNO){
		// Keeps the first 6 and last 4 characters and masks the rest: an 18-character number gives
		// 6 characters, 8 stars and 4 characters. Input of 10 characters or fewer is returned
		// unmasked.
		StringBuffer result=new StringBuffer();
		if(driverNO!=null&&!"".equals(driverNO)&&driverNO.length()>10){
			result.append(driverNO.substring(0,6));
			for(int i=0;i < driverNO.length()-10;i++){
				result.append("*");
			}
			result.append(driverNO.substring(driverNO.length()-4, driverNO.length()));
		}else{
			result.append(driverNO);
		}
		return result.toString();
	}
	
	/**
	 * 获取年审时间
	 * @param time
	 * @return
	 */
	private String getTime(String time){
		// Measures from now to the expiry date in the unit DateUtil.timeInterval uses for code 4.
		// An empty date, or a result of zero or less, gives "--".
		String result="--";
		if(time!=null&&!"".equals(time)){
			Date yxTime=DateUtil.stringToDate(time, "yyyy-MM-dd");
			long timeInt=DateUtil.timeInterval(new Date(System.currentTimeMillis()),yxTime,4);
			if(timeInt>0){
				result=String.valueOf(timeInt);
			}
		}
		return result;
	}
	
	/**
	 * 是否更新驾驶员最新记录
	 * @param driver 驾驶员信息
	 * @return
	 */
	public boolean isUpdateDriverBreak(Driver driver){
		// Only a successful driver can return true: either no record is stored yet, or the record
		// holds usable detail whose update time is at least 10 units old (DateUtil code 2). Empty
		// or network-error detail returns false.
		boolean result=false;
		String driverstatus=driver.getDriverstatus();
		if(driverstatus!=null&&!"".equals(driverstatus)){
			if(driverstatus.contains("成功")){
				DriverbreakService driverbreakService=new DriverbreakService(activity.getApplicationContext());
				LinceseBLModel driverBreak=driverbreakService.getDriverBreak(driver.getDriversfzmhm());
				if(driverBreak!=null){
					String data=driverBreak.getJszwf_detail();
					if(data!=null&&!"".equals(data)&&!"网络异常！".equals(data)){
						Date upDateTime=DateUtil.stringToDate(driverBreak.getJszwf_gxsj(),"yyyy-MM-dd HH:mm:ss");
						long interval=DateUtil.timeInterval(upDateTime, new Date(System.currentTimeMillis()),2);
						if(interval>=10){
							result=true;
						}
					}
				}else{
					result=true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取驾驶员违法违章次数
	 * @param driver
	 * @return
	 */
	private String getDriverBreakCount(Driver driver){
		String result="--";
		DriverbreakService driverbreakService=new DriverbreakService(activity.getApplicationContext());
		LinceseBLModel driverBreak=driverbreakService.getDriverBreak(driver.getDriversfzmhm());
		if(driverBreak!=null){
			String data=driverBreak.getJszwf_detail();
			if(data!=null&&!"".equals(data)&&!"网络异常！".equals(data)){
				try {
					JSONObject datajson = new JSONObject(data);
					// A missing "violationhis" key throws JSONException, which is caught below and
					// leaves the result as "--".
					JSONArray rows= (JSONArray)datajson.get("violationhis");
					int sum = 0;
					if(rows != null&& rows.length()>0){
						for(int i =0;i<rows.length();i++){
							// Only rows whose jkbj is "0" are counted; rows with flags "0", "1",
							// "0" give "2".
							if("0".equals(rows.getJSONObject(i).getString("jkbj"))){
								sum = sum + 1;
							}
						}
					}
					// An empty array gives "0", which setDriverView treats the same as no record.
					result=String.valueOf(sum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	
}
