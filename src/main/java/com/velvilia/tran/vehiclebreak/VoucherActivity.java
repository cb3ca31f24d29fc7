/*
 * Shows one traffic-violation record, passed in the launching Intent, as a penalty voucher screen.
 * onCreate binds the layout's text views and calls setBreakContent only when the record is
 * present. setBreakContent builds the violation paragraph as HTML and renders it with
 * Html.fromHtml. It also shortens the processing time to a date. The back button closes the
 * screen, and system back does so once the fragment back stack is empty.
 */
package com.velvilia.tran.vehiclebreak;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.Date;

public class VoucherActivity extends FragmentActivity implements View.OnClickListener{
	public static final String TAG = "VoucherActivity";
	
	private View blackBut;
	/** 处理机构 */
	private TextView cljg;
	/** 决定书编号*/
	private TextView jdsbh;
	/** 听取处罚意见的当事人 */
	private TextView dsr;
	/** 身份证 */
	private TextView sfzmhm;
	/** 联系方式 */
	private TextView lxfs;
	/** 号牌号码 */
	private TextView hphm;
	/** 号牌种类 */
	private TextView hpzl;
	/** 违法内容 */
	private TextView wfnr;
	/** 处理时间 */
	private TextView clsj;
	/** 违法内容*/
	private Vehiclebreak vehiclebreak;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher);
		
		// 返回按钮
		blackBut = findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);
		
		cljg = (TextView)findViewById(R.id.cljg);
		jdsbh = (TextView)findViewById(R.id.jdsbh);
		dsr = (TextView)findViewById(R.id.dsr);
		sfzmhm = (TextView)findViewById(R.id.sfzmhm);
		lxfs = (TextView)findViewById(R.id.lxfs);
		hphm = (TextView)findViewById(R.id.hphm);
		hpzl = (TextView)findViewById(R.id.hpzl);
		wfnr = (TextView)findViewById(R.id.wfnr);
		clsj = (TextView)findViewById(R.id.clsj);
		// Reads the record from the Intent extras under the key "vehiclebreak"; when it is absent,
		// the text views keep whatever the layout supplies.
		vehiclebreak = (Vehiclebreak) getIntent().getExtras().get("vehiclebreak");
		if(vehiclebreak != null){
			setBreakContent();
		}
	}

	/** 设置违法内容 */
	private void setBreakContent() {
		cljg.setText(vehiclebreak.getCljgmc());
		// The two values are joined directly, with no separator.
		jdsbh.setText(vehiclebreak.getJdsbh()+vehiclebreak.getWsjyw());
		dsr.setText(vehiclebreak.getDsr());
		sfzmhm.setText(vehiclebreak.getJszh());
		hphm.setText(vehiclebreak.getHphm());
		hpzl.setText(vehiclebreak.getCllx());
		
		StringBuffer wfnrStr = new StringBuffer();
		// Each paragraph starts with eight non-breaking spaces as an indent, and each record value
		// is wrapped in a red font tag so it renders highlighted; a null getter value appears as
		// the text null.
		wfnrStr.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;被处罚人所有的机动车")
			.append("于<font color='red'>"+vehiclebreak.getWfsj()+"</font>在")
			.append("<font color='red'>"+vehiclebreak.getWfdz()+"</font>")
			.append("实施<font color='red'>"+vehiclebreak.getWfms()+"</font>违法行为(代码<font color='red'>"+vehiclebreak.getWfxw()+"</font>),")
			.append("违反了<font color='red'>"+vehiclebreak.getWfgd()+"</font>的规定,根据<font color='red'>"+vehiclebreak.getFltw()+"</font>,决定处以")
			.append("<font color='red'>"+vehiclebreak.getFkje()+"</font>元罚款。<br>");
		
		wfnrStr.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;持此电子凭证在十五日内到指定银行的各营业网点缴纳罚款。逾期不缴纳的，每日按罚款数额的<font color='red'>3%</font>加以处罚。");
		wfnr.setText(Html.fromHtml(wfnrStr.toString()));
		String clsjTime = vehiclebreak.getClsj();
		// Only strings longer than 19 characters are reformatted: the first 19 are parsed as
		// yyyy-MM-dd HH:mm:ss and shown as year, month and day, so a 19-character value is shown
		// raw, as is any value whose parse yields null.
		if(clsjTime != null && !"".equals(clsjTime) && clsjTime.length()>19){
			Date time = DateUtil.stringToDate(clsjTime.substring(0,19), "yyyy-MM-dd HH:mm:ss");
			if(time != null){
				clsjTime = DateUtil.dateToString(time, "yyyy年MM月dd日");
			}
		}
		clsj.setText(clsjTime);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// popBackStackImmediate returns false when nothing was popped, so the activity closes only
		// then.
		if(!getSupportFragmentManager().popBackStackImmediate())
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.blackBut:
			finish();
			break;
		}
	}
}
