/*
 * Shows a penalty notice built from a Vehiclebreak passed in the intent extra "vehiclebreak" and
 * lets the user confirm handling it. onCreate reads the object and, only when it is present, fills
 * the labels and text and wires the cancel and submit buttons. setBreakContent picks the ID label
 * and the contact field from the penalty location, or from the plate when the location is none of
 * four named regions. Submit starts a DealBreakLawTask if a network is connected; otherwise it
 * shows a warning view.
 */
package com.velvilia.tran.vehiclebreak;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;
import com.velvilia.tran.vehiclebreak.task.DealBreakLawTask;

/**
 * 
 *处理决定书通知页面
 *
 */
public class NoticeActivity extends FragmentActivity implements View.OnClickListener{
	
	public static final String TAG="NoticeActivity";
	
	private View blackBut;
	private View netStatus;
	
	private TextView bcfr_notice,zjhm_title,sfzmhm_notice,lxfs_title,lxfs_notice,wfnr_notice;
	//违法缴款信息
	private Vehiclebreak vehiclebreak;
	private Button quxiaoBut,submitBut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		blackBut=findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		netStatus=findViewById(R.id.networkStatus);
		bcfr_notice=(TextView)findViewById(R.id.bcfr_notice);
		zjhm_title=(TextView)findViewById(R.id.zjhm_title);
		sfzmhm_notice=(TextView)findViewById(R.id.sfzmhm_notice);
		lxfs_title=(TextView)findViewById(R.id.lxfs_title);
		lxfs_notice=(TextView)findViewById(R.id.lxfs_notice);
		wfnr_notice=(TextView)findViewById(R.id.wfnr_notice);
		quxiaoBut=(Button)findViewById(R.id.quxiaoBut);
		submitBut=(Button)findViewById(R.id.submitBut);
		
		//取得缴款信息
		Intent intent = super.getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras, since getExtras() is used without a check; the object
		// itself may still be absent.
		vehiclebreak = (Vehiclebreak) bundle.get("vehiclebreak");
		
		// With no object, cancel and submit get no listeners, so only the back button does
		// anything.
		if(vehiclebreak != null){
			//设置缴款通知内容
			setBreakContent();
			quxiaoBut.setOnClickListener(this);
			submitBut.setOnClickListener(this);
		}
		
	}
	
	/**
	 * 设置缴款通知内容
	 */
	private void setBreakContent(){
		// Among the four listed locations only 云南 shows ID card number with the Syrdz value as
		// contact; the other three show driver licence and the Dabh archive number.
		if("云南".equals(vehiclebreak.getCfd())||"海南".equals(vehiclebreak.getCfd())||"青海".equals(vehiclebreak.getCfd())||"重庆".equals(vehiclebreak.getCfd())){
			if("云南".equals(vehiclebreak.getCfd())){
				zjhm_title.setText("身份证号码：");
				lxfs_title.setText("联系方式：");
				lxfs_notice.setText(vehiclebreak.getSyrdz());
			}else{
				zjhm_title.setText("驾驶证号码：");
				lxfs_title.setText("档案编号：");
				lxfs_notice.setText(vehiclebreak.getDabh());
			}
		}else{
			//处罚地不是以上四个省市时，按车牌号码判断
			if(vehiclebreak.getHphm().indexOf("云")!=-1){
				zjhm_title.setText("身份证号码：");
				lxfs_title.setText("联系方式：");
				lxfs_notice.setText(vehiclebreak.getSyrdz());
			}else{
				zjhm_title.setText("驾驶证号码：");
				lxfs_title.setText("档案编号：");
				lxfs_notice.setText(vehiclebreak.getDabh());
			}
		}
		
		bcfr_notice.setText(vehiclebreak.getSyr());
		sfzmhm_notice.setText(vehiclebreak.getSfzmhm());
		StringBuffer wfnr_str = new StringBuffer();
		// The text mixes plain strings with red font spans; Html.fromHtml turns it into styled
		// text for the TextView.
		wfnr_str.append("您处罚的机动车<font color='red'>")
				.append((vehiclebreak.getHphm()+vehiclebreak.getCllx())+"</font>,")
				.append("于<font color='red'>"+vehiclebreak.getWfsj())
				.append("</font>在<font color='red'>"+vehiclebreak.getWfdz())
				.append("</font>处实施了"+vehiclebreak.getWfms())
				.append("违法行为(代码<font color='red'>"+vehiclebreak.getWfxw()+"</font>),")
				.append("违反了"+vehiclebreak.getWfgd()+"规定,根据<font color='red'>"+vehiclebreak.getFltw())
				.append("</font>,决定处以<font color='red'>"+vehiclebreak.getFkje()+"</font>元罚款。");
		wfnr_notice.setText(Html.fromHtml(wfnr_str.toString()));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes a pushed fragment first and finishes the activity only when the back stack
		// is empty.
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
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network, which counts as
		// unavailable.
		if(null != info && info.isConnected()){
			status = true;
		}
		return status;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			finish();
			break;
		case R.id.quxiaoBut:
			finish();
			break;
		case R.id.submitBut:
			if (networkStatus()) {
				DealBreakLawTask dealBreakLawTask=new DealBreakLawTask(this, vehiclebreak);
				dealBreakLawTask.execute();
				// The warning is hidden once a task starts, so one left from an earlier failed tap
				// goes away.
				netStatus.setVisibility(View.GONE);
			} else {
				// 显示网络连接不可用提示信息
				netStatus.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
