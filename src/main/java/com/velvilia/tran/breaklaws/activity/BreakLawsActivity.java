/*
 * Shows the records stored locally for one hphm and hpzl, split across two tabs chosen by the
 * pageFlag extra. onCreate reads the intent extras, loads the stored model through BreakLawService
 * over a BreakLawsDao, and passes its JSON text to optBreakLawsView. That method filters the
 * vehicles entries for the active tab, turns each kept entry into a Surveil and binds the list to
 * BreakLawsAdapter. Tab clicks restart the activity with or without pageFlag rather than
 * refiltering in place, and an empty first tab redirects to the second. The back key and the top
 * button both leave through BlackService.blackMain().
 */
package com.velvilia.tran.breaklaws.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.breaklaws.adapter.BreakLawsAdapter;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.vehiclebreak.service.BreakLawService;
import com.velvilia.tran.dao.BreakLawsDao;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.MessageDialog;
import com.velvilia.tran.welcome.service.BlackService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreakLawsActivity extends ActionBarActivity implements Constants {

	public final static String TAG = "BreakLawsActivity";
	private String username;
	/**
	 * Loading dialog created in onCreate before optBreakLawsView runs; that method dismisses it on
	 * its non-error path, so it must exist by then.
	 */
	private Dialog dialog;
	private String hpzl;
	private String hphm;
	/**
	 * Taken from the stored model and passed unchanged to BreakLawsAdapter; stays null when no
	 * stored model was found.
	 */
	private String wfgxsj;
	/**
	 * Null selects the first tab and its filter in optBreakLawsView; any non-null value (the tab
	 * handlers send "1") selects the second.
	 */
	private String pageFlag;
	/**
	 * Rebuilt on each parse and handed to the adapter; remains null if the vehicles array is
	 * empty, since the method returns before creating it.
	 */
	private List<Surveil> surveillist;

	/**
	 * Consumes the back key by returning true, so the default handling that would finish this
	 * screen does not run; navigation goes through BlackService.blackMain() instead. Other keys
	 * fall through to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BlackService blackService = new BlackService(BreakLawsActivity.this);
			blackService.blackMain();

			rtn = true;
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_break_laws);

		// Applied after setContentView; see setFullScreen for why two window flags are touched.
		setFullScreen(true);
		
		Bundle bundle = getIntent().getExtras();
		hpzl = bundle.getString("hpzl");
		hphm = bundle.getString("hphm");
		username = bundle.getString("username");
		// pageFlag is absent on intents from the first-tab handler and from JKWebActivity, so it
		// is null in those cases.
		pageFlag = bundle.getString("pageFlag");

		Log.d(TAG, "hpzl : " + hpzl);
		Log.d(TAG, "hphm : " + hphm);
		Log.d(TAG, "username : " + username);
		Log.d(TAG, "pageFlag : " + pageFlag);

		Typeface rft = Typeface.createFromAsset(getAssets(), "fonts/RTW.OTF");
		TextView tv = (TextView) findViewById(R.id.topTextView);
		tv.setTypeface(rft);

		TextView hphm_title = (TextView) findViewById(R.id.hphm_title);
		hphm_title.setText(hphm);
		// 返回主menu
		ImageButton back = (ImageButton) this.findViewById(R.id.imageShezhiBut);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				BlackService blackService = new BlackService(
						BreakLawsActivity.this);
				blackService.blackMain();
			}
		});

		// 加载local数据
		BreakLawsDao breakLawsDao = new BreakLawsDao("jdcwf_recorder", this);
		BreakLawService campaignservice = new BreakLawService(breakLawsDao);
		// Looks up the stored record for this hphm and hpzl pair; when none exists, no list is
		// built and the loading dialog is left untouched.
		BreakLawsModel model = campaignservice.getDataByHphm(hphm, hpzl);
		dialog = MessageDialog.createLoadingDialog(this, "连接中请稍后....");
		if (model != null) {
			String jsonstr = model.getJdcwf_detail();
			wfgxsj = model.getJdcwf_gxsj();
			// The stored JSON text, or a network-error marker string, drives the whole list;
			// "enable" is forwarded to the adapter as its button status.
			optBreakLawsView(jsonstr, "enable");
		}
		
		TextView bl_undeal = (TextView) findViewById(R.id.bl_undeal);
		TextView bl_dealed = (TextView) findViewById(R.id.bl_dealed);

		bl_undeal.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switching tabs restarts this activity: sending no pageFlag selects the first
				// tab, and finish() keeps the old instance off the back stack.
				Intent intent = new Intent(BreakLawsActivity.this,
						BreakLawsActivity.class);
				intent.putExtra("hpzl", hpzl);
				intent.putExtra("hphm", hphm);
				intent.putExtra("username", username);

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		bl_dealed.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BreakLawsActivity.this,
						BreakLawsActivity.class);
				intent.putExtra("hpzl", hpzl);
				intent.putExtra("hphm", hphm);
				intent.putExtra("username", username);
				// pageFlag "1" selects the second tab; FLAG_ACTIVITY_CLEAR_TOP also closes
				// activities above an existing instance in the task.
				intent.putExtra("pageFlag", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		// The selected tab gets the blue bottom border and blue text, the other tab none and grey
		// text, matching the filter chosen by pageFlag.
		if (pageFlag != null && pageFlag.equals("1")) {
			bl_dealed
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.blue_bottom_border));
			bl_dealed.setTextColor(Color.parseColor("#1877c3"));
			bl_undeal.setBackgroundDrawable(null);
			bl_undeal.setTextColor(Color.parseColor("#8d8d8d"));
		} else {
			bl_undeal
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.blue_bottom_border));
			bl_undeal.setTextColor(Color.parseColor("#1877c3"));
			bl_dealed.setBackgroundDrawable(null);
			bl_dealed.setTextColor(Color.parseColor("#8d8d8d"));
		}
	}

	/**
	 * Parses the stored JSON, filters its vehicles entries by the current tab, fills surveillist
	 * with one Surveil per kept entry and binds it to the list view. Empty results either redirect
	 * to the second tab or show an exit prompt, and any parse failure ends in a toast.
	 */
	private void optBreakLawsView(String json, String btnstatus) {
		// On the network-error marker only a toast is shown: the loading dialog stays open and no
		// adapter is set.
		if (json != null && "网络异常！".equals(json)) {
			Toast.makeText(this, "网络异常！", Toast.LENGTH_LONG).show();
		} else {
			dialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray Horizon = jsonObject.getJSONArray("vehicles");
				JSONArray jsonArray = jsonObject.names();
				String hphm_key = null;
				// the plate key is the first name containing Chinese characters
				for (int j = 0; j < jsonArray.length(); j++) {
					hphm_key = jsonArray.getString(j);
					Pattern p = Pattern.compile("[\\u4E00-\\u9FBF]+");
					if (p.matcher(hphm_key.trim()).find()) {
						break;
					}
				}
				// If no name matched, hphm_key is the last name listed. Its value is a comma list
				// of at least six parts, so "3,a,b,c,d,e" gives hphm_head 3, syxz "a" and so on
				// through dsr "e"; fewer parts or a non-integer first part throw into the catch
				// block.
				String hphm_append = jsonObject.getString(hphm_key);
				String[] hphm_addend_array = hphm_append.split(",");
				int hphm_head = Integer.valueOf(hphm_addend_array[0]);
				String syxz = hphm_addend_array[1];
				String cllx = hphm_addend_array[2];
				String dsrdz = hphm_addend_array[3];
				String sfzmhm = hphm_addend_array[4];
				String dsr = hphm_addend_array[5];

				// With no entries at all, the user is prompted and the method returns before any
				// adapter is set.
				if (Horizon.length() == 0) {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
					builder.setTitle("提示信息");
					builder.setMessage("没有任何违法记录，请退出！");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									BlackService blackService = new BlackService(BreakLawsActivity.this);
									blackService.blackMain();
								}
							});
					builder.create().show();
					return;
				} else {
					surveillist = new ArrayList<Surveil>();
				}

				String xh = null;
				String wfsj = null;
				String wfxw = null;
				String wfdz = null;
				String fkje = null;
				String wfjf = null;
				String wfms = null;
				String wfgd = null;
				String fltw = null;
				String cjjg = null;
				String fxjgmc = null;
				String cljgmc = null;
				String jdsbh = null;
				int qrbj = 0;

				int money_total = 0;
				int wfjf_total = 0;

				for (int i = 0; i < Horizon.length(); i++) {
					xh = null;
					wfxw = null;

					// An entry whose xh holds only blanks is dropped; an entry without the key is
					// kept with xh left null.
					if (Horizon.getJSONObject(i).has("xh")) // 序号
					{
						xh = Horizon.getJSONObject(i).getString("xh").trim();
						if (xh == null || "".equals(xh)) {
							continue;
						}
					}

					// A missing fkje counts as "0"; the value must parse as a number for the
					// filter below.
					fkje = "0";
					if (Horizon.getJSONObject(i).has("fkje")) {
						fkje = Horizon.getJSONObject(i).getString("fkje").trim();
					}

					// The first tab keeps only entries with qrbj equal to 1 and fkje at most 200,
					// then drops them when hphm contains 云 and hpzl is "01". For example, qrbj 1
					// with fkje "150" is kept, while fkje "250" is skipped.
					if (pageFlag == null) {
						if (Horizon.getJSONObject(i).has("qrbj")
								&& Horizon.getJSONObject(i).getInt("qrbj") == 1
								&& new Double(fkje) <= 200) {

							if (hphm.indexOf("云") != -1
									&& "01".equals(hpzl)) {
								continue;
							}
						} else {
							continue;
						}
					} else if (pageFlag != null) {
						// The second tab keeps only entries whose wzzt equals 已确认; an entry
						// without wzzt makes getString throw, which abandons the whole parse in
						// the catch block.
						if ("已确认".equals(Horizon.getJSONObject(i)
								.getString("wzzt").trim())) {
							Log.d(TAG, "缴款记录");
						} else {
							continue;
						}
					}

					// Only the first 19 characters of wfsj are kept, and a present non-null wfsj1
					// is appended after 至 to form a span; a value shorter than 19 characters
					// throws.
					wfsj = Horizon.getJSONObject(i).getString("wfsj").trim()
							.substring(0, 19);
					if (Horizon.getJSONObject(i).has("wfsj1")) {
						if (!Horizon.getJSONObject(i).isNull("wfsj1")) {
							wfsj += "至"
									+ Horizon.getJSONObject(i).getString("wfsj1")
											.trim().substring(0, 19);
						}
					}
					if (Horizon.getJSONObject(i).has("wfxw")) {
						wfxw = Horizon.getJSONObject(i).getString("wfxw").trim();
					}
					wfdz = Horizon.getJSONObject(i).getString("wfdz").trim();

					wfjf = "0";
					if (Horizon.getJSONObject(i).has("wfjfs")) {
						wfjf = Horizon.getJSONObject(i).getString("wfjfs")
								.trim();
					}
					wfms = Horizon.getJSONObject(i).getString("wfms").trim();
					fxjgmc = Horizon.getJSONObject(i).getString("fxjgmc").trim();

					// Optional text fields default to empty strings and are reset for each entry,
					// so a value read for one entry does not carry into the next.
					wfgd = "";
					if (Horizon.getJSONObject(i).has("wfgd")) {
						wfgd = Horizon.getJSONObject(i).getString("wfgd").trim();
					}

					fltw = "";
					if (Horizon.getJSONObject(i).has("fltw")) {
						fltw = Horizon.getJSONObject(i).getString("fltw").trim();
					}

					cjjg = "";
					String cfd = "";
					String znj = "";
					String fxjg = "";
					String cljg = "";
					String wsjyw = "";
					cljgmc = "";
					jdsbh = "";

					// qrbj is reset as well, so an entry without it gets 0.
					qrbj = 0;

					if (Horizon.getJSONObject(i).has("qrbj")) {
						qrbj = Horizon.getJSONObject(i).getInt("qrbj");

					}

					if (Horizon.getJSONObject(i).has("cfd")) {
						cfd = Horizon.getJSONObject(i).getString("cfd").trim();
					}

					if (Horizon.getJSONObject(i).has("wfdd1")) {
						Horizon.getJSONObject(i).getString("wfdd1").trim();
					}

					if (Horizon.getJSONObject(i).has("lddm1")) {
						Horizon.getJSONObject(i).getString("lddm1").trim();
					}

					if (Horizon.getJSONObject(i).has("ddms1")) {
						Horizon.getJSONObject(i).getString("ddms1").trim();
					}

					if (Horizon.getJSONObject(i).has("wfsj1")) {
						Horizon.getJSONObject(i).getString("wfsj1").trim();
					}

					if (Horizon.getJSONObject(i).has("cjfs")) {
						Horizon.getJSONObject(i).getString("cjfs").trim();
					}

					if (Horizon.getJSONObject(i).has("clsj")) {
						Horizon.getJSONObject(i).getString("clsj").trim();
					}

					if (Horizon.getJSONObject(i).has("cjjg")) {
						cjjg = Horizon.getJSONObject(i).getString("cjjg").trim();
					}

					if (Horizon.getJSONObject(i).has("sd")) {
						Horizon.getJSONObject(i).getString("sd").trim();
					}

					// dsr is declared outside the loop and seeded from the header list, so a value
					// read here stays in effect for later entries that lack the key.
					if (Horizon.getJSONObject(i).has("dsr")) {
						dsr = Horizon.getJSONObject(i).getString("dsr").trim();
					}

					if (Horizon.getJSONObject(i).has("znj")) {
						znj = Horizon.getJSONObject(i).getString("znj").trim();
					}

					if (Horizon.getJSONObject(i).has("fxjg")) {
						fxjg = Horizon.getJSONObject(i).getString("fxjg").trim();
					}

					if (Horizon.getJSONObject(i).has("cljg")) {
						cljg = Horizon.getJSONObject(i).getString("cljg").trim();
					}

					if (Horizon.getJSONObject(i).has("cljgmc")) {
						cljgmc = Horizon.getJSONObject(i).getString("cljgmc")
								.trim();
					}

					if (Horizon.getJSONObject(i).has("jdsbh")) {
						jdsbh = Horizon.getJSONObject(i).getString("jdsbh")
								.trim();
					}

					if (Horizon.getJSONObject(i).has("wsjyw")) {
						wsjyw = Horizon.getJSONObject(i).getString("wsjyw")
								.trim();
					}
					// Per-entry values come from the JSON entry, while username, hpzl and hphm
					// come from the intent, and dsrdz, sfzmhm, syxz, cllx and hphm_head from the
					// shared header value.
					Surveil surveil = new Surveil();
					surveil.xh = xh;
					surveil.username = username;
					surveil.hpzl = hpzl;
					surveil.hphm = hphm;
					surveil.wfsj = wfsj;
					surveil.wfxw = wfxw;
					surveil.wfdz = wfdz;
					surveil.fkje = fkje;
					surveil.wfjf = wfjf;
					surveil.wfms = wfms;
					surveil.fxjgmc = fxjgmc;
					surveil.cjjg = cjjg;
					surveil.qrbj = qrbj;
					surveil.cfd = cfd;
					surveil.dsr = dsr;
					surveil.jdsbh = jdsbh;
					surveil.wfgd = wfgd;
					surveil.fltw = fltw;
					surveil.cljgmc = cljgmc;
					surveil.dsrdz = dsrdz;
					surveil.sfzmhm = sfzmhm;
					surveil.syxz = syxz;
					surveil.cllx = cllx;
					surveil.znj = znj;
					surveil.fxjg = fxjg;
					surveil.cljg = cljg;
					surveil.wsjyw = wsjyw;
					surveil.hphm_head = hphm_head;

					money_total += Double.valueOf(fkje).intValue();
					wfjf_total += Integer.valueOf(wfjf);
					surveillist.add(surveil);
				}
				
				// An empty first tab redirects to the second by restarting with pageFlag "1";
				// execution still continues below, so this finishing instance also gets an
				// adapter.
				if (surveillist.size() == 0 && pageFlag == null) {
					Intent intent = new Intent(BreakLawsActivity.this,
							BreakLawsActivity.class);
					intent.putExtra("hpzl", hpzl);
					intent.putExtra("hphm", hphm);
					intent.putExtra("username", username);
					intent.putExtra("pageFlag", "1");

					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				} else {
					// An empty second tab instead shows an exit prompt above the empty list.
					if (pageFlag != null && surveillist.size() == 0) {
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
						builder.setTitle("提示信息");
						builder.setMessage("没有任何未缴款记录，请退出！");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										BlackService blackService = new BlackService(BreakLawsActivity.this);
										blackService.blackMain();
									}
								});
						builder.create().show();
					}
				}
				
				ListView illegal_treat_list = (ListView) findViewById(R.id.illegal_treat_list);
				// btnstatus, pageFlag, username and wfgxsj are passed through so the adapter can
				// render rows for the current tab.
				BreakLawsAdapter illegalAdapter = new BreakLawsAdapter(this,
						surveillist, btnstatus, pageFlag, username, wfgxsj);
				illegal_treat_list.setAdapter(illegalAdapter);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "异常数据,请重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Adding FLAG_FULLSCREEN while clearing FLAG_FORCE_NOT_FULLSCREEN keeps the two from
	 * conflicting; the false branch only adds the forcing flag and leaves FLAG_FULLSCREEN as it
	 * was.
	 */
	private void setFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	private NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
