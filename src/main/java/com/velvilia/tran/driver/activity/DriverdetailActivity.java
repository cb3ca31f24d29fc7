/*
 * Shows the first locally stored driver with masked identifiers and, depending on its verification
 * status, either loads its violation list or offers an edit button. When no driver is stored,
 * onCreate forwards to DriverActivity and finishes. For a verified driver, setScore starts
 * UpdataLincesebreak, and its reply arrives through handler. handler parses the reply with
 * optLinceseView and fills in the score and the payment entry. The d_edit label set in onCreate
 * decides what edits does: it either opens the edit screen or runs ReflashdTask, whose reply
 * reaches refreshHandler and is saved back into driver.
 */
package com.velvilia.tran.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.driver.service.DriverService;
import com.velvilia.tran.driver.service.ReflashdTask;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.breakHandle.activity.LincesebreakActivity;
import com.velvilia.tran.breakHandle.task.UpdataLincesebreak;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverdetailActivity extends ActionBarActivity {

	private TextView d_name;
	private TextView d_zjhm;
	private TextView d_jszh;
	private TextView d_dabh;
	private TextView d_zjcx;
	private TextView d_zxbh;
	private TextView d_yxq;
	private TextView d_score;
	private TextView d_jzzt;
	private TextView d_edit;
	private TextView driver_jk;
	private ImageView d_jyimg;
	// 错误显示区域
	private LinearLayout bd_failed;
	/**
	 * Rebuilt on every successful parse; it holds only the violations whose jkbj is not "1", and
	 * its size becomes the score text.
	 */
	private ArrayList<Surveil> surveilList;
	/**
	 * Starts as the launching intent's extras; jiaokuan reloads it and adds the driver fields
	 * before passing it on.
	 */
	Bundle bundle;
	private TextView error_show;
	private String username;
	private String truename;
	private String dabh;
	private String zjhm;
	private String zxbm;
	/**
	 * The record on screen, shared by both handlers; it is only assigned when the lookup returns
	 * at least one row.
	 */
	Driver driver;
	private DriverService driverService;

	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_detail);
		UserService userService = new UserService(this);
		// Passed to every screen this one opens and stamped onto each parsed Surveil.
		username = userService.getUser().getUsername();
		bundle = this.getIntent().getExtras();

		d_score = (TextView) findViewById(R.id.d_score);
		d_name = (TextView) findViewById(R.id.d_name);
		d_zjhm = (TextView) findViewById(R.id.d_zjhm);
		d_jszh = (TextView) findViewById(R.id.d_jszh);
		d_dabh = (TextView) findViewById(R.id.d_dabh);
		d_zjcx = (TextView) findViewById(R.id.d_zjcx);
		d_zxbh = (TextView) findViewById(R.id.d_zxbh);
		d_yxq = (TextView) findViewById(R.id.d_yxq);
		d_jzzt = (TextView) findViewById(R.id.d_jzzt);
		d_edit = (TextView) findViewById(R.id.d_edit);
		d_jyimg = (ImageView) findViewById(R.id.d_jyimg);
		driver_jk = (TextView) findViewById(R.id.driver_jk);

		driverService = new DriverService(this);
		// "where 1 = 1" matches every row, so when several drivers are stored only the first
		// returned is shown.
		List<Driver> driverList = driverService
				.findDriverByParam("where 1 = 1");
		if (driverList != null && driverList.size() > 0) {
			driver = driverList.get(0);
			truename = driver.getXm();
			dabh = driver.getDabh();
			zjhm = driver.getDriversfzmhm();
			zxbm = driver.getZxbh();
			d_name.setText(driver.getXm());
			// A null value or one of 10 characters or fewer shows "- -"; longer values go through
			// StringUtil.CutOut. d_jszh below shows the same zjhm value.
			d_zjhm.setText(zjhm != null && zjhm.length() > 10 ? StringUtil
					.CutOut(zjhm, 6, 4) : "- -");
			d_jszh.setText(zjhm != null && zjhm.length() > 10 ? StringUtil
					.CutOut(zjhm, 6, 4) : "- -");
			d_dabh.setText(dabh != null && dabh.length() > 5 ? StringUtil
					.CutOut(dabh, 3, 2) : "- -");
			d_zjcx.setText(driver.getZjcx());

			// Unlike the other identifiers, zxbm needs only one character to be passed to CutOut.
			d_zxbh.setText(zxbm != null && zxbm.length() > 0 ? StringUtil
					.CutOut(zxbm, 3, 2) : "- -");
			d_yxq.setText(driver.getYxqz() != null
					&& driver.getYxqz().length() > 0 ? driver.getYxqz() : "- -");
			// Only the empty string becomes "- -"; a null status is passed straight to setText.
			d_jzzt.setText(!"".equals(driver.getDriverzt()) ? driver
					.getDriverzt() : "- -");
			// The label chosen here is read back by edits to pick its action, so the two literals
			// must stay in step with that method.
			if (driver.getDriverstatus().contains("成功")) {
				d_jyimg.setImageResource(R.drawable.yzcg);
				d_edit.setText("刷新");
				d_edit.setClickable(true);
				setScore();
			} else {
				d_jyimg.setImageResource(R.drawable.hzyzsb);
				d_edit.setClickable(true);
				d_edit.setText("编辑");
				driver_jk.setVisibility(View.GONE);
			}
		} else {
			// With no stored driver, the username is handed to DriverActivity and this screen is
			// finished, so the empty detail view is not left behind on the back stack.
			Intent intent = new Intent(this, DriverActivity.class);
			Bundle bundles = new Bundle();
			bundles.putString("username", username);
			intent.putExtras(bundles);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Returns at once; the count arrives later through handler as a message with what 1.
	 */
	private void setScore() {

		UpdataLincesebreak updataLincesebreak = new UpdataLincesebreak(this,
				handler, driver);
		updataLincesebreak.execute();
	}

	/**
	 * Only what 1 is handled. The score is a count of unpaid entries, not a points total: for
	 * example, 3 entries with one jkbj of "1" give "2" and show driver_jk. Empty or missing
	 * jsonData gives "0" and hides driver_jk.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				String jsonData = b.getString("jsonData");
				int wfsize = 0;
				if (jsonData != null && !"".equals(jsonData)) {
					wfsize = optLinceseView(jsonData);
					if (wfsize == 0) {
						driver_jk.setVisibility(View.GONE);
					} else {
						driver_jk.setVisibility(View.VISIBLE);
						driver_jk.setClickable(true);
					}
					d_score.setText(wfsize + "");
				}else{
					driver_jk.setVisibility(View.GONE);
					d_score.setText(0+"");
				}
			default:
				break;
			}
		}
	};

	/**
	 * Returns the number of entries in the violationhis array that are kept, and stores them in
	 * surveilList for later screens.
	 */
	private int optLinceseView(String jsonView) {
		int iLen = 0;
		if (jsonView != null && !"".equals(jsonView)) {

			JSONArray wfjls;
			try {
				// A reply with no "{" is treated as a plain message: it is shown as a toast
				// instead of being parsed.
				if (jsonView != "" && jsonView.indexOf("{") == -1) {
					Toast.makeText(this, jsonView, Toast.LENGTH_LONG).show();
				} else {
					JSONObject obj_res = new JSONObject(jsonView);
					wfjls = obj_res.getJSONArray("violationhis");
					surveilList = new ArrayList<Surveil>();
					for (int i = 0; i < wfjls.length(); i++) {
						String wfjljkbj = wfjls.getJSONObject(i).optString(
								"jkbj");
						// Entries with jkbj "1" are skipped, so they count neither toward the
						// score nor in surveilList.
						if ("1".equals(wfjljkbj)) {
							continue;
						} else {
							Surveil wfs = new Surveil();
							wfs.hphm = wfjls.getJSONObject(i).optString("hphm");
							wfs.fxjgmc = wfjls.getJSONObject(i).optString(
									"fxjgmc");

							wfs.jdsbh = wfjls.getJSONObject(i).optString(
									"jdsbh");
							// Keeps at most the first 19 characters of wfsj.
							String wfsj = wfjls.getJSONObject(i).optString("wfsj");
							// Math.min keeps the substring in range for values shorter than 19
							// characters; those are kept whole.
							wfs.wfsj = wfsj.substring(0, Math.min(19, wfsj.length()));

							wfs.dsr = wfjls.getJSONObject(i).optString("dsr");
							wfs.wfxw = wfjls.getJSONObject(i).optString("wfnr");
							wfs.wfdz = wfjls.getJSONObject(i).optString("wfdz");

							wfs.fkje = wfjls.getJSONObject(i).optString("fkje");
							wfs.wfjf = wfjls.getJSONObject(i).optString(
									"wfjfs");

							// These five fields are read only when present; when a key is absent
							// the field keeps its Surveil default.
							if (wfjls.getJSONObject(i).has("znj")) {
								wfs.znj = wfjls.getJSONObject(i).getString(
										"znj");
							}
							if (wfjls.getJSONObject(i).has("fxjg")) {
								wfs.fxjg = wfjls.getJSONObject(i).getString(
										"fxjg");
							}
							if (wfjls.getJSONObject(i).has("cljg")) {
								wfs.cljg = wfjls.getJSONObject(i).getString(
										"cljg");
							}
							if (wfjls.getJSONObject(i).has("cljgmc")) {
								wfs.cljgmc = wfjls.getJSONObject(i).getString(
										"cljgmc");
							}

							if (wfjls.getJSONObject(i).has("wsjyw")) {
								wfs.wsjyw = wfjls.getJSONObject(i).getString(
										"wsjyw");
							}

							wfs.username = username;

							surveilList.add(wfs);
						}
					}
				}
			} catch (Exception e) {
				// Any JSON error, such as a missing violationhis array, ends the parse and returns
				// 0.
				e.printStackTrace();
				return iLen;
			}
			// iLen stays 0 when no list exists or no entry was kept.
			if (surveilList != null && surveilList.size() > 0) {
				iLen = surveilList.size();
			}
		}
		return iLen;
	}

	public void backto(View v) {
		this.finish();
	}

	/**
	 * Branches on the text currently shown on d_edit. The edit path sends the stored identifiers
	 * to DriverActivity and closes this screen; the refresh path stays here and waits for
	 * refreshHandler.
	 */
	public void edits(View v) {
		if (d_edit.getText().toString().equals("编辑")) {
			Intent intent = new Intent(this, DriverActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("truename", truename);
			intent.putExtra("dabh", dabh);
			intent.putExtra("zjhm", zjhm);
			intent.putExtra("zxbm", zxbm);
			startActivity(intent);
			this.finish();
		} else {
			ReflashdTask reflashdTask = new ReflashdTask(this, refreshHandler,
					username, dabh, zjhm);
			reflashdTask.execute();
		}
	}

	/**
	 * Reuses the original extras and adds the driver fields; note that the zjhm value is sent
	 * under the key jszh.
	 */
	public void jiaokuan(View v) {

		Intent intent = new Intent(this, LincesebreakActivity.class);
		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("jszh", zjhm);
		bundle.putString("dabh", dabh);
		bundle.putString("xm", truename);
		bundle.putString("username", username);
		intent.putExtras(bundle);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Any message carrying data is treated as a reply: three fields are copied into driver and
	 * saved through saveDriver, but only d_zjcx is redrawn.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			if (b != null) {
				String djzsxxdz = b.getString("djzsxxdz");
				String zjcx = b.getString("zjcx");
				String ljjf = b.getString("ljjf");
				driver.setDjzsxxdz(djzsxxdz);
				driver.setZjcx(zjcx);
				driver.setLjjf(ljjf);
				driverService.saveDriver(driver);
				d_zjcx.setText(zjcx);
			}
		}
	};

}
