/*
 * Shows the details of one vehicle insurance quote. The Insurance object and a JSON price string
 * arrive in the fragment arguments and are read in onActivityCreated. initInsurance turns the
 * chosen coverages and their prices into two lists: listItem holds every row shown, including rows
 * marked unavailable, and modelList holds only rows that have a price. modelList then sets the
 * count text and the submit button colour, and it decides whether submitting goes ahead.
 * Submitting for insurance type 2 passes the updated Insurance on to PurchaseInsurance; every
 * other case shows a TranAlert.
 */
package com.velvilia.tran.insurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.entity.InsuranceModel;
import com.velvilia.tran.insurance.adapter.InrceAdapter;
import com.velvilia.tran.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价详情
 */
public class InrceDetailed extends Fragment implements View.OnClickListener{
	// 全局变量
	private static Insurance insurance;
	/**
	 * blackBut is kept as a plain View because only its click is used; it triggers popBackStack in
	 * onClick.
	 */
	private View rootView, blackBut;
	private FragmentActivity activity;
	/**
	 * These lists are static, so one pair is shared by every instance of this fragment.
	 * initInsurance replaces both on each onActivityCreated.
	 */
	private static List<InsuranceModel> listItem, modelList;
	private TextView insuranceSum, insurancePrice, cityName, hphm, typeText, clsyr, fdjh, clsbdh, sfzhm, ccdjrq,tipsText;
	private Button submitBut;
	private View tipsView;
	private ImageView typeImage;
	// adapter 
	private InrceAdapter inrceAdapter;
	private NoScrollListview listView;
	private TranAlert tranAlert;
	/**
	 * Static like insurance, so a value parsed for one instance stays visible to any later
	 * instance until it is reset in onActivityCreated.
	 */
	private static JSONObject jsonData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.inrceprice_detailed, container, false);
		activity = getActivity();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 接收传过来的数据
		Bundle bundle = this.getArguments();
		if(bundle != null){
			// Without arguments, insurance keeps whatever static value an earlier instance left,
			// and the switch below reads it directly.
			insurance = (Insurance)getArguments().getSerializable("insurance");
			jsonData = null;
			try {
				// jsonData is reset first, so if parsing throws it stays null.
				jsonData = new JSONObject(getArguments().getString("jsonData"));
			} catch (JSONException e) {
				// On a parse failure jsonData stays null, initInsurance then skips all rows, and
				// the price text below is left with an empty amount.
				e.printStackTrace();
			}
		}
		// 初始化view
		initView();
		// 初始化数据源
		initInsurance();
		// 设置保险公司（根据不同公司，切换不同的logo）
		switch (insurance.getInsuranceType()) {
		// The order matters: initView must bind the views before anything is set, and
		// initInsurance must fill modelList before this switch reads it. Only type 2 can get the
		// green button; the other types are always greyed, matching onClick, where only type 2
		// navigates.
		case 1:
			typeText.setText("人财保险");
			typeImage.setImageResource(R.drawable.picc);
			submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
			submitBut.setTextColor(this.getResources().getColor(R.color.gray));
			break;
		case 2:
			typeText.setText("阳光保险");
			typeImage.setImageResource(R.drawable.sunshine);
			if(modelList != null && modelList.size() > 0){
				submitBut.setBackgroundResource(R.drawable.green_corners_button);
				submitBut.setTextColor(this.getResources().getColor(R.color.white));
			}else{
				submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
				submitBut.setTextColor(this.getResources().getColor(R.color.gray));
			}
			break;
		case 3:
			typeText.setText("平安保险");
			typeImage.setImageResource(R.drawable.pingan);
			submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
			submitBut.setTextColor(this.getResources().getColor(R.color.gray));
			break;
		case 4:
			typeText.setText("太平洋保险");
			typeImage.setImageResource(R.drawable.chinapacific);
			submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
			submitBut.setTextColor(this.getResources().getColor(R.color.gray));
			break;

		}
		// 设置提示信息
		if(insurance.getTipsMessage() != null && !"".equals(insurance.getTipsMessage())){
			tipsText.setText("温馨提示：" + insurance.getTipsMessage());
			tipsView.setVisibility(View.VISIBLE);
			submitBut.setBackgroundResource(R.drawable.gray_corners_button_1);
			submitBut.setTextColor(this.getResources().getColor(R.color.gray));
		}else{
			tipsView.setVisibility(View.GONE);
		}
		// 设置投保列表
		inrceAdapter = new InrceAdapter(activity,listItem);
		// The adapter gets listItem, so rows marked "不可投保" are shown too, while the count below
		// uses modelList. For example, 3 chosen coverages with one priced "0" show 3 rows but the
		// text "可投保2项险种".
		listView.setAdapter(inrceAdapter);
		// 设置投保总数和总价格
		insuranceSum.setText("可投保"+modelList.size()+"项险种");
		insurancePrice.setText("需支付"+(jsonData != null ? jsonData.optString("wanggoujia") : "")+"元");
		
		cityName.setText(insurance.getCityName());
		hphm.setText(insurance.getHphm());
		String cname= insurance.getCname();
		// The CutOut arguments depend on the name length: a 3-character name is passed (1, 1) and
		// a 2-character name is passed (1, 0).
		if(cname.length()>2){
			clsyr.setText(StringUtil.CutOut(cname, 1, 1));
		}else{
			clsyr.setText(StringUtil.CutOut(cname, 1, 0));
		}
		sfzhm.setText(StringUtil.CutOut(insurance.getSfzh(), 4, 4));
		ccdjrq.setText(insurance.getFirstDate());
		fdjh.setText(StringUtil.CutOut(insurance.getFdjh(), 3, 3));
		clsbdh.setText(StringUtil.CutOut(insurance.getClsbdh(), 4, 4));

		// Listeners are attached last, after the data is in place; both buttons go to this
		// fragment's onClick.
		blackBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void initView(){
		blackBut = rootView.findViewById(R.id.blackBut);
		tranAlert = new TranAlert(activity);
		insuranceSum = (TextView) rootView.findViewById(R.id.insuranceSum);
		insurancePrice = (TextView) rootView.findViewById(R.id.insurancePrice);
		typeText = (TextView) rootView.findViewById(R.id.typeText);
		typeImage = (ImageView) rootView.findViewById(R.id.typeImage);
		cityName = (TextView) rootView.findViewById(R.id.cityName);
		hphm = (TextView) rootView.findViewById(R.id.hphm);
		clsyr = (TextView) rootView.findViewById(R.id.clsyr);
		sfzhm = (TextView) rootView.findViewById(R.id.sfzhm);
		ccdjrq = (TextView) rootView.findViewById(R.id.ccdjrq);
		fdjh = (TextView) rootView.findViewById(R.id.fdjh);
		clsbdh = (TextView) rootView.findViewById(R.id.clsbdh);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
		listView = (NoScrollListview) rootView.findViewById(R.id.listView);
		tipsView = rootView.findViewById(R.id.tipsView);
		tipsText = (TextView) rootView.findViewById(R.id.tipsText);
	}

	/**
	 * 初始化数据源（筛选投保险种）
	 */
	private void initInsurance(){
		// Fresh lists are created on every call, so rows never pile up across instances. If
		// insurance or jsonData is null, both lists stay empty and the Insurance totals are not
		// written.
		listItem = new ArrayList<InsuranceModel>();
		modelList = new ArrayList<InsuranceModel>();

		if(insurance != null && jsonData != null){
			InsuranceModel insuranceModel;
			// 强制责任险
			if(!"0".equals(insurance.getForceFlag())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("机动车交通事故责任强制保险(含车船使用税)");
				if("0".equals(jsonData.optString("forcePremium"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("forcePremium"));
					modelList.add(insuranceModel);
				}
				// The row is added to listItem in both branches; only modelList depends on the
				// price. For example, forcePremium "0" gives a "不可投保" row and modelList is
				// unchanged.
				listItem.add(insuranceModel);
			}
			// 三者险 
			if(!"0".equals(insurance.getSanzhe())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("机动车第三者责任险(保" + insurance.getSanzhe_text() + ")");
				if("0".equals(jsonData.optString("sanze"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("sanze"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 机动车损失险 
			if(!"0".equals(insurance.getChesun())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("机动车损失险");
				if("0".equals(jsonData.optString("chesun"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("chesun"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 玻璃单独破碎险 
			if(!"0".equals(insurance.getBoli())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("玻璃单独破碎险(保" + insurance.getBoli_text() + ")");
				if("0".equals(jsonData.optString("boli"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("boli"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 车身划痕损失险
			if(!"0".equals(insurance.getHuahen())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("车身划痕损失险(保" + insurance.getHuahen_text() + ")");
				if("0".equals(jsonData.optString("huahen"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("huahen"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 车上人员责任险(司机)
			if(!"0".equals(insurance.getS_zuo())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("车上人员责任险(司机)(保" + insurance.getS_zuo_text() + ")");
				if("0".equals(jsonData.optString("s_zuo"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("s_zuo"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 车上人员责任险(乘客)
			if(!"0".equals(insurance.getC_zuo())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("车上人员责任险(乘客)(保" + insurance.getC_zuo_text() + ")");
				if("0".equals(jsonData.optString("c_zuo"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("c_zuo"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 机动车盗抢险
			if(!"0".equals(insurance.getDaoqiang())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("机动车盗抢险");
				if("0".equals(jsonData.optString("daoqiang"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("daoqiang"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 自燃损失险
			if(!"0".equals(insurance.getZiran())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("自燃损失险");
				if("0".equals(jsonData.optString("ziran"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("ziran"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 发动机特别损失险
			if(!"0".equals(insurance.getFdjx())){
				insuranceModel = new InsuranceModel();
				insuranceModel.setInsuranceName("发动机特别损失险(涉水险)");
				if("0".equals(jsonData.optString("fdjx"))){
					insuranceModel.setInsurancePrice("不可投保");
				}else{
					insuranceModel.setInsurancePrice(jsonData.optString("fdjx"));
					modelList.add(insuranceModel);
				}
				listItem.add(insuranceModel);
			}
			// 不计免赔
			if(!"0".equals(insurance.getBuji())){
				InsuranceModel insuranceModel1;
				int i=0;
				if(!"0".equals(jsonData.optString("bj_sanze"))){
					insuranceModel1 = new InsuranceModel();
					insuranceModel1.setInsuranceName("不计免赔(第三者责任险)");
					insuranceModel1.setInsurancePrice(jsonData.optString("bj_sanze"));
					modelList.add(insuranceModel1);
					listItem.add(insuranceModel1);
					i++;
				}
				if(!"0".equals(jsonData.optString("bj_chesun"))){
					insuranceModel1 = new InsuranceModel();
					insuranceModel1.setInsuranceName("不计免赔(机动车损失险)");
					insuranceModel1.setInsurancePrice(jsonData.optString("bj_chesun"));
					modelList.add(insuranceModel1);
					listItem.add(insuranceModel1);
					i++;
				}
				if(!"0".equals(jsonData.optString("bj_s_zuo"))){
					insuranceModel1 = new InsuranceModel();
					insuranceModel1.setInsuranceName("不计免赔(司座人员)");
					insuranceModel1.setInsurancePrice(jsonData.optString("bj_s_zuo"));
					modelList.add(insuranceModel1);
					listItem.add(insuranceModel1);
					i++;
				}
				if(!"0".equals(jsonData.optString("bj_c_zuo"))){
					insuranceModel1 = new InsuranceModel();
					insuranceModel1.setInsuranceName("不计免赔(乘座人员)");
					insuranceModel1.setInsurancePrice(jsonData.optString("bj_c_zuo"));
					modelList.add(insuranceModel1);
					listItem.add(insuranceModel1);
					i++;
				}
				if(!"0".equals(jsonData.optString("bj_daoqiang"))){
					insuranceModel1 = new InsuranceModel();
					insuranceModel1.setInsuranceName("不计免赔(机动车盗抢险)");
					insuranceModel1.setInsurancePrice(jsonData.optString("bj_daoqiang"));
					modelList.add(insuranceModel1);
					listItem.add(insuranceModel1);
					i++;
				}
				if(!"0".equals(jsonData.optString("bj_fdjx"))){
					insuranceModel1 = new InsuranceModel();
					insuranceModel1.setInsuranceName("不计免赔(发动机涉水险)");
					insuranceModel1.setInsurancePrice(jsonData.optString("bj_fdjx"));
					modelList.add(insuranceModel1);
					listItem.add(insuranceModel1);
					i++;
				}
				// When none of the six has a price, a single placeholder row marks the whole group
				// as unavailable. Like other unavailable rows, it goes only into listItem.
				if(i==0){
					insuranceModel1 = new InsuranceModel();
					insuranceModel1.setInsuranceName("不计免赔");
					insuranceModel1.setInsurancePrice("不可投保");
					listItem.add(insuranceModel1);
				}
			}
			// Writes the results back onto the shared Insurance: the purchasable count, the total
			// read from "wanggoujia" and modelList itself. onClick later passes this object to
			// PurchaseInsurance.
			insurance.setTotalAmount(modelList.size());
			insurance.setTotalPrice(jsonData.optString("wanggoujia"));
			insurance.setModelList(modelList);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;
		case R.id.submitBut:
			// Checks run in this order: an empty modelList comes first, then a tip message, then
			// the insurance type. This mirrors how the button was coloured in onActivityCreated.
			if(modelList != null && modelList.size() > 0){
				// 判断投保信息
				if(insurance.getTipsMessage() != null && !"".equals(insurance.getTipsMessage())){
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("您的车辆保险未到期，暂时不可投保。");
					tranAlert.setButton("确定", new DialogClick(0)); 
					tranAlert.show();
				}else{
					switch (insurance.getInsuranceType()) {
					case 2:
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();  
						PurchaseInsurance purchaseInsurance = new PurchaseInsurance();  
						Bundle bundle = new Bundle();
						bundle.putSerializable("insurance", insurance);
						purchaseInsurance.setArguments(bundle);
						// The animations must be set before replace so that they apply to this
						// transaction.
						ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
						ft.replace(R.id.contentView, purchaseInsurance, "PurchaseInsurance");
						// Adding to the back stack lets blackBut's popBackStack on the next screen
						// return here.
						ft.addToBackStack(null);
						// commitAllowingStateLoss commits even after the activity has saved its
						// state, where commit would throw; the transaction may then be lost if the
						// state is restored.
						ft.commitAllowingStateLoss();
						break;
					default:
						tranAlert.setTitle("温馨提示");
						tranAlert.setMessage("系统暂未开通该保险公司在线投保业务，请选择阳光保险价格更优惠。");
						tranAlert.setButton("确定", new DialogClick(0)); 
						tranAlert.show();
						break;
					}
				}
			}else{
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("不可投保，未选择任何可投保险种。");
				tranAlert.setButton("确定", new DialogClick(0)); 
				tranAlert.show();
			}
			break;
		}
	}
	
	/**
	 * 对话框按钮点击监听
	 */
	private class DialogClick implements View.OnClickListener{
		/**
		 * sum is an action code picked by the caller; every DialogClick in this class is built
		 * with 0.
		 */
		private int sum;
		public DialogClick(int sum){
			this.sum = sum;
		}
		@SuppressWarnings("static-access")
		@Override
		public void onClick(View view) {
			// Only code 0 has a case, which closes the alert; any other value makes the click do
			// nothing.
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				break;
			}
		}
	}
}
