/*
 * Shows the first stored Driver record with its identifiers masked and, when the record's status
 * contains "成功", counts its open violations through UpdataLincesebreak and the handler. With no
 * stored driver it opens AddDriver and closes. The d_edit label chosen in onCreate decides whether
 * edits opens AddDriver or runs ReflashdTask, whose results refreshHandler writes into the driver
 * and saves through DriverService. jiaokuan passes the identifiers on to LincesebreakActivity.
 */
package com.velvilia.tran.breakHandle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.task.UpdataLincesebreak;
import com.velvilia.tran.driver.service.DriverService;
import com.velvilia.tran.driver.service.ReflashdTask;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehiclebreak.entity.Surveil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverActivity extends FragmentActivity{
	private TextView d_score;//积分
	private TextView d_zjcx;//准驾车型
	private TextView d_name;//姓名
	private TextView d_zjhm;//驾驶证号
	private TextView d_jszh;
	private TextView d_dabh;//档案编号
	private TextView d_zxbh;//学习证编号
	private TextView d_yxq;//有效期
	private TextView d_jzzt;//驾驶证状态
	private TextView d_edit;//编辑或刷新
	private ImageView d_jyimg;//验证结果图标
	private TextView driver_jk;//交款
	private LinearLayout bd_failed;
	private LinearLayout layoutDriver;
	
	Driver driver;//单个驾驶人车辆信息；
	private DriverService driverService;//驾驶人点获取详情数据库
	private String username;
	private String truename;//真实名称
	private String dabh;//档案编号
	private String zjhm;//basic字段：驾驶证号
	private String status;//验证状态
	private String zxbm;//学习证编号
	Bundle bl ;
	private TextView error_show;
	private ArrayList<Surveil> surveilList;
	
	/**
	 * For UP_END with non-empty "jsonData", the count from optLinceseView sets both the d_score
	 * text and whether the payment view shows: a count of 0 hides driver_jk and shows "0", and a
	 * count of 3 shows it and "3". Missing or empty data also hides it and shows "0". Other
	 * message codes are ignored.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case UpdataLincesebreak.UP_END:
			{
				String jsonData = msg.getData().getString("jsonData");
				if (jsonData != null && !"".equals(jsonData)) {
					int wfsize = optLinceseView(jsonData);
					if(wfsize==0){
						driver_jk.setVisibility(View.GONE);
					}else{
						driver_jk.setVisibility(View.VISIBLE);
						driver_jk.setClickable(true);
					}
					d_score.setText(""+wfsize);
				}else{
					driver_jk.setVisibility(View.GONE);
					d_score.setText("0");
				}
			}
				break;
			}
		}
	};
	
	Handler refreshHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// getData never returns null, so a missing key arrives here as a null string and is
			// stored on the driver as null.
			Bundle bundle=msg.getData();
			if(bundle!=null){
				String djzsxxdz= bundle.getString("djzsxxdz");
				String zjcx= bundle.getString("zjcx");
				String ljjf= bundle.getString("ljjf");
				
				driver.setDjzsxxdz(djzsxxdz);
				driver.setZjcx(zjcx);
				driver.setLjjf(ljjf);
				Log.i("ldd", driver.toString());
				
				// The updated driver is saved before the view changes; only the driving-class text
				// is refreshed on screen.
				driverService.updateDriver(driver);
				
				d_zjcx.setText(zjcx);
				
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_detail);
		
		UserService userService= new UserService(this);
		// username is reused later as an extra for AddDriver and LincesebreakActivity and is
		// stamped on each parsed Surveil.
		this.username=userService.getUser().getUsername();
		bl = this.getIntent().getExtras();
		this.d_score = (TextView)findViewById(R.id.d_score);
		this.d_name = (TextView)findViewById(R.id.d_name);
		this.d_zjhm = (TextView)findViewById(R.id.d_zjhm);
		this.d_jszh = (TextView)findViewById(R.id.d_jszh);
		this.d_dabh = (TextView)findViewById(R.id.d_dabh);
		this.d_zjcx = (TextView)findViewById(R.id.d_zjcx);
		this.d_zxbh = (TextView)findViewById(R.id.d_zxbh);
		this.d_yxq = (TextView)findViewById(R.id.d_yxq);
		this.d_jzzt = (TextView)findViewById(R.id.d_jzzt);
		this.d_edit = (TextView)findViewById(R.id.d_edit);
		this.d_jyimg = (ImageView)findViewById(R.id.d_jyimg);
		this.driver_jk = (TextView)findViewById(R.id.driver_jk);
		this.driverService = new DriverService(this);
		// The condition selects every row; only the first is used.
		List<Driver> driverList = driverService.findDriverByParam("where 1 = 1");
		
		
			if(driverList!=null && driverList.size()>0){
				driver = driverList.get(0);					
				truename =driver.getXm();
				dabh =   driver.getDabh();
				zjhm =  driver.getDriversfzmhm();
				zxbm = driver.getZxbh();
				d_name.setText(driver.getXm());
				// Values longer than 10 characters go through StringUtil.CutOut(zjhm, 6, 4); null
				// or shorter ones show "- -". Both the d_zjhm and d_jszh views show the same
				// value.
				d_zjhm.setText((zjhm!=null&&zjhm.length()>10)?StringUtil.CutOut(zjhm, 6, 4):"- -");
				d_jszh.setText((zjhm!=null&&zjhm.length()>10)?StringUtil.CutOut(zjhm, 6, 4):"- -");
				// dabh needs more than 5 characters before CutOut is applied, while zxbm only
				// needs to be non-empty.
				d_dabh.setText(( dabh!=null&& dabh.length()>5)?StringUtil.CutOut(dabh, 3, 2):"- -");
				d_zjcx.setText(driver.getZjcx());
				d_zxbh.setText((zxbm!=null&&zxbm.length()>0)?StringUtil.CutOut(zxbm, 3, 2):"- -");
				d_yxq.setText((driver.getYxqz()!=null&&driver.getYxqz().length()>0)?driver.getYxqz():"- -");
				d_jzzt.setText(!"".equals(driver.getDriverzt())?driver.getDriverzt():"- -");
				
			// A status containing "成功" counts as verified: the label becomes "刷新" and the
			// violation count is fetched. Any other status gets "编辑" and the payment view is
			// hidden.
			if(driver.getDriverstatus().contains("成功")){
				d_jyimg.setImageResource(R.drawable.yzcg);
				
				d_edit.setText("刷新");
				d_edit.setClickable(true); 
				setScore();
			}else{
				d_jyimg.setImageResource(R.drawable.hzyzsb);
				
				d_edit.setClickable(true);
				d_edit.setText("编辑");
				driver_jk.setVisibility(View.GONE);
			}

			}else{
				// Finishing after starting AddDriver keeps back navigation from returning to this
				// empty screen.
				Intent intent = new Intent();
				intent.setClass(DriverActivity.this, AddDriver.class);
				Bundle bl = new Bundle();
				bl.putString("username", username);
				intent.putExtras(bl);
				startActivity(intent);
				finish();
			}
	}
	/**
	 * 刷新积分
	 */
	private void setScore(){
		// The task is given handler, which processes its UP_END message into the count shown in
		// d_score.
		UpdataLincesebreak updataLincesebreak=new UpdataLincesebreak(this, handler ,driver);
		updataLincesebreak.execute();
	}

	/**
	 * Returns how many "violationhis" entries have a jkbj other than "1". For example, entries
	 * with jkbj "1", "0", "0" give a list of 2 and a return of 2. Text containing no "{" is shown
	 * as a toast instead of being parsed. Any exception during parsing returns 0.
	 */
	private int optLinceseView(String jsonData) {
		if(jsonData != null && !"".equals(jsonData) && jsonData != null){
		try {
			// 开始解析
			if(jsonData != "" && jsonData.indexOf("{")==-1){
				Toast.makeText(this, jsonData, Toast.LENGTH_LONG).show();
			}else{
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray wfjls = jsonObject.getJSONArray("violationhis");
			surveilList = new ArrayList<Surveil>();			
			for (int i = 0; i < wfjls.length(); i++) {
				// Entries whose jkbj is "1" are skipped entirely and are neither counted nor kept.
				if(!"1".equals(wfjls.getJSONObject(i).getString("jkbj"))){
				Surveil surveil= new Surveil();
				surveil.hphm = wfjls.getJSONObject(i).getString("hphm");
				surveil.fxjgmc = wfjls.getJSONObject(i).getString("fxjgmc");
				surveil.jdsbh = wfjls.getJSONObject(i).getString("jdsbh");
				// Keeps at most the first 19 characters; a shorter value is kept whole.
				String wfsj = wfjls.getJSONObject(i).getString("wfsj");
				// For example, a 21-character wfsj is cut to 19 characters, while an 18-character
				// one is kept whole.
				surveil.wfsj = wfsj.length() > 19 ? wfsj.substring(0, 19) : wfsj;
				surveil.dsr = wfjls.getJSONObject(i).getString("dsr");
				surveil.wfxw = wfjls.getJSONObject(i).getString("wfnr");
				surveil.wfdz = wfjls.getJSONObject(i).getString("wfdz");
				surveil.fkje = wfjls.getJSONObject(i).getString("fkje");
				surveil.wfjf = wfjls.getJSONObject(i).getString("wfjfs");
				
				// These five keys are optional and copied only when present; the keys above use
				// getString, so a missing one throws and the whole parse returns 0.
				if (wfjls.getJSONObject(i).has("znj")) {
					surveil.znj = wfjls.getJSONObject(i).getString("znj");
				}
				if (wfjls.getJSONObject(i).has("fxjg")) {
					surveil.fxjg = wfjls.getJSONObject(i).getString("fxjg");
				}
				if (wfjls.getJSONObject(i).has("cljg")) {
					surveil.cljg = wfjls.getJSONObject(i).getString("cljg");
				}
				if (wfjls.getJSONObject(i).has("cljgmc")) {
					surveil.cljgmc = wfjls.getJSONObject(i).getString("cljgmc");
				}
				if (wfjls.getJSONObject(i).has("wsjyw")) {
					surveil.wsjyw = wfjls.getJSONObject(i).getString("wsjyw");
				}
				
				surveil.username = username;
				
				surveilList.add(surveil);
			}}
		}	
			
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		if(surveilList!=null&&surveilList.size()>0){
			return surveilList.size();
			
		}else{
			return 0;
		}
		}else{
			return 0;
		}
	}

	public void backto(View t){
		finish();
	}
	
	public void edits(View t){
		// The mode depends on the label set in onCreate. "编辑" opens AddDriver with the stored
		// identifiers; otherwise the details are refreshed through refreshHandler.
		if(d_edit.getText().toString().equals("编辑")){
			//跳转到编辑界面
			Intent intent = new Intent(DriverActivity.this,AddDriver.class);
			intent.putExtra("username", username);
			intent.putExtra("truename", truename);
			intent.putExtra("dabh", dabh);
			intent.putExtra("zjhm", zjhm);
			intent.putExtra("zxbm", zxbm);
			startActivity(intent);
		
			finish();
		}else{
			// ReflashdTask gets the username, dabh and zjhm, and its result arrives in
			// refreshHandler.
			ReflashdTask reflashdTask=new ReflashdTask(this, refreshHandler, username, dabh, zjhm);
			reflashdTask.execute();
		}
	}
	
	public void jiaokuan(View t){
		Intent intent = new Intent();
		intent.setClass(DriverActivity.this, LincesebreakActivity.class);
		// The extras this activity was started with are reused, so any existing "jszh", "dabh",
		// "xm" or "username" values are overwritten below.
		bl = this.getIntent().getExtras();
		if(bl == null)
		{
			bl =new Bundle();
		}
		bl.putString("jszh", zjhm);
		bl.putString("dabh", dabh);
		bl.putString("xm", truename);
		bl.putString("username", username);
		intent.putExtras(bl);
		this.startActivity(intent);
		// This screen closes after handing off, so back from the payment screen does not return
		// here.
		finish();
	}
	
}
