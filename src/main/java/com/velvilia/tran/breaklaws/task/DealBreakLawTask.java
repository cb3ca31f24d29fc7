/*
 * Submits a confirmation request for one violation record off the UI thread and shows a loading
 * dialog while it runs. It then acts on the JSON reply. The endpoint is chosen by the first
 * character of the plate number. A success either updates local records or opens VoucherActivity
 * with handling details copied into the record. A failure shows the server message, and a parse
 * error shows a timeout message; confirming either dialog closes the activity.
 */
package com.velvilia.tran.breaklaws.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velvilia.tran.breaklaws.activity.VoucherActivity;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;
import com.velvilia.tran.dao.BreakLawsDao;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.MessageDialog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DealBreakLawTask extends AsyncTask<String, String, String> implements Constants{

	/**加载进度条*/
	private  Dialog dialog;
	/**
	 * Kept whole because onPostExecute writes the reply fields into it and passes it on to
	 * VoucherActivity.
	 */
	private final Surveil surveil;
	String xh;
	String sfzmhm;
	String dsr;
	String cfd;
	String hpzl;
	String hphm;
	String cjjg;
	String wfxw;
	String fkje;
	String wfdd1;
	String lddm1;
	String ddms1;
	String cjfs;
	String wfsj1;
	String username;
	Activity activity;
	/**
	 * Every field is read here on the calling thread, so doInBackground works only from these
	 * copies.
	 */
	public DealBreakLawTask(Surveil surveil,Activity activity){
		this.surveil = surveil;
		
		this.xh = surveil.xh; 
		this.sfzmhm = surveil.sfzmhm; 
		this.dsr = surveil.dsr; 
		this.cfd = surveil.cfd; 
		this.hpzl = surveil.hpzl; 
		this.hphm = surveil.hphm; 
		this.cjjg = surveil.cjjg; 
		this.wfxw = surveil.wfxw; 
		this.fkje = surveil.fkje; 
		this.wfdd1 = surveil.wfdd1; 
		this.lddm1 = surveil.lddm1; 
		this.ddms1 = surveil.ddms1; 
		this.cjfs = surveil.cjfs; 
		this.wfsj1 = surveil.wfsj1; 
		this.username = surveil.username; 
		this.activity = activity;
		
	}
	@Override
	protected String doInBackground(String... params) {
		String validateURL = null;
		// hphm must be non-empty, because substring(0,1) throws otherwise. The "云" branch sends
		// dsr under the parameter name syr, while the other branch sends it as dsr.
		if(hphm.substring(0,1).equals("云")){//云南处理
			validateURL = "http://api.example/andriod.do?action=ynvioconfirm&" + "xh="+encode(xh)+"&sfzmhm="+encode(sfzmhm)+"&syr="+encode(dsr)+"&cfd="+encode(cfd)+"&hpzl="+
			encode(hpzl)+"&hphm="+encode(hphm)+"&cjjg="+encode(cjjg)+"&wfxw="+encode(wfxw)+"&fkje="+encode(fkje)+"&wfdd1="+encode(wfdd1)+
			"&lddm1="+encode(lddm1)+"&ddms1="+encode(ddms1)+"&cjfs="+encode(cjfs)+"&wfsj1="+encode(wfsj1)+
			"&username="+encode(username);
		}else{//其他省份
				validateURL = "http://api.example/andriod.do?action=vioconfirm&" + "xh="+encode(xh)+"&sfzmhm="+encode(sfzmhm)+"&dsr="+encode(dsr)+"&cfd="+encode(cfd)+"&hpzl="+
				encode(hpzl)+"&hphm="+encode(hphm)+"&cjjg="+encode(cjjg)+"&wfxw="+encode(wfxw)+"&fkje="+encode(fkje)+"&wfdd1="+encode(wfdd1)+
				"&lddm1="+encode(lddm1)+"&ddms1="+encode(ddms1)+"&cjfs="+encode(cjfs)+
				"&username="+encode(username)+"&wfsj1="+encode(wfsj1);
			 
		}
		// Whatever HttpUtil returns, including null, goes straight to onPostExecute.
		return HttpUtil.queryStringForGet(validateURL,0);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown before the background work starts and dismissed first in onPostExecute, whatever
		// the result.
		dialog = MessageDialog.createLoadingDialog(activity,"数据加载中，请稍后....");
		dialog.show();
	}  
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dialog.dismiss();
		// A null or empty reply only dismisses the loading dialog. No message is shown and the
		// activity stays open.
		if (result!=null) {
			if(!"".equals(result)){
				try {
					JSONObject json = new JSONObject(result); 
					// JSONObject.get throws JSONException when a key is absent, so a missing code
					// or message falls to the timeout dialog below.
					String jc = json.get("code").toString();
					String jm = json.get("message").toString();
					// A "琼" plate with code "0" gets no voucher screen. Only the toast appears,
					// and the local records for that plate and plate type are updated.
					if(surveil.hphm.substring(0,1).equals("琼") && jc.equals("0")){//海南处理
						Toast.makeText(activity, "省交通违法网上自助处理采用人工方式，我们将在24小时内完成处理，请您随时关注。", Toast.LENGTH_LONG).show();
						BreakLawsDao breakLawsDao = new BreakLawsDao("jdcwf_recorder",activity);
						BreakLawService service = new BreakLawService(breakLawsDao);
						service.updateBreakLaws(surveil.hphm,surveil.hpzl);
					}else if (jc.equals("0")) {//除海南外,其他省份处理区分了云南和其他省份
						// On success the message field carries the value stored as jdsbh.
						surveil.jdsbh = jm;
						String hphm =surveil.hphm;
						String prov = hphm.substring(0,1);//取得省份
						// All six keys must be present, or the catch below runs and no voucher is
						// opened.
						String cljg=json.get("cljg").toString();
						String jbr=json.get("jbr").toString();
						String cljgmc=json.get("cljgmc").toString();
						String fyjg=json.get("fyjg").toString();
						String ssjg=json.get("ssjg").toString();
						String bank=json.get("bank").toString();
						 	if(prov.equals("云")){//云南处理
						 		surveil.cljg = cljg;
								surveil.jbr = jbr;
								surveil.cljgmc = cljgmc;
								surveil.fyjg = fyjg;
								surveil.ssjg = ssjg;
								surveil.bank = bank;
					    		Intent it = new Intent(activity,VoucherActivity.class);
								it.putExtra("surveil", surveil);
								// visibleinfo is "0" for "云" plates and "1" for every other
								// province. It is the only difference between the two branches.
								it.putExtra("visibleinfo", "0");
								activity.startActivity(it);
								
							}else{//其他省份
								surveil.cljg = cljg;
								surveil.jbr = jbr;
								surveil.cljgmc = cljgmc;
								surveil.fyjg = fyjg;
								surveil.ssjg = ssjg;
								surveil.bank = bank;
								Intent it = new Intent(activity,VoucherActivity.class);
								it.putExtra("surveil", surveil);
								it.putExtra("visibleinfo", "1");
								activity.startActivity(it);
							}
							
					} else {
						// Any non-"0" code shows the server's message. Pressing OK finishes the
						// activity.
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示信息");
						builder.setMessage(jm);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
					
					
				} catch (Exception e) {
					// Reached on malformed JSON or a missing key. The message shown is the timeout
					// text, whatever the cause.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示信息");
					builder.setMessage("抱歉，处理超时！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
	}

}
