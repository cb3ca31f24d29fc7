/*
 * Looks up a traffic-violation decision by its number and shows the first matching record,
 * enabling a pay button when it is unpaid. A 16-character number passed in the launching intent
 * under "number" starts a query at once; otherwise the search button reads the text field. Each
 * query runs in a GetList task: the background step fetches the server reply over HTTP, and the UI
 * step parses the JSON, fills the result views and wires the pay button. The pay button sends
 * logged-out users to login and others to the payment screen with the number. The jdsbh field
 * holds the number used by both the query and the payment intent, and onDestroy cancels an
 * unfinished task and closes its dialog.
 */
package com.velvilia.tran.person.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.breakHandle.activity.BreakPay;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.user.UserActivity;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JdsbhActivity extends Activity implements View.OnClickListener,Constants{
	private ImageButton jdsbh_back,click_qw;
	private EditText getjdsbh_val;
	/**
	 * Decision number of the latest query; it is set before a task starts and read again when the
	 * pay button is tapped, so the payment screen receives the last searched number.
	 */
	private String jdsbh = null;

	private CheckNetWork checkNetWork;
	/**
	 * Most recent query task, checked by onDestroy; a new search replaces this reference with a
	 * fresh task.
	 */
	private GetList getList;
	/**
	 * Container of the result views; hidden when the server returns a message or the reply fails
	 * to parse, shown when a violation arrives.
	 */
	private LinearLayout j_lay;
	private TextView j_hphm, j_dsr, j_fxjg, j_jnje, j_jkzt,
			j_wfdz, j_wfms,j_wfnr, j_wfsj, j_znj;
	private Button j_jk;


	private String username;
	private List list;



	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.uc_jdsbh);
	        jdsbh_back = (ImageButton)findViewById(R.id.j_back);
	        click_qw = (ImageButton)findViewById(R.id.click_qw);
	        getjdsbh_val = (EditText)findViewById(R.id.jdsbh_val);
	        jdsbh_back.setOnClickListener(this);
	        click_qw.setOnClickListener(this);
	        j_hphm = (TextView)findViewById(R.id.j_hphm);
	        j_dsr = (TextView)findViewById(R.id.j_dsr);//当事人
	        j_fxjg = (TextView) findViewById(R.id.j_fxjg);
	        j_jnje = (TextView) findViewById(R.id.j_jnje);//缴纳金额
	        j_jkzt = (TextView) findViewById(R.id.j_jkzt);//缴款状态
	        j_wfdz = (TextView) findViewById(R.id.j_wfdz);//违法地址
	        j_wfms = (TextView) findViewById(R.id.j_wfms);//违法描述
	        j_wfnr = (TextView) findViewById(R.id.j_wfnr);//违法内容
	        j_wfsj = (TextView) findViewById(R.id.j_wfsj);//违法时间
	        j_znj = (TextView) findViewById(R.id.j_znj);
	        j_jk = (Button) findViewById(R.id.j_jk);
	        j_lay = (LinearLayout) findViewById(R.id.j_lay);//包含结果的线性布局


	        checkNetWork = new CheckNetWork(this);

	        //传入16位决定书编号时自动查询
			Bundle b =getIntent().getExtras();
			String number = null;
			// Extras may be absent, in which case number stays null and no query starts
			// automatically.
			if(b !=null){
				number = b.getString("number");
			}
			// Only an exact 16-character number triggers the automatic query; the text field is
			// filled so a later manual search reuses it.
			if(number != null && number.length() == 16){
				getjdsbh_val.setText(number);
				jdsbh = number;
				//动态获取判断是否有网络连接
				if (checkNetWork.isConnectToInternet()) {
					getList = new GetList();
					getList.execute(new String[]{jdsbh});
				} else {
					Toast.makeText(this, "网络异常，请检查网络可用时点击搜索重试。", Toast.LENGTH_SHORT).show();
				}
			}
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.click_qw:
			// Input is trimmed before the length check, so surrounding spaces don't count toward
			// it.
			jdsbh = getjdsbh_val.getText().toString().trim();
			//获取系统的输入管理对象
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
			        .getSystemService(JdsbhActivity.INPUT_METHOD_SERVICE);
			//隐藏软键盘
			imm.hideSoftInputFromWindow(click_qw.getWindowToken(), 0);

				// Manual searches accept any number longer than 14 characters, e.g. 15 or 16;
				// shorter input gets the invalid-number toast without any network check.
				if(jdsbh.length()>14){
					if (new CheckNetWork(this).isConnectToInternet()) {// 判断网络可用则执行查询
					getList = new GetList();
					getList.execute(new String[]{jdsbh});
				} else {
						Toast.makeText(this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入有效的决定书编号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.j_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean  result ;
		// Back closes the screen directly and reports the key event as consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			result = true;
			finish();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void spandTimeMethod(){

	    try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

  /**
   * 按决定书编号查询违法信息的异步任务
   */
private class GetList extends AsyncTask<String, String, String>{
	  /**
	   * Each task owns its own loading dialog; onDestroy reaches it through the task to dismiss
	   * it.
	   */
	  private final Loding dialog = new Loding(JdsbhActivity.this);

		/**
		 * Runs on the UI thread before the request; the dialog can be dismissed with back but not
		 * by touching outside it.
		 */
		@Override
		protected void onPreExecute() {
	         dialog.setCancelable(true);
	         dialog.setCanceledOnTouchOutside(false);
	         dialog.setMessage("查询中...请稍后");
	         dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog closes first on every outcome. A null or empty reply is treated as a
			// timeout: the pay button is greyed and its listener removed.
			dialog.dismiss();
			if(result ==null || result ==""){
				j_jk.setOnClickListener(null);
				j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
				j_jk.setTextColor(getResources().getColor(R.color.gray));
				Toast.makeText(JdsbhActivity.this, "请求超时，请检查网络连接", Toast.LENGTH_SHORT).show();
			}else{
				//判断是否包含json数据
				if(result.contains(":")){
					try {
		            	JSONObject jsonObj=new JSONObject(result);
		            	Log.i("tester","返回的Json串："+jsonObj.toString());

		            	// A message key carries the server's own notice; its text is shown and the
		            	// result area is hidden.
		            	if(jsonObj.has("message")){
		            		j_lay.setVisibility(View.GONE);
		            		j_jk.setOnClickListener(null);
		            		j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
		            		j_jk.setTextColor(getResources().getColor(R.color.gray));
		            		Toast.makeText(JdsbhActivity.this, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
		            	}else if(jsonObj.has("violation")&& jsonObj.length()>0){
		            		j_lay.setVisibility(View.VISIBLE);

		        			//获取violation json串
		        			JSONArray arry = jsonObj.getJSONArray("violation");
	                		String hphm = arry.getJSONObject(0).getString("hphm");
	            			String fxjg = arry.getJSONObject(0).getString("fxjg");
	            			String znj = arry.getJSONObject(0).getString("znj");
	            			String fkje = arry.getJSONObject(0).getString("fkje");
	            			String wfsj = arry.getJSONObject(0).getString("wfsj");
	            			String wfdz = arry.getJSONObject(0).getString("wfdz");
	            			String jkbj = arry.getJSONObject(0).getString("jkbj");
	            			String dsr = arry.getJSONObject(0).getString("dsr");
	            			String wfnr = arry.getJSONObject(0).getString("wfnr");
	            			String wfms = arry.getJSONObject(0).getString("wfms");
	                		j_hphm.setText(hphm);

	                		//去掉.0转换时间
	                		if(wfsj!=""&&wfsj.contains(".")){
	                			// Drops the last two characters, e.g. "08:15:00.0" becomes
	                			// "08:15:00"; a value without a dot is shown as empty.
	                			wfsj = wfsj.substring(0,wfsj.length()-2);
	                		}else{
	                			wfsj="";
	                		}

	                		j_wfsj.setText(wfsj);
	                		j_wfnr.setText(wfnr);
	                		j_wfms.setText(wfms);
	                		j_wfdz.setText(wfdz);
	                		j_fxjg.setText(fxjg);
	                		j_jnje.setText(fkje);
	                		j_znj.setText(znj);
	                		// Only "1" displays as paid; any other value shows as unpaid.
	                		j_jkzt.setText(jkbj.equals("1")?"已缴款":"未缴款");
	                		j_dsr.setText(dsr);

	                		//根据缴款状态设置缴款按钮
	                		if("0".equals(jkbj)){
	                			j_jk.setBackgroundResource(R.drawable.green_corners_button);
	                			j_jk.setTextColor(getResources().getColor(R.color.white));
	                			j_jk.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										//判断用户是否已登录
										UserService userService = new UserService(JdsbhActivity.this);
										// Login state is read each time the button is tapped, not
										// when the result arrives.
										User user=userService.getUser();

										if(user==null){//没有登录
											//弹出登录提示窗口
											TranAlert builder=new TranAlert(JdsbhActivity.this);
											builder.setTitle("提示信息");
											builder.setMessage("您还没有登陆，登陆后可进行缴款。");
											builder.setButton("确定",new View.OnClickListener(){
												@Override
												public void onClick(View v) {
															// This activity is not finished here, so its result
															// stays underneath the login screen.
															Intent it = new Intent(JdsbhActivity.this, UserActivity.class);
															startActivity(it);
												}
											});
											builder.show();
										}else{
											Intent intent = new  Intent(JdsbhActivity.this,BreakPay.class);
											//传递决定书编号
											intent.putExtra("jdsbh", jdsbh);
											startActivity(intent);
										}

									}
								});
	                		}else{
	                			j_jk.setOnClickListener(null);
	                			j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
	                			j_jk.setTextColor(getResources().getColor(R.color.gray));
	                		}
		            		}
					}catch(JSONException e) {
			    		e.printStackTrace();
			    		j_lay.setVisibility(View.GONE);
			    		Toast.makeText(JdsbhActivity.this, "查询结果异常，请稍后重试", Toast.LENGTH_SHORT).show();
			    		j_jk.setOnClickListener(null);
                		j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
                		j_jk.setTextColor(getResources().getColor(R.color.gray));
					}
				}
				else{
					// A reply without a colon is taken as a plain answer meaning the region offers
					// no lookup.
					j_jk.setOnClickListener(null);
            		j_jk.setBackgroundResource(R.drawable.gray_corners_button_1);
            		j_jk.setTextColor(getResources().getColor(R.color.gray));
            		Toast.makeText(JdsbhActivity.this, "您交通违法所在地尚未开通违法信息查询", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String js = params[0];
			// Both callers pass at least 15 characters, so this range holds; a 16-character number
			// loses its last character before it is sent.
			js = js.substring(0, 15);
			String url = "http://api.example/andriod.do?action=listbyjdsbh&jdsbh=" + js;
			// The request is issued twice: the result of a call with second argument 5 is only
			// logged, and the returned reply comes from a separate call with 10.
			Log.i("tester", "请求超时返回结果"+HttpUtil.queryStringForGet(url,5));
			return HttpUtil.queryStringForGet(url,10);
		}

	}

/**
 * 取消尚未完成的查询任务
 */
@Override
protected void onDestroy() {
	// A pending or running task is cancelled so onPostExecute does not touch views of a destroyed
	// activity, and its dialog is closed so no window stays attached.
	if(getList != null && getList.getStatus() !=AsyncTask.Status.FINISHED){
		getList.cancel(true);
		getList.dialog.dismiss(); }
	super.onDestroy();

}



}
