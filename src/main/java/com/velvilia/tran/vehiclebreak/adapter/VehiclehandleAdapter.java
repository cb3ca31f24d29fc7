/*
 * Binds a list of violation records to rows, taking the activity, list, vehicle and mode flag from
 * one CarbreakParam at construction. getView recycles rows through a HolderView tag and fills the
 * text fields. In handle mode it sets the photo and handle buttons from photostatus and wzzt;
 * otherwise it shows the pay button and, for some plates, a voucher button. Each clickable button
 * gets a CarbleakOnclick built from that shared param, with clickSum marking the action (1 to 5).
 * setVehiclebreakList swaps the data and triggers a redraw.
 */
package com.velvilia.tran.vehiclebreak.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.vehiclebreak.entity.CarbreakParam;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;
import com.velvilia.tran.vehiclebreak.service.CarbleakOnclick;

import java.util.List;

/**
 * 功能：违章列表适配器
 */
public class VehiclehandleAdapter extends BaseAdapter {
	/**
	 * Every row's HolderView points to this same object, and getView overwrites its fields on
	 * every call.
	 */
	private CarbreakParam carbreakParam;
	private LayoutInflater mInflater;
	/** 违章数据集合 */
	private List<Vehiclebreak> vehiclebreakList;
	/** 当前车辆 */
	private Vehicle vehicle ;
	private boolean isHandle;
	private FragmentActivity activity;
	
	public VehiclehandleAdapter(CarbreakParam carbreakParam){
		this.carbreakParam = carbreakParam;
		activity = carbreakParam.getActivity();
		mInflater = LayoutInflater.from(activity);
		this.vehiclebreakList = carbreakParam.getVehiclebreakList();
		vehicle = carbreakParam.getVehicle();
		isHandle = carbreakParam.isHandle();
	}
	
