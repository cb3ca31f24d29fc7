/*
 * Mutable bundle carrying what a violation query or handling step needs: the selected Vehiclebreak
 * and its list, the XListView and VehiclehandleAdapter that show them, the Vehicle, a View, the
 * host FragmentActivity, a handle flag, the selected index, a click count and a status. It has no
 * logic of its own. Every field is set and read through plain accessors, so until set, references
 * are null, the flag is false and the counters are 0.
 */
package com.velvilia.tran.vehiclebreak.entity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.vehiclebreak.adapter.VehiclehandleAdapter;

import java.util.List;

/**
 * 车辆违章信息询问及处理所需要的参数(包装对象)
 */
public class CarbreakParam {

	private Vehiclebreak vehiclebreak;//车辆违章信息
	private List<Vehiclebreak> vehiclebreakList;//车辆违章信息列表
	private XListView xListView;
	private VehiclehandleAdapter adapter;//车辆违章处理列表适配器
	private Vehicle vehicle;//车辆详情
	private View view;
	private FragmentActivity activity;
	private boolean isHandle;//是否处理
	/**
	 * No bounds check is made. The caller must keep this within vehiclebreakList, and a reused
	 * holder keeps its old index until setIndex is called again.
	 */
	private int index;//当前被选择车辆违章信息在list中的位置
	/**
	 * Only replaced whole by setClickSum. Counting is left to callers, e.g. reading 2 and storing
	 * 3.
	 */
	private int clickSum;//点击计数
	private int status;//状态
	
	public FragmentActivity getActivity() {
		return activity;
	}


	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}


	public Vehiclebreak getVehiclebreak() {
		return vehiclebreak;
	}


	public void setVehiclebreak(Vehiclebreak vehiclebreak) {
		this.vehiclebreak = vehiclebreak;
	}


	public List<Vehiclebreak> getVehiclebreakList() {
		return vehiclebreakList;
	}


	public void setVehiclebreakList(List<Vehiclebreak> vehiclebreakList) {
		this.vehiclebreakList = vehiclebreakList;
	}


	public VehiclehandleAdapter getAdapter() {
		return adapter;
	}


	public void setAdapter(VehiclehandleAdapter adapter) {
		this.adapter = adapter;
	}


	public Vehicle getVehicle() {
		return vehicle;
	}


	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}


	public View getView() {
		return view;
	}


	public void setView(View view) {
		this.view = view;
	}


	public boolean isHandle() {
		return isHandle;
	}


	/**
	 * Named setHandle/isHandle, so bean-style introspection sees the property as handle, not
	 * isHandle.
	 */
	public void setHandle(boolean isHandle) {
		this.isHandle = isHandle;
	}

	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
	}

	public int getClickSum() {
		return clickSum;
	}


	public void setClickSum(int clickSum) {
		this.clickSum = clickSum;
	}
	
	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public XListView getxListView() {
		return xListView;
	}


	public void setxListView(XListView xListView) {
		this.xListView = xListView;
	}

}
