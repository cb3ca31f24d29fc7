/*
 * Shows violation records (Surveil) tied to a driver's licence as numbered rows, each with one
 * payment button. A click first checks the shared wfgxsj with Validate.isNewGXJL. It then loads
 * the stored User through UserService: a missing user or empty real name brings up a prompt that
 * leads to BaseInfoActivity. Otherwise the record, stamped with username, goes to JKWebActivity
 * under "obj". The list is indexed by the row's position when the button is clicked.
 */
package com.velvilia.tran.breaklaws.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.breaklaws.activity.JKWebActivity;
import com.velvilia.tran.vehiclebreak.entity.Surveil;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.person.activity.BaseInfoActivity;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.Validate;

import java.util.List;

/**
* @ClassName: LinceseBLAdapter 
* @Description: 驾驶证违法适配器
 */
public class LinceseBLAdapter extends BaseAdapter implements Constants{

	private Activity activity;
	private LayoutInflater listContainer;

	/**
	 * The adapter keeps this reference and does not copy it; getCount and getView read it
	 * directly.
	 */
	public List<Surveil> surveillist;
	private String username;
	/**
	 * Shared by every row, so if it fails Validate.isNewGXJL, no row can be paid.
	 */
	private String wfgxsj;

	public LinceseBLAdapter(Activity activity, List<Surveil> surveillist,String username,String wfgxsj) {
		this.activity = activity;
		this.surveillist = surveillist;
		listContainer = LayoutInflater.from(activity);
		this.username=username;
		this.wfgxsj=wfgxsj;
	}

	@Override
	public int getCount() {
		return surveillist.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers must index surveillist themselves to reach a record.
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
		public TextView number;
		public TextView li_fxjgmc;
		public TextView li_jdsbh;
		public TextView li_wfsj;
		public TextView li_dsr;
		public TextView li_hphm;
		public TextView li_wfxw;
		public TextView li_wfdd;
		public TextView li_wfjfs;
		public TextView li_fkje;
		public Button li_jk;
		public TextView li_fkbz;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Replaced by the holder stored in the tag whenever convertView is recycled.
		ListItemView listItemView = new ListItemView();
		final int chooseNO = position;
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.fragment_lincese_bl_items, null);

			// 获取控件对象
			listItemView.number = (TextView) convertView
					.findViewById(R.id.bl_number);
			listItemView.li_fxjgmc = (TextView) convertView
					.findViewById(R.id.li_bl_fxjgmc);
			listItemView.li_jdsbh = (TextView) convertView
					.findViewById(R.id.li_bl_jdsbh);
			listItemView.li_wfsj = (TextView) convertView
					.findViewById(R.id.li_bl_wfsj);
			listItemView.li_dsr = (TextView) convertView
					.findViewById(R.id.li_bl_dsr);
			listItemView.li_wfxw = (TextView) convertView
					.findViewById(R.id.li_bl_wfxw);
			listItemView.li_wfdd = (TextView) convertView
					.findViewById(R.id.li_bl_wfdd);
			listItemView.li_jk = (Button) convertView.findViewById(R.id.bl_ljjk);
			listItemView.li_wfjfs = (TextView) convertView
					.findViewById(R.id.bl_wfjfs);
			listItemView.li_fkje = (TextView) convertView
					.findViewById(R.id.bl_fkje);
	
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// Displays the position plus one, e.g. position 4 shows "5".
		listItemView.number.setText((position + 1) + "");
		listItemView.li_fxjgmc.setText(surveillist.get(position).fxjgmc);
		listItemView.li_jdsbh.setText(surveillist.get(position).jdsbh);
		listItemView.li_wfsj.setText(surveillist.get(position).wfsj);
		listItemView.li_dsr.setText(surveillist.get(position).dsr);
		listItemView.li_wfxw.setText(surveillist.get(position).wfxw);
		listItemView.li_wfdd.setText(surveillist.get(position).wfdz);
		listItemView.li_wfjfs.setText(surveillist.get(position).wfjf);
		listItemView.li_fkje.setText(surveillist.get(position).fkje);
		
		// The listener is reattached on every bind so a recycled row acts on its current position,
		// captured in chooseNO.
		listItemView.li_jk.setOnClickListener(new View.OnClickListener()   
		{   
		    @Override
			public void onClick(View arg0)   
		    {   
		    	//根据违法更新时间判断能否缴款
				if(!Validate.isNewGXJL(wfgxsj)){
		        	  Toast.makeText(activity, "以上为历史数据，此条违法无法缴款", Toast.LENGTH_LONG).show();
		          }else{
						
					//判断用户姓名是否已经输入
					UserService us=new UserService(activity);
					User user=us.getUser();
					// The null check on user comes first, so getRealname is never called on a
					// missing user; a null or empty real name is treated the same as no user.
					if(user==null || user.getRealname()==null || "".equals(user.getRealname())){
						// The dialog's only button opens BaseInfoActivity with type
						// "userifonupdate", and the payment is not started on this click.
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("提示信息");
						builder.setMessage("请完善个人信息：真实姓名、手机号码必须填写再缴款。");
						builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() { 
				            @Override
				            public void onClick(DialogInterface dialog, int which) { 
									 Intent it = new Intent(activity, BaseInfoActivity.class);
									 it.putExtra("type", "userifonupdate");
				 					 activity.startActivity(it); 
				            } });
						builder.create().show();
					}else{
					      Intent it = new Intent(activity, JKWebActivity.class);
					      Surveil surveil = surveillist.get(chooseNO);
		            	  // The username is written into the list's own record before it is passed
		            	  // on, so the change stays in surveillist.
		            	  surveil.username=username;
					      it.putExtra("obj", surveillist.get(chooseNO));
					      activity.startActivity(it); 
					}
		          }
		     }   
		}); 
		// Returns the inflated or recycled row after its texts and listener are set.
		return convertView;
	}
}