	@Override
	public int getCount() {
		// Returns the list size, with 0 for an empty list; the list must be non-null.
		return (vehiclebreakList.size() > 0 ? vehiclebreakList.size() : 0);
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
		Vehiclebreak vehiclebreak = vehiclebreakList.get(position);
		HolderView holderView = null;
		// A row is inflated only when no recycled view is given; recycled rows carry their
		// HolderView as the tag, so the view lookups run once per row view.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.breaklist_itme, null);
			holderView = new HolderView();
			holderView.wfsjText = (TextView) convertView.findViewById(R.id.wfsjText);
			holderView.wfddText = (TextView) convertView.findViewById(R.id.wfddText);
			holderView.wfxwText = (TextView) convertView.findViewById(R.id.wfxwText);
			holderView.fkjeText = (TextView) convertView.findViewById(R.id.fkjeText);
			holderView.wfjfsText = (TextView) convertView.findViewById(R.id.wfjfsText);
			holderView.handleView = convertView.findViewById(R.id.handleView);
			holderView.payFineView = convertView.findViewById(R.id.payFineView);
			holderView.picBut = (Button) convertView.findViewById(R.id.picBut);
			holderView.handleBut = (Button) convertView.findViewById(R.id.handleBut);
			holderView.payFineBut = (Button) convertView.findViewById(R.id.payFineBut);
			holderView.voucherBut = (Button) convertView.findViewById(R.id.voucherBut);
			holderView.carbreakParam = carbreakParam;
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		
		String wfdz = vehiclebreak.getWfdz();
		// A non-empty cfd is put before the address with a hyphen, so cfd A and wfdz B show as
		// A-B.
		if(vehiclebreak.getCfd() != null && !"".equals(vehiclebreak.getCfd())){
			wfdz = vehiclebreak.getCfd()+"-"+wfdz;
		}
		holderView.wfsjText.setText(vehiclebreak.getWfsj());
		holderView.wfddText.setText(wfdz);
		holderView.wfxwText.setText(vehiclebreak.getWfms());
		holderView.fkjeText.setText(vehiclebreak.getFkje());
		// Appending an empty string turns the score into text, because setText with a bare int
		// would treat it as a resource id.
		holderView.wfjfsText.setText(vehiclebreak.getWfjfs()+"");
		
		//为holderView赋参数
		holderView.carbreakParam.setActivity(activity);
		holderView.carbreakParam.setVehicle(vehicle);
		holderView.carbreakParam.setHandle(isHandle);
		holderView.carbreakParam.setAdapter(this);
		holderView.carbreakParam.setIndex(position);
		holderView.carbreakParam.setVehiclebreak(vehiclebreak);
		
		if(isHandle){
			holderView.handleView.setVisibility(View.VISIBLE);
			holderView.payFineView.setVisibility(View.GONE);
			// Statuses 1, 2 and 5 make the photo button blue and clickable, with clickSum 1 to
			// view and 2 to apply (also after a failure); 3, 4 and any other value turn it gray
			// with the listener cleared, so a recycled row does not stay clickable.
			switch (vehiclebreak.getPhotostatus()) {
			// 可以查看照片
			case 1: 
				holderView.picBut.setText("立即查看照片");
				holderView.picBut.setTextColor(activity.getResources().getColor(R.color.blue));
				holderView.carbreakParam.setClickSum(1);
				holderView.picBut.setOnClickListener(new CarbleakOnclick(holderView.carbreakParam));
				break;
			// 还可申请照片
			case 2: 
				holderView.picBut.setText("申请查看照片");
				holderView.picBut.setTextColor(activity.getResources().getColor(R.color.blue));
				holderView.carbreakParam.setClickSum(2);
				holderView.picBut.setOnClickListener(new CarbleakOnclick(holderView.carbreakParam));
				break; 
			// 照片申请中
			case 3: 
				holderView.picBut.setText("照片申请中...");
				holderView.picBut.setTextColor(activity.getResources().getColor(R.color.gray));
				holderView.picBut.setOnClickListener(null);
				break; 
			// 无法查看照片
			case 4:
				holderView.picBut.setText("无法查看照片");
				holderView.picBut.setTextColor(activity.getResources().getColor(R.color.gray));
				holderView.picBut.setOnClickListener(null);
				break; 
			// 失败，重新申请
			case 5: 
				holderView.picBut.setText("失败 重新申请");
				holderView.picBut.setTextColor(activity.getResources().getColor(R.color.blue));
				holderView.carbreakParam.setClickSum(2);
				holderView.picBut.setOnClickListener(new CarbleakOnclick(holderView.carbreakParam));
				break;
			default:
				holderView.picBut.setText("无法查看照片");
				holderView.picBut.setTextColor(activity.getResources().getColor(R.color.gray));
				holderView.picBut.setOnClickListener(null);
				break;
			}
			
			// Not-confirmed and confirmation-failed states make the handle button clickable with
			// clickSum 3; confirmation success is gray and inert; any other state, null included,
			// shows its own text in orange and is inert.
			if("未确认".equals(vehiclebreak.getWzzt())){
				holderView.handleBut.setText("立即处理违法");
				holderView.handleBut.setTextColor(activity.getResources().getColor(R.color.blue));
				holderView.carbreakParam.setClickSum(3);
				holderView.handleBut.setOnClickListener(new CarbleakOnclick(holderView.carbreakParam));
			}else if("确认失败".equals(vehiclebreak.getWzzt())){
				holderView.handleBut.setText("失败 重新处理");
				holderView.handleBut.setTextColor(activity.getResources().getColor(R.color.blue));
				holderView.carbreakParam.setClickSum(3);
				holderView.handleBut.setOnClickListener(new CarbleakOnclick(holderView.carbreakParam));
			}else if("确认成功".equals(vehiclebreak.getWzzt())){
				holderView.handleBut.setText(vehiclebreak.getWzzt());
				holderView.handleBut.setTextColor(activity.getResources().getColor(R.color.gray));
				holderView.handleBut.setOnClickListener(null);
			}else{
				holderView.handleBut.setText(vehiclebreak.getWzzt());
				holderView.handleBut.setTextColor(activity.getResources().getColor(R.color.orange));
				holderView.handleBut.setOnClickListener(null);
			}
		}else{
			holderView.handleView.setVisibility(View.GONE);
			holderView.payFineView.setVisibility(View.VISIBLE);
			// The pay button is clickable in every non-handle row, with clickSum 4.
			holderView.carbreakParam.setClickSum(4);
			holderView.payFineBut.setOnClickListener(new CarbleakOnclick(holderView.carbreakParam));
			// The voucher button appears, with clickSum 5, only when the plate number contains 云;
			// getHphm must be non-null here.
			if(vehiclebreak.getHphm().indexOf("云")!=-1){
				holderView.voucherBut.setVisibility(View.VISIBLE);
				holderView.carbreakParam.setClickSum(5);
				holderView.voucherBut.setOnClickListener(new CarbleakOnclick(holderView.carbreakParam));
			}else{
				// 复用的列表项不能保留上一条记录的凭证按钮
				holderView.voucherBut.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	static final class HolderView{
		/** 违法时间 */
		private TextView wfsjText;
		/** 违法地点 */
		private TextView wfddText;
		/** 违法行为 */
		private TextView wfxwText;
		/** 罚款金额 */
		private TextView fkjeText;
		/** 违法记分数 */
		private TextView wfjfsText;
		private View handleView;
		private View payFineView;
		private Button picBut;
		private Button handleBut;
		private Button payFineBut;
		private Button voucherBut;
		
		private CarbreakParam carbreakParam;
	}
	
	public List<Vehiclebreak> getList() {
		return vehiclebreakList;
	}

	/**
	 * notifyDataSetChanged makes the list rebind its visible rows from the new data.
	 */
	public void setVehiclebreakList(List<Vehiclebreak> vehiclebreakList) {
		this.vehiclebreakList = vehiclebreakList;
		this.notifyDataSetChanged();
	}
}
