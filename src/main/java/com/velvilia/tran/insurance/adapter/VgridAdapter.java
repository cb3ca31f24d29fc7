/*
 * Shows the user's vehicles as tappable cards, each with its plate number and a logo loaded from
 * an address built from the vehicle's identifier. A list with a single entry is drawn as a prompt
 * card instead. A null entry gets a fixed label and an add icon. Every card, including these,
 * opens EditVehicle with its entry, which may be null, and pushes it on the back stack.
 */
package com.velvilia.tran.insurance.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.insurance.fragment.EditVehicle;
import com.velvilia.tran.util.StringUtil;

import java.util.List;

public class VgridAdapter extends BaseAdapter {
	private List<Vehicle> vehicles;
	private LayoutInflater mInflater;
	private FragmentActivity activity;

	
	
	public VgridAdapter(FragmentActivity activity,  List<Vehicle> vehicles) {
		super();
		this.activity = activity;
		this.vehicles = vehicles;
		mInflater = LayoutInflater.from(activity);
	}
	

	@Override
	public int getCount() {
		
		return vehicles != null?vehicles.size() :0;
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
		HoderView hoderView  =null;
		if(convertView==null){
			hoderView = new HoderView();
			convertView = mInflater.inflate(R.layout.mt_vs_view_item, null);
			hoderView.vehiclePic = ((SmartImageView) convertView
					.findViewById(R.id.vehiclePic));
			hoderView.hphm = ((TextView) convertView.findViewById(R.id.hphm));
            hoderView.vehicleContent = convertView.findViewById(R.id.vehicleContent);
            hoderView.moreCar = convertView.findViewById(R.id.moreCar);
            hoderView.carCon =convertView.findViewById(R.id.carCon);
            hoderView.moreText = ((TextView) convertView.findViewById(R.id.moreText));

            convertView.setTag(hoderView);
		}else{
			hoderView  = (HoderView)convertView.getTag();
		}
		Vehicle vehicle =vehicles.get(position);
        // getView only runs when there is at least one entry, so the else branch means exactly
        // one. In that case the vehicle card is hidden and only the prompt shows, though a tap
        // still carries that single entry.
        if(getCount() > 1){
            hoderView.carCon.setVisibility(View.VISIBLE);
            hoderView.moreCar.setVisibility(View.GONE);
            // A null element shows a fixed label and the add icon instead of vehicle data.
            if(vehicle !=null){
                hoderView.hphm.setText(vehicle.getHphm());
                String clsbdh = StringUtil.exChange(vehicle.getClsbdh());
                // For example, a converted identifier of "ABC123" gives the file name "ABC.jpg";
                // anything shorter than three characters clears the image so a recycled card does
                // not keep the previous logo.
                if(clsbdh.length() >= 3){
                    // car logo image is named after the first three characters
                    String imageURI = clsbdh.substring(0, 3) + ".jpg";
                    hoderView.vehiclePic.setImageUrl("http://pic.example/allPic/CarLogo/" + imageURI);
                }else{
                    hoderView.vehiclePic.setImageDrawable(null);
                }
            }else{
                hoderView.hphm.setText("其他车辆");
                hoderView.vehiclePic.setImageResource(R.drawable.cb_add_friend);
            }
        }else{
            hoderView.carCon.setVisibility(View.GONE);
            hoderView.moreCar.setVisibility(View.VISIBLE);
            hoderView.moreText.setText("点击立即投保");

        }

        // The listener is rebuilt on every bind with the current entry, so a null element hands
        // null to EditVehicle under the "vehicle" key.
        hoderView.vehicleContent.setOnClickListener(new OnClick(vehicle));
		return convertView;
	}
	

    private class OnClick implements View.OnClickListener {
        private Vehicle vehicle;

        public OnClick(Vehicle vehicle) {
            this.vehicle = vehicle;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.vehicleContent:
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    EditVehicle  editVehicle = new EditVehicle();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vehicle",vehicle);
                    editVehicle.setArguments(bundle);
                    ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
                    ft.replace(R.id.contentView,editVehicle,"EditVehicle");
                    // Pushing on the back stack lets a back press pop EditVehicle and bring this
                    // vehicle list back.
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                    break;
            }
        }
    }
	/**
	 * Caches the child views found on first inflation, so a recycled card skips repeated
	 * findViewById lookups.
	 */
	private class HoderView {
		SmartImageView vehiclePic;

		TextView hphm ;
		View moreCar;

		View carCon;
        TextView moreText;
        View vehicleContent;
	}

}
