/*
 * Lets a user look up records by a number typed into a text field, list the results and start
 * payment for unpaid ones. Tapping the query button checks the input length and network, then runs
 * GetList in the background; its JSON result is parsed into Surveil objects in the shared list
 * field, which DefineNumList renders as rows. Each unpaid row's button checks the stored user's
 * real name and mobile before opening JKWebActivity. The back button and back key both go through
 * BlackService.blackMain, and onDestroy cancels a running query.
 */
package com.velvilia.tran.person.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.breaklaws.activity.JKWebActivity;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.welcome.service.BlackService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefNumActivity extends Activity implements View.OnClickListener,
		Constants {
	private final String TAG = DefNumActivity.class.getSimpleName(); // 打印日志
	private EditText getjdsbh_val;
	private ImageButton jdsbh_back, click_qw;
	private GetList getList;

	private ListView jdsbhList;
	/**
	 * Raw list of Surveil objects shared by GetList, which fills it on the UI thread in
	 * onPostExecute, and DefineNumList, which reads it; it is cleared before each new query.
	 */
	private List list;
	private TextView defnumTitle;
	/**
	 * username is read once in onCreate and copied into every parsed Surveil; jdsbh holds the last
	 * trimmed input.
	 */
	private String username, jdsbh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.uc_defnum);
		jdsbh_back = (ImageButton) findViewById(R.id.jdsbhqw_back);
		click_qw = (ImageButton) findViewById(R.id.click_qw);
		jdsbhList = (ListView) findViewById(R.id.defnumqw_list);
		jdsbh_back.setOnClickListener(this);
		click_qw.setOnClickListener(this);
		list = new ArrayList();
		UserService userService = new UserService(this);
		User user = userService.getUser();
		username = user.getUsername();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jdsbhqw_back:
			BlackService blackService = new BlackService(this);
			blackService.blackMain();
			break;
		case R.id.click_qw:
			ListView resultList = new ListView(this);
			// The adapter is detached and the list emptied first, so results from an earlier query
			// neither stay on screen nor merge with the new ones.
			jdsbhList.setAdapter(null);
			list.clear();
			getjdsbh_val = (EditText) findViewById(R.id.jdsbh_val);
			jdsbh = getjdsbh_val.getText().toString().trim();
			// Only input longer than 14 characters is sent: a 14-character number is rejected with
			// a toast, while a 15-character one goes on to the network check.
			if (jdsbh.length() > 14) {
				if (new CheckNetWork(this)
						.isConnectToInternet()) {
					getList = new GetList();
					getList.execute(new String[] { jdsbh });
				} else {
					Toast.makeText(this, "网络异常，请检查网络连接",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入有效的决定书编号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key is consumed and handled like the back button; every other key falls through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BlackService blackService = new BlackService(this);
			blackService.blackMain();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private class GetList extends AsyncTask<String, String, String> {

		/**
		 * Created along with the task so that onDestroy can reach and dismiss it if the activity
		 * closes mid-query.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				DefNumActivity.this);

		@Override
		protected void onPreExecute() {

			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("查询中...请稍后");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String string) {
			dialog.dismiss();
			// A null or empty result is reported as a timeout. That includes the empty string
			// doInBackground returns when encoding fails.
			if (string != null && !string.isEmpty()) {
				// A result without a colon is not parsed as JSON and instead shows the
				// not-yet-available toast.
				if (string.contains(":")) {
					try {
						JSONObject jsonObj = new JSONObject(string);
						Log.i("chyy", "返回的Json串：" + jsonObj.toString());
						// A "message" key takes priority: its text is shown and any "violation"
						// array in the same object is ignored.
						if (jsonObj.has("message")) {
							Toast.makeText(DefNumActivity.this,
									jsonObj.getString("message"),
									Toast.LENGTH_SHORT).show();

						} else if (jsonObj.has("violation")) {
							if (jsonObj.length() > 0) {
								JSONArray jArray = jsonObj
										.getJSONArray("violation");
								// getString throws if any listed key is missing in an entry. That
								// jumps to the catch below, so entries added before it stay in the
								// list but no adapter is set.
								for (int i = 0; i < (jArray.length()); i++) {
									String jdsbh = jArray.getJSONObject(i)
											.getString("jdsbh");
									String hphm = jArray.getJSONObject(i)
											.getString("hphm");
									String cljg = jArray.getJSONObject(i)
											.getString("cljg");
									String fxjg = jArray.getJSONObject(i)
											.getString("fxjg");
									String fxjgmc = jArray.getJSONObject(i)
											.getString("fxjgmc");
									String cljgmc = jArray.getJSONObject(i)
											.getString("cljgmc");
									String wsjyw = jArray.getJSONObject(i)
											.getString("wsjyw");
									String znj = jArray.getJSONObject(i)
											.getString("znj");
									String fkje = jArray.getJSONObject(i)
											.getString("fkje");
									String wfsj = jArray.getJSONObject(i)
											.getString("wfsj");
									String wfdz = jArray.getJSONObject(i)
											.getString("wfdz");
									String jkbj = jArray.getJSONObject(i)
											.getString("jkbj");
									String dsr = jArray.getJSONObject(i)
											.getString("dsr");
									String wfnr = jArray.getJSONObject(i)
											.getString("wfnr");
									Surveil surveil = new Surveil();
									surveil.username = username;
									surveil.jdsbh = jdsbh;
									surveil.hphm = hphm;
									surveil.cljg = cljg;
									surveil.fxjg = fxjg;
									surveil.fxjgmc = fxjgmc;
									surveil.cljgmc = cljgmc;
									surveil.wsjyw = wsjyw;
									surveil.wfdz = wfdz;
									surveil.wfsj = wfsj;
									surveil.znj = znj;
									surveil.fkje = fkje;
									surveil.jkbj = jkbj;
									surveil.dsr = dsr;
									list.add(surveil);
								}
								// The adapter is attached only when at least one entry was parsed,
								// so an empty array leaves the list blank with no message.
								if (list.size() > 0 && list != null) {

									jdsbhList
											.setAdapter(new DefineNumList());

								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(DefNumActivity.this, "数据解析异常，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DefNumActivity.this, "您交通违法所在地尚未开通违法信息查询",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(DefNumActivity.this, "请求超时，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String res = "";
			String jdsbh;
			try {
				// UTF-8 is a charset every Java platform must support, and encoding makes
				// characters such as spaces or & safe inside the query string.
				jdsbh = URLEncoder.encode(params[0], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return res;
			}
			String url = "http://api.example/"
					+ "andriod.do?action=listbyjdsbh&jdsbh="
					+ jdsbh;
			// The logged value comes from its own call to HttpUtil.queryStringForGet, so the URL
			// is requested once for the log and again on the next line, which supplies the
			// returned result.
			Log.i("chyy", "请求超时返回结果" + HttpUtil.queryStringForGet(url, 5));
			res = HttpUtil.queryStringForGet(url, 10);
			return res;
		}
	}

	private class DefineNumList extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the shared list, so rows appear only after the list is filled
			// and the adapter set.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and each position maps straight to the
			// list entry at that index.
			final Surveil surveil = (Surveil) list.get(position);
			View view = View.inflate(DefNumActivity.this,
					R.layout.uc_defnum_items, null);
			TextView jdsbh = (TextView) view
					.findViewById(R.id.jdsbh_ite);
			TextView cjjg = (TextView) view
					.findViewById(R.id.cjjg_ite);
			TextView wfsj = (TextView) view
					.findViewById(R.id.wfsj_ite);
			TextView wfdz = (TextView) view
					.findViewById(R.id.wfdd_ite);
			TextView fkje = (TextView) view
					.findViewById(R.id.fkje_ite);
			TextView jdsbh_num = (TextView) view
					.findViewById(R.id.jdsbh_num);
			TextView immPay = (TextView) view.findViewById(R.id.immpay);
			// A jkbj value of "1" marks the entry as paid: the button is greyed out and its text
			// changed, and no click listener is attached.
			if (surveil.jkbj.equals("1")) {
				immPay.setClickable(false);
				immPay.setBackgroundColor(Color.parseColor("#dfdfdf"));
				immPay.setText("已交款");
			} else {
				final String hphm = surveil.hphm;
				immPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserService userService = new UserService(
								DefNumActivity.this);
						User user = userService.getUser();
						String realname = user.getRealname();
						String mobilephonet = user.getMobile();
						// Payment requires both a real name and a mobile number on the stored
						// user. If either is empty, the dialog's button opens BaseInfoActivity
						// with type "userifonupdate" and closes this screen.
						if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(mobilephonet) ) {
							AlertDialog.Builder builder = new AlertDialog.Builder(DefNumActivity.this);
							builder.setTitle("提示信息");
							builder.setMessage("请完善个人信息：真实姓名、手机号码必须填写再缴款。");
							builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent it = new Intent(DefNumActivity.this, BaseInfoActivity.class);
									it.putExtra("type", "userifonupdate");
									startActivity(it);
									finish();
								}
							});
							builder.create().show();
						}else{
							// Only plate numbers whose first character is 云 open the payment
							// screen. The Surveil is passed as the "obj" extra, which putExtra
							// accepts only for Serializable or Parcelable values.
							if (hphm.substring(0, 1).equals("云")) {
								Intent intent = new Intent(DefNumActivity.this,
										JKWebActivity.class);
								intent.putExtra("obj", surveil);
								startActivity(intent);
							} else {
								Toast.makeText(DefNumActivity.this,
										"暂只支持云南交款,其他省份近期开通！",
										Toast.LENGTH_SHORT).show();
							}
						}
						
					}
				});
			}
			// Rows are numbered from one, so position 0 shows "1".
			jdsbh_num.setText("" + (position + 1));
			jdsbh.setText(surveil.jdsbh);
			cjjg.setText(surveil.fxjgmc);
			wfsj.setText(surveil.wfsj);
			wfdz.setText(surveil.wfdz);
			fkje.setText(surveil.fkje + "元");

			return view;
		}

	}

	private void spandTimeMethod() {
		try {
			// Blocks whichever thread calls it for 2000 ms. An interruption is printed and the
			// method returns early.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// The task is cancelled only while it is still pending or running. Dismissing its dialog
		// here keeps the spinner from outliving the activity's window.
		if (getList != null && getList.getStatus() != AsyncTask.Status.FINISHED) {
			getList.cancel(true);
			getList.dialog.dismiss();
		}
		super.onDestroy();
	}

}
