/*
 * Shows the vehicles saved by VehicleService in a grid and adds one extra null entry after them.
 * The column count follows the number of vehicles. Any click on the back button finishes the host
 * activity with a zoom animation.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.insurance.adapter.VgridAdapter;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表
 */
public class VehicleList extends Fragment implements View.OnClickListener {

	private FragmentActivity activity;
	private View blackBut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vehicle_view_list, container, false);
		activity = getActivity();
		return rootView;
	}

	/**
	 * Both fields are static, so every instance of this fragment shares them, and each
	 * onActivityCreated replaces them.
	 */
	private static VehicleService service;
	private static List<Vehicle> vehicles;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		blackBut = rootView.findViewById(R.id.blackBut);
		blackBut.setOnClickListener(this);

		service = new VehicleService(activity);
		vehicles = service.getVehicleList();
		gridView = (GridView) rootView.findViewById(R.id.grdView);

		vehicles = service.getVehicleList();
		// The column count is vehicles plus one, to make room for the extra entry. For example, 1
		// vehicle gives 2 columns, 2 give 3, and none gives 1. With 3 or more vehicles, the count
		// set by the layout is kept.
		if (vehicles != null && vehicles.size() > 0) {
			switch (vehicles.size()) {
			case 1:
				gridView.setNumColumns(2);
				break;
			case 2:
				gridView.setNumColumns(3);
				break;
			}
		} else {
			gridView.setNumColumns(1);
			// A missing or empty result is replaced with a new list, so the add below always has a
			// list to append to.
			vehicles = new ArrayList<Vehicle>();
		}
		// The adapter receives this trailing null as one more grid cell after the real vehicles.
		vehicles.add(null);
		vgridAdapter = new VgridAdapter(activity, vehicles);
		gridView.setAdapter(vgridAdapter);

	}

	private GridView gridView;
	private VgridAdapter vgridAdapter;
	private View rootView;

	@Override
	public void onResume() {
		super.onResume();

	}

	private User getUser() {
		UserService service = new UserService(activity.getApplicationContext());
		return service.getUser();
	}

	@Override
	public void onClick(View v) {
		// Ends the whole activity, not just this fragment, and replaces the default transition
		// with the zoom animations.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
