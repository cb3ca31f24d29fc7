/*
 * Displays one policy from the "insurance" argument: an insurer label and logo, the item list
 * through InrceAdapter, the item count, the total price, and the fields hphm, cname, sfzh, fdjh
 * and clsbdh. cname, sfzh, fdjh and clsbdh are passed through StringUtil.CutOut with per-field
 * numbers. The views are looked up in onActivityCreated after the argument is read, and all data
 * is bound there in one pass. Back pops this fragment.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.insurance.adapter.InrceAdapter;
import com.velvilia.tran.util.StringUtil;

/**
 * 在线交易保单详情界面
 * 
 */
public class PolicyDetails extends Fragment implements View.OnClickListener {
	
	private FragmentActivity activity;
	private View rootView;
	private View blackBut;
	private TextView insuranceSum;
	private TextView insurancePrice;
	private TextView typeText;
	private TextView cityName;
	private TextView hphm;
	private TextView clsyr;
	private TextView sfzhm;
	private TextView ccdjrq;
	private TextView clsbdh;
	private TextView fdjh;
	private ImageView typeImage;
	private NoScrollListview listView;
	private InrceAdapter inrceAdapter;
	/**
	 * Static, so a later instance created without arguments shows the previously loaded policy.
	 */
	private static Insurance insurance;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.policy_details, container,false);
		activity = getActivity();
		return rootView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			insurance = (Insurance)getArguments().getSerializable("insurance");
		}
		
		initView();
		// Type codes 1 to 4 each pick a label and a logo drawable. Any other code leaves the
		// layout defaults.
		switch (insurance.getInsuranceType()) {
		case 1:
			typeText.setText("人财保险");	
			typeImage.setImageResource(R.drawable.picc);
		break;
		case 2:
			typeText.setText("阳光保险");
			typeImage.setImageResource(R.drawable.sunshine);
		break;
		case 3:
			typeText.setText("平安保险");
			typeImage.setImageResource(R.drawable.pingan);
		break;
		case 4:
			typeText.setText("太平洋保险");
			typeImage.setImageResource(R.drawable.chinapacific);
		break;
		}
		// The adapter is rebuilt from the policy's model list each time the activity is created.
		inrceAdapter = new InrceAdapter(activity, insurance.getModelList());
		listView.setAdapter(inrceAdapter);
		// Totals are joined into fixed text, so a total amount of 3 is shown as 共3项险种.
		insuranceSum.setText("共"+insurance.getTotalAmount()+"项险种");
		insurancePrice.setText("总金额："+insurance.getTotalPrice()+"元");
		cityName.setText(insurance.getCityName());
		hphm.setText(insurance.getHphm());
		String  cname = insurance.getCname();
		// Names longer than two characters use CutOut(cname, 1, 1), and shorter ones use
		// CutOut(cname, 1, 0). A three-character name takes the first branch and a two-character
		// name the second.
		if(cname.length()>2){
			clsyr.setText(StringUtil.CutOut(cname, 1, 1));
		}else{
			clsyr.setText(StringUtil.CutOut(cname, 1, 0));
		}
		
		// sfzh and clsbdh pass 4 and 4 to CutOut, and fdjh passes 3 and 3.
		sfzhm.setText(StringUtil.CutOut(insurance.getSfzh(), 4, 4));
		ccdjrq.setText(insurance.getFirstDate());
		fdjh.setText(StringUtil.CutOut(insurance.getFdjh(), 3, 3));
		clsbdh.setText(StringUtil.CutOut(insurance.getClsbdh(), 4, 4));
		blackBut.setOnClickListener(this);
	}
	
	/**
	 * Called from onActivityCreated, so rootView is already inflated when the lookups run.
	 */
	private void initView(){
		blackBut = rootView.findViewById(R.id.blackBut);
		insuranceSum = (TextView)rootView.findViewById(R.id.insuranceSum);
		insurancePrice = (TextView)rootView.findViewById(R.id.insurancePrice);
		typeText = (TextView)rootView.findViewById(R.id.typeText);
		typeImage = (ImageView)rootView.findViewById(R.id.typeImage);
		cityName = (TextView)rootView.findViewById(R.id.cityName);
		hphm = (TextView)rootView.findViewById(R.id.hphm);
		clsyr = (TextView)rootView.findViewById(R.id.clsyr);
		sfzhm = (TextView)rootView.findViewById(R.id.sfzhm);
		ccdjrq = (TextView)rootView.findViewById(R.id.ccdjrq);
		fdjh = (TextView)rootView.findViewById(R.id.fdjh);
		clsbdh = (TextView)rootView.findViewById(R.id.clsbdh);
		listView = (NoScrollListview)rootView.findViewById(R.id.listView);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.blackBut:
			// Returns to the fragment below on the back stack.
			getFragmentManager().popBackStack();
		break;
		}
	}
}
