/*
 * Shows a list of vehicle violation records (Surveil) as numbered rows and wires each row's
 * buttons. When pageFlag is non-null a row shows only a payment button that opens JKWebActivity;
 * when it is null the row shows a picture button and a handle button instead. The handle button
 * first checks wfgxsj with Validate.isNewGXJL, then routes the record by its cfd value, or by
 * characters in its plate number hphm when cfd matches none of the handled values. Each route ends
 * in an owner-check dialog, the driver-licence binding screen, NoticeActivity, or a refusal toast.
 * Every click handler reads surveillist by the row's position at click time, not at bind time.
 */
package com.velvilia.tran.breaklaws.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.breaklaws.activity.JKWebActivity;
import com.velvilia.tran.breaklaws.activity.PhotoViewActivity;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.driver.DriverActivity;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.Validate;
import com.velvilia.tran.vehiclebreak.NoticeActivity;

import java.util.List;

/**
 * @ClassName: BreakLawsAdapter
 * @Description: 车辆违章信息适配器
 */
public class BreakLawsAdapter extends BaseAdapter implements Constants {
        /**
         * Update time shared by all rows and checked on every handle click; when
         * Validate.isNewGXJL rejects it, no row can be handled.
         */
        private String wfgxsj = "";
	private Activity activity;
	private LayoutInflater listContainer;
	/**
	 * Compared with "enable", ignoring case, when the picture button is clicked; a null value
	 * would throw a NullPointerException at that point.
	 */
	private String imgview;
	/**
	 * The adapter keeps this reference and does not copy the list, so changes made elsewhere show
	 * up the next time rows are counted or bound.
	 */
	public List<Surveil> surveillist;
	/**
	 * Only null versus non-null matters here; even an empty string selects the payment-button
	 * layout.
	 */
	private String pageFlag;
	/**
	 * Written into a record before payment, and handed to DriverActivity when no driver licence is
	 * bound.
	 */
	private String username;

	/**
	 * The inflater is built once from the activity and reused for every new row.
	 */
	public BreakLawsAdapter(Activity activity, List<Surveil> surveillist,
			String imgview, String pageFlag,String username,String wfgxsj) {
		this.activity = activity;
		this.surveillist = surveillist;
		this.imgview = imgview;
		listContainer = LayoutInflater.from(activity);
		this.pageFlag =pageFlag;
		this.username=username;
		this.wfgxsj=wfgxsj;
	}

	@Override
	public int getCount() {
		return surveillist.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so code that needs a
		// record must index surveillist directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 存放列表项控件句柄
	 */
	public final class ListItemView {
		/**
		 * Holds 1-based row numbers; every other field here caches a view looked up once per
		 * inflated row.
		 */
		public TextView number;
		public TextView illegal_time;
		public TextView illegal_deal;
		public TextView illegal_address;
		public TextView illegal_belaf;
		public TextView illegal_fxjgmc;
		public TextView illegal_fkje;
		public Button illegal_lookpic;
		public Button illegal_nowdeal;
		public Button bl_ljjk;
		public TextView illegal_wfjfs;
		public LinearLayout linear_picdeal;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This fresh holder is filled only when a new row is inflated; for a recycled row it is
		// replaced by the holder stored in the tag.
		ListItemView listItemView = new ListItemView();
		final int chooseNO = position;
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.fragment_bl_items, null);

			// 获取控件对象
			listItemView.illegal_time = (TextView) convertView
					.findViewById(R.id.bl_wfsj);
			listItemView.illegal_address = (TextView) convertView
					.findViewById(R.id.bl_wfdd);
			listItemView.illegal_fxjgmc = (TextView) convertView
					.findViewById(R.id.bl_cjjg);
			listItemView.illegal_belaf = (TextView) convertView
					.findViewById(R.id.bl_wfxw);
			listItemView.illegal_fkje = (TextView) convertView
					.findViewById(R.id.bl_fkje);
			listItemView.illegal_wfjfs = (TextView) convertView
					.findViewById(R.id.bl_wfjfs);
			listItemView.number = (TextView) convertView
					.findViewById(R.id.bl_number);
			listItemView.illegal_nowdeal = (Button) convertView
					.findViewById(R.id.bl_dealnow);
			listItemView.illegal_lookpic = (Button) convertView
					.findViewById(R.id.bl_showpic);
			listItemView.bl_ljjk = (Button) convertView
					.findViewById(R.id.bl_ljjk);
			listItemView.linear_picdeal = (LinearLayout) convertView
					.findViewById(R.id.linear_picdeal);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// A recycled row keeps its old texts and listeners, so everything below is reassigned
			// on every bind.
			listItemView = (ListItemView) convertView.getTag();
		}
		// Converts the zero-based position to the displayed number, e.g. position 0 shows "1".
		listItemView.number.setText((position + 1) + "");
		listItemView.illegal_fxjgmc.setText(surveillist.get(position).fxjgmc);
		listItemView.illegal_time.setText(surveillist.get(position).wfsj);
		listItemView.illegal_address.setText(surveillist.get(position).wfdz);
		listItemView.illegal_belaf.setText(surveillist.get(position).wfms);
		listItemView.illegal_fkje.setText(surveillist.get(position).fkje);
		listItemView.illegal_wfjfs.setText(surveillist.get(position).wfjf);
		Log.d("BreakLawsActivity", "pageFlag:==========" + pageFlag);
		// Both branches set both visibilities, because a recycled row may still carry the other
		// layout's visibility.
		if (pageFlag != null) {
			listItemView.bl_ljjk.setVisibility(View.VISIBLE);
			listItemView.linear_picdeal.setVisibility(View.GONE);
		} else {
			listItemView.bl_ljjk.setVisibility(View.GONE);
			listItemView.linear_picdeal.setVisibility(View.VISIBLE);
		}

