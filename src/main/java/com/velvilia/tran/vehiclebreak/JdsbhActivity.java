/*
 * Looks up a traffic penalty decision by its number and shows the first violation the server
 * returns, with a pay button that is live only for unpaid cases. A search starts either from
 * onCreate, when the launching intent carries a 16-character "number" extra, or from the search
 * button once the typed text is long enough. Either path runs a GetList task, which shows a
 * loading dialog, fetches JSON over HTTP in the background and then fills the text views or greys
 * out the pay button. onDestroy cancels a task that is still running and closes its dialog.
 */
package com.velvilia.tran.vehiclebreak;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.BreakPay;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 决定书编号查询
 *
 */
public class JdsbhActivity extends Activity implements View.OnClickListener,Constants{
	private ImageButton click_qw;
	private TextView j_hphm,j_dsr,j_fxjg,j_jnje,j_jkzt,j_wfdz,j_wfms,j_wfnr,j_wfsj,j_znj;
	private EditText getjdsbh_val;
	private ImageButton jdsbh_back;
	/**
	 * Holds the last decision number searched, set just before each GetList is started.
	 */
	private String jdsbh = null;
	private Button j_jk;
	private CheckNetWork checkNetWork;
	//搜索违章任务
	private GetList getList;
	private List list;
	private String username;
	private LinearLayout j_lay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.uc_jdsbh);
		jdsbh_back=(ImageButton)findViewById(R.id.j_back);
		click_qw=(ImageButton)findViewById(R.id.click_qw);
		getjdsbh_val=(EditText)findViewById(R.id.jdsbh_val);
		jdsbh_back.setOnClickListener(this);
		click_qw.setOnClickListener(this);
		j_hphm=(TextView)findViewById(R.id.j_hphm);//车牌号码
		j_dsr=(TextView)findViewById(R.id.j_dsr);//当事人
		j_fxjg=(TextView)findViewById(R.id.j_fxjg);
		j_jnje=(TextView)findViewById(R.id.j_jnje);//交纳金额
		j_jkzt=(TextView)findViewById(R.id.j_jkzt);//缴款状态
		j_wfdz=(TextView)findViewById(R.id.j_wfdz);//违法地点
		j_wfms=(TextView)findViewById(R.id.j_wfms);//违法描述
		j_wfnr=(TextView)findViewById(R.id.j_wfnr);//违法内容
		j_wfsj=(TextView)findViewById(R.id.j_wfsj);//违法时间
		j_znj=(TextView)findViewById(R.id.j_znj);
		j_jk=(Button)findViewById(R.id.j_jk);//缴款
		j_lay=(LinearLayout)findViewById(R.id.j_lay);
		checkNetWork = new CheckNetWork(this);
		//接受车违法的信息，传过来的
		String number = null;
		Bundle b =getIntent().getExtras();
		if(null != b){
			number = b.getString("number");
		}
		// Only an exact 16-character number triggers an automatic search; any other length leaves
		// the field empty and waits for the user.
		if(null != number && number.length() ==16){
			getjdsbh_val.setText(number);
			jdsbh = number;
			if (checkNetWork.isConnectToInternet()) {
				getList = new GetList() ;
				getList.execute(jdsbh);
			}else{
				Toast.makeText(JdsbhActivity.this, "网络异常，请检查网络可用时点击搜索重试。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.j_back:
			this.finish();
			break;
		case R.id.click_qw:
			// Trimmed so that surrounding spaces neither count towards the length check nor reach
			// the query URL.
			jdsbh = getjdsbh_val.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(click_qw.getWindowToken(), 0);
			//不够15位不进行查询
			if (jdsbh.length() > 14) {
				if(new CheckNetWork(this).isConnectToInternet()){
					getList = new GetList();
					getList.execute(jdsbh);
				}else{
					Toast.makeText(JdsbhActivity.this,"网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(JdsbhActivity.this,"请输入有效的决定书编号",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/* 获取Key事件
	 * 返回键直接关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Blocks the calling thread for 2000 ms; it is called only from doInBackground, so the UI
	 * thread is not held and the loading dialog stays up about two seconds after the response
	 * arrives.
	 */
	private void spandTimeMethod() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// A cancelled task never reaches onPostExecute, so its dialog is dismissed here or it
		// would stay on a destroyed window.
		if (getList != null && getList.getStatus() != AsyncTask.Status.FINISHED) {
			getList.cancel(true);
			getList.dialog.dismiss();
		}
		super.onDestroy();
	}
	private class GetList extends AsyncTask<String, String, String> {
		/**
		 * Created with the task, so each search has its own dialog, which onPostExecute or
		 * onDestroy closes.
		 */
		private final Loding dialog = new Loding(JdsbhActivity.this);
		/**
		 * Keeps the full number as passed in (for example all 16 characters), while the URL gets
		 * only the first 15; the pay screen receives this full value.
		 */
		private String queriedJdsbh;
		@Override
		protected void onPreExecute() {
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("查询中...请稍后");
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String jdsbh = params[0];
			queriedJdsbh = jdsbh;
			// Only the first 15 characters are sent, so a 16-character number and its 15-character
			// prefix give the same query.
			String url = "http://api.traffic.example/andriod.do?action=listbyjdsbh&jdsbh="+Uri.encode(jdsbh.substring(0, 15));
			Log.i("chyy", "请求超时返回结果"+HttpUtil.queryStringForGet(url,5 ));
			String result = HttpUtil.queryStringForGet(url,10 );
			spandTimeMethod();
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A null or empty result is reported as a timeout in the final else branch.
			if(null !=result && !"".equals(result)){
				// Text without a colon cannot be a JSON object with keys, so it is reported as a
				// region that has no violation lookup yet.
				if(result.contains(":")){
					try {
						JSONObject jsonObject = new JSONObject(result);
						Log.i("chyy", "返回的Json串："+jsonObject.toString());
						// An error reply carrying a "message" key hides the result panel, unhooks
						// and greys the pay button, and shows the server's text.
						if(jsonObject.has("message")){//服务器端所抛异常返回的JSON
							j_lay.setVisibility(View.GONE);
							j_jk.setOnClickListener(null);
							j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
							j_jk.setTextColor(getResources().getColor(R.color.gray));
							Toast.makeText(JdsbhActivity.this, jsonObject.getString("message"),
									Toast.LENGTH_SHORT).show();
						}
						else if(jsonObject.has("violation")){
							int length = jsonObject.length();
							if(length > 0){
								j_lay.setVisibility(View.VISIBLE);
								JSONArray jsonArray = jsonObject.getJSONArray("violation");
								//车牌号码
								String hphm = jsonArray.getJSONObject(0).getString("hphm");
								String fxjg = jsonArray.getJSONObject(0).getString("fxjg");
								//滞纳金额
								String znj = jsonArray.getJSONObject(0).getString("znj");
								//交纳金额
								String fkje = jsonArray.getJSONObject(0).getString("fkje");
								//违法时间
								String wfsj = jsonArray.getJSONObject(0).getString("wfsj");
								//违法地点
								String wfdz = jsonArray.getJSONObject(0).getString("wfdz");
								//缴款状态
								String jkbj  = jsonArray.getJSONObject(0).getString("jkbj");
								String dsr  = jsonArray.getJSONObject(0).getString("dsr");
								String wfnr  = jsonArray.getJSONObject(0).getString("wfnr");
								String wfms  = jsonArray.getJSONObject(0).getString("wfms");
								j_hphm.setText(hphm);
								// A time with a fractional part loses its last two characters,
								// e.g. "12:30:00.0" becomes "12:30:00"; a time without "." is
								// shown as empty.
								j_wfsj.setText(wfsj !="" && wfsj.contains(".") ?wfsj.substring(0, wfsj.length()-2) :"");
								j_wfnr.setText(wfnr);
								j_wfms.setText(wfms);
								j_wfdz.setText(wfdz);
								j_fxjg.setText(fxjg);
								j_jnje.setText(fkje);
								j_znj.setText(znj);
								// "1" reads as paid and every other value as unpaid, but the
								// button below is enabled only for exactly "0"; any other value
								// shows unpaid with a grey, inactive button.
								j_jkzt.setText(jkbj.equals("1")?"已缴款":"未缴款");
								j_dsr.setText(dsr);
								if("0".equals(jkbj)){//未缴款
									j_jk.setBackgroundResource(R.drawable.green_corners_button);
									j_jk.setTextColor(getResources().getColor(R.color.white));
									j_jk.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Login is checked when the button is pressed rather
											// than when results are shown, so logging in elsewhere
											// takes effect without a new search.
											UserService userService = new UserService(JdsbhActivity.this);
											User user = userService.getUser();
											if(user == null){
												TranAlert builder = new TranAlert(JdsbhActivity.this);
												builder.setTitle("提示信息");
												builder.setMessage("您还没有登陆，登陆后可进行缴款。");
												builder.setButton("确定", new View.OnClickListener() {  
									            	@Override  
									                public void onClick(View view) {
									                	// Opens the login screen on top of this one, so the
									                	// user comes back to the same results afterwards.
									                	Intent it = new Intent(JdsbhActivity.this,UserActivity.class);
									            		startActivity(it);
									                }  
									            });
												builder.show();
											} else {
												//进行缴款
												Intent intent = new Intent(JdsbhActivity.this, BreakPay.class);
												intent.putExtra("jdsbh", queriedJdsbh);
												startActivity(intent);
											}
										}
									});
								}else{//已缴款
									j_jk.setOnClickListener(null);
									j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
									j_jk.setTextColor(getResources().getColor(R.color.gray));
									
								}
							}
							
						}
						
					} 
					catch (JSONException e) {
						// Any parse failure hides the result panel and disables payment, so
						// nothing from an earlier search stays payable.
						e.printStackTrace();
						j_lay.setVisibility(View.GONE);
						Toast.makeText(JdsbhActivity.this, "查询结果异常，请稍后重试", Toast.LENGTH_SHORT).show();
						j_jk.setOnClickListener(null);
						j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
						j_jk.setTextColor(getResources().getColor(R.color.gray));
					}
				
				}else{
					j_jk.setOnClickListener(null);
					j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
					j_jk.setTextColor(getResources().getColor(R.color.gray));
					Toast.makeText(JdsbhActivity.this, "您交通违法所在地尚未开通违法信息查询", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				j_jk.setOnClickListener(null);
				j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
				j_jk.setTextColor(getResources().getColor(R.color.gray));
				Toast.makeText(JdsbhActivity.this, "请求超时，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