		listItemView.illegal_lookpic
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (imgview.equalsIgnoreCase("enable")) {
							Intent intent = new Intent(activity,
									PhotoViewActivity.class);
							intent.putExtra("xh",
									surveillist.get(chooseNO).xh);
							intent.putExtra("hphm",
									surveillist.get(chooseNO).hphm);
							intent.putExtra("hpzl",
									surveillist.get(chooseNO).hpzl);
							activity.startActivity(intent);
						} else {
							Toast.makeText(activity, "网络没有连接无法查看图片",
									Toast.LENGTH_LONG).show();
						}

					}
				});

		// Writes username into the list's own record before sending it under "obj", so the record
		// keeps that username after the click.
		listItemView.bl_ljjk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(activity, JKWebActivity.class);
				Surveil surveil = surveillist.get(chooseNO);
				surveil.username=username;
				it.putExtra("obj", surveillist.get(chooseNO));
				activity.startActivity(it);
			}
		});

		listItemView.illegal_nowdeal
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                                            
			          //根据违法更新时间判断该行为能否处理
			          if(!Validate.isNewGXJL(wfgxsj)){
			        	  // Every row shares the same wfgxsj, so when this check fails, every row
			        	  // fails it.
			        	  Toast.makeText(activity, "以上为历史数据，此条违法无法处理", Toast.LENGTH_LONG).show();
			          }else{
					final Surveil surveil= surveillist.get(chooseNO);
					int qrbj=surveil.qrbj;
					// A record whose cfd is "未知" is refused before the driver list is loaded.
					if("未知".equals(surveil.cfd)){
						Toast.makeText(activity, "此条违法无法处理", Toast.LENGTH_LONG).show();
						return;
					}
					//判断并查询是否已经绑定驾驶证 
					DriverService driverService=new DriverService(activity);
					// The bound driver licences are read on every click, even on routes that never
					// use them.
					List<Driver> drivers=driverService.getDriverList();
					//判断非本人车 
					if(surveil.hphm_head==0 && qrbj==1){
						// cfd values are checked first; the plate-number checks in the last else
						// run only when cfd is none of the four handled values.
						if("云南".equals(surveil.cfd)){
							//获取布局文件
							View view = activity.getLayoutInflater().inflate(R.layout.fragment_bl_alert, null);
							//窗口
							AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
							final EditText syr = (EditText) view.findViewById(R.id.bl_syr);
							final EditText sfzmhm = (EditText) view.findViewById(R.id.bl_sfzmhm);
							Button syryz = (Button) view.findViewById(R.id.bl_syryz);
							// The entered name and ID number are trimmed and compared exactly with
							// dsr and sfzmhm; a match opens NoticeActivity. This handler does not
							// dismiss the dialog, and a null dsr or sfzmhm throws here.
							syryz.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(surveil.dsr.equals(syr.getText().toString().trim())
											&& surveil.sfzmhm.equals(sfzmhm.getText().toString().trim())){
										Intent intent = new Intent(activity, NoticeActivity.class);
										intent.putExtra("surveil", surveil);
										activity.startActivity(intent);
									}else{
										Toast.makeText(activity, "所有人验证失败", Toast.LENGTH_LONG).show();
									}
			
								}
							});
							builder.setView(view);
							AlertDialog restDialog=builder.create();		
							restDialog.show();
						}else if("海南".equals(surveil.cfd)){
								//海南逻辑判断
								if(Integer.parseInt(surveil.wfjf)>0){
									// Reached when wfjf parses to a positive number, e.g. "3"; a
									// wfjf that is empty or not numeric makes Integer.parseInt
									// throw before this line.
									Toast.makeText(activity, "此条违法无法处理", Toast.LENGTH_LONG).show();
								}else{
									//如果没有绑定驾驶证，则需绑定驾驶证
									if(drivers==null || drivers.size()<=0){
										Toast.makeText(activity, "驾照没有绑定，请绑定驾照！", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(activity, DriverActivity.class);
										intent.putExtra("username", username);
										activity.startActivity(intent);	
									}else{
										//如果绑定驾驶证，则直接跳转到违法处理页面
											Driver driver=drivers.get(0);
											// The first bound driver's name, ID number and address
											// overwrite dsr, sfzmhm and dsrdz on the list's own
											// record before it is sent to NoticeActivity.
											surveil.dsr=driver.getXm();
											surveil.sfzmhm=driver.getDriversfzmhm();
											surveil.dsrdz=driver.getDjzsxxdz();
											Intent intent = new Intent(activity, NoticeActivity.class);
											intent.putExtra("surveil", surveil);
											activity.startActivity(intent);	
									}
								}
			
							}else if("重庆".equals(surveil.cfd)){
								//开发中...
								Toast.makeText(activity, "开发中......", Toast.LENGTH_LONG).show();
							}else if("青海".equals(surveil.cfd)){
									//如果没有绑定驾驶证，则需绑定驾驶证
									if(drivers==null || drivers.size()<=0){
										// With no bound licence, the user is sent to the binding
										// screen, and no notice is opened on this click.
										Toast.makeText(activity, "驾照没有绑定，请绑定驾照！", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(activity, DriverActivity.class);
										intent.putExtra("username", username);
										activity.startActivity(intent);	
									}else{
										//如果绑定驾驶证，则直接跳转到违法处理页面
											Driver driver=drivers.get(0);
											surveil.dsr=driver.getXm();
											surveil.sfzmhm=driver.getDriversfzmhm();
											surveil.dsrdz=driver.getDjzsxxdz();
											Intent intent = new Intent(activity, NoticeActivity.class);
											intent.putExtra("surveil", surveil);
											activity.startActivity(intent);	
									}
							}else{
								// Plate characters are tested in the order 琼, 云, 青, 渝, anywhere in
								// hphm, so the first match wins; e.g. "琼A12345" takes this branch.
								if(surveil.hphm.indexOf("琼")!=-1){
									// Same rule as the cfd-based branch for this region: a
									// positive wfjf refuses the record, and a non-numeric wfjf
									// throws.
									if(Integer.parseInt(surveil.wfjf)>0){
										Toast.makeText(activity, "此条违法无法处理", Toast.LENGTH_LONG).show();
									}else{
										//如果没有绑定驾驶证，则需绑定驾驶证
										if(drivers==null || drivers.size()<=0){
											Toast.makeText(activity, "驾照没有绑定，请绑定驾照！", Toast.LENGTH_LONG).show();
											Intent intent = new Intent(activity, DriverActivity.class);
											intent.putExtra("username", username);
											activity.startActivity(intent);	
										}else{
											//如果绑定驾驶证，则直接跳转到违法处理页面
											Driver driver=drivers.get(0);
											surveil.dsr=driver.getXm();
											surveil.sfzmhm=driver.getDriversfzmhm();
											surveil.dsrdz=driver.getDjzsxxdz();
											Intent intent = new Intent(activity, NoticeActivity.class);
											intent.putExtra("surveil", surveil);
											activity.startActivity(intent);	
										}
									}
								}else if(surveil.hphm.indexOf("云")!=-1){
									//获取布局文件
									View view = activity.getLayoutInflater().inflate(R.layout.fragment_bl_alert, null);
									//窗口
									AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
									final EditText syr = (EditText) view.findViewById(R.id.bl_syr);
									final EditText sfzmhm = (EditText) view.findViewById(R.id.bl_sfzmhm);
									Button syryz = (Button) view.findViewById(R.id.bl_syryz);
									syryz.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Same owner check as the cfd-based dialog: an exact,
											// trimmed match on both fields is required before
											// NoticeActivity opens.
											if(surveil.dsr.equals(syr.getText().toString().trim())
													&& surveil.sfzmhm.equals(sfzmhm.getText().toString().trim())){
												Intent intent = new Intent(activity, NoticeActivity.class);
												intent.putExtra("surveil", surveil);
												activity.startActivity(intent);
											}else{
												Toast.makeText(activity, "所有人验证失败", Toast.LENGTH_LONG).show();
											}
					
										}
									});
									builder.setView(view);
									AlertDialog restDialog=builder.create();		
									restDialog.show();
								}else if(surveil.hphm.indexOf("青")!=-1){
									//如果没有绑定驾驶证，则需绑定驾驶证
									if(drivers==null || drivers.size()<=0){
										Toast.makeText(activity, "驾照没有绑定，请绑定驾照！", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(activity, DriverActivity.class);
										intent.putExtra("username", username);
										activity.startActivity(intent);	
									}else{
										//如果绑定驾驶证，则直接跳转到违法处理页面
											Driver driver=drivers.get(0);
											surveil.dsr=driver.getXm();
											surveil.sfzmhm=driver.getDriversfzmhm();
											surveil.dsrdz=driver.getDjzsxxdz();
											Intent intent = new Intent(activity, NoticeActivity.class);
											intent.putExtra("surveil", surveil);
											activity.startActivity(intent);	
									}
								}else if(surveil.hphm.indexOf("渝")!=-1){
									//开发中...
									Toast.makeText(activity, "开发中......", Toast.LENGTH_LONG).show();
								}else{
									// Reached when hphm contains none of the four handled
									// characters.
									Toast.makeText(activity, "此条违法无法处理", Toast.LENGTH_LONG).show();
								}
						}
					}else{
						// Reached when the record fails the hphm_head/qrbj test.
						Toast.makeText(activity, "此条违法无法处理", Toast.LENGTH_LONG).show();
					}
   }
					}
				});
		return convertView;
	}
}
