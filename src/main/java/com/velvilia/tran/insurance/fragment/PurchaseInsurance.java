/*
 * Drives the last step of buying vehicle insurance: it shows the chosen insurer and totals, opens
 * a detail screen for each of four contact slots (insured, applicant, owner, recipient) and tracks
 * which are filled, then checks the form and sends an order. On submit it builds a JSON string by
 * hand from the contacts, the vehicle, the chosen products and the payment choice, URL-encodes it,
 * and hands it to UnderwritingTask, whose result arrives in the handler. A success status opens
 * OrderActivity and finishes this activity. Any other status or a timeout shows an alert. Every
 * field is static, so instances share the form data and the view references.
 */
package com.velvilia.tran.insurance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.entity.InsuranceContacts;
import com.velvilia.tran.entity.InsuranceModel;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.insurance.OrderActivity;
import com.velvilia.tran.insurance.task.UnderwritingTask;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are static and outlive any one view; a new form (no saved state) starts with empty
 * contacts and no payment method. The detail screens report back through onSetdata, and onResume
 * shows the result.
 */
public class PurchaseInsurance extends Fragment implements View.OnClickListener {
	/** 系统类 */
	private static FragmentActivity activity;
	private static View rootView;
	private static TranAlert tranAlert;
	private static Loding loding;
	/** 返回按钮 */
	private static View blackBut;
	/** 总计信息 */
	private static TextView typeText, insuranceSum, insurancePrice;
	private static ImageView typeImage;
	/**
	 * Comes from the fragment's "insurance" argument in initView. onActivityCreated, onClick and
	 * spliceJson dereference it without a null check, so a fragment with no arguments works only
	 * if an earlier instance left this set.
	 */
	private static Insurance insurance;
	/** 保单详情 */
	private static View policyDetails;
	/** 被保人信息 */
	private static View insuredBut;
	private static TextView insuredText;
	/** 投保人信息 */
	private static View applicantBut;
	private static TextView applicantText;
	/** 车主信息 */
	private static View ownerBut;
	private static TextView ownerText;
	/** 收件人信息 */
	private static View deliverBut;
	private static TextView deliverText;
	/** 提交订单 */
	private static Button submitBut;

	/** 支付方式 */
	private static RadioGroup radioGroup;

	/**
	 * Template passed to a detail screen when its slot is still empty. It is created in initView,
	 * takes the insurance's name and ID number, and is replaced by a copy of each model received
	 * in onSetdata.
	 */
	private static InsuranceContacts infoModel;
	private static InsuranceContacts insuredModel, applicantModel, ownerModel,
			deliverModel;

	/**
	 * 0 when the onlinePay radio is checked, 1 for linePay. It is sent as "paymentMethod" and
	 * forwarded to OrderActivity.
	 */
	private static int paymentMethod = 0;
	/**
	 * Read once per view in initView. onActivityCreated uses it to pick the submit listener, and
	 * spliceJson reads its username.
	 */
	private static User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh start, so the static models left by an earlier form are
		// cleared. A restored instance keeps them and so keeps what the user entered.
		if (savedInstanceState == null) {
			infoModel = null;
			insuredModel = null;
			applicantModel = null;
			ownerModel = null;
			deliverModel = null;
			paymentMethod = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity is assigned before initView runs because initView builds TranAlert, Loding and
		// UserService from it.
		rootView = inflater.inflate(R.layout.inrceprice_purchase, container,
				false);
		activity = getActivity();
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The code-to-insurer mapping is 1 to 4. Any other value leaves the type text and logo as
		// the layout defines them.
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
		default:
			break;
		}
		// Both totals are concatenated as returned. For example, a total amount of 3 and a price
		// of 850 display as a count of 3 items and a total of 850 yuan.
		insuranceSum.setText("共选择" + insurance.getTotalAmount() + "项险种");
		insurancePrice.setText("总价：" + insurance.getTotalPrice() + "元");

		// Only the checked-change callback updates paymentMethod. If the user never touches the
		// group, the value stays at whatever onCreate or an earlier instance left, which is 0 on a
		// fresh form.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int id) {
						switch (id) {
						case R.id.onlinePay:
							paymentMethod = 0;
							break;
						case R.id.linePay:
							paymentMethod = 1;
							break;
						default:
							break;
						}
					}
				});

		blackBut.setOnClickListener(this);
		policyDetails.setOnClickListener(this);
		// The user is the one read in initView. Without a logged-in user, submit goes to
		// OnclickService instead of onClick, so checkFrom and spliceJson, which needs user, never
		// run.
		if (user != null) {
			submitBut.setOnClickListener(this);
		} else {
			submitBut.setOnClickListener(new OnclickService(activity, 0));
		}

		insuredBut.setOnClickListener(this);
		applicantBut.setOnClickListener(this);
		ownerBut.setOnClickListener(this);
		deliverBut.setOnClickListener(this);
	}

	/**
	 * The flag picks the slot: 1 insured, 2 applicant, 3 owner, 4 deliver. infoModel becomes a copy
	 * of the model received, so later "not yet filled" fallbacks start from the last model
	 * received without sharing the object that a slot holds.
	 */
	public void onSetdata(Bundle bundle) {
		// An absent "flag" key gives 0, which matches no case. infoModel is still replaced, but no
		// slot changes.
		int flag = bundle.getInt("flag");
		InsuranceContacts model = (InsuranceContacts) bundle.getSerializable("infoModel");
		// A copy is kept so that later edits to the default template do not alter the object
		// stored in a slot. One example is onClick's owner branch overwriting the name.
		infoModel = new InsuranceContacts(model);

		switch (flag) {
		case 1:
			insuredModel = model;
			break;
		case 2:
			applicantModel = model;
			break;
		case 3:
			ownerModel = model;
			break;
		case 4:
			deliverModel = model;
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment resumes, including when the back stack returns from a detail
		// screen. That is when slots filled through onSetdata first appear as completed in green
		// instead of gray.
		if (insuredModel != null) {
			insuredText.setText("已完善");
			insuredText.setTextColor(getResources().getColor(R.color.green));
		} else {
			insuredText.setText("未完善");
			insuredText.setTextColor(getResources().getColor(R.color.gray));
		}

		if (applicantModel != null) {
			applicantText.setText("已完善");
			applicantText.setTextColor(getResources().getColor(R.color.green));
		} else {
			applicantText.setText("未完善");
			applicantText.setTextColor(getResources().getColor(R.color.gray));
		}

		if (ownerModel != null) {
			ownerText.setText("已完善");
			ownerText.setTextColor(getResources().getColor(R.color.green));
		} else {
			ownerText.setText("未完善");
			ownerText.setTextColor(getResources().getColor(R.color.gray));
		}

		if (deliverModel != null) {
			deliverText.setText("已完善");
			deliverText.setTextColor(getResources().getColor(R.color.green));
		} else {
			deliverText.setText("未完善");
			deliverText.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears only when the static activity still belongs to this instance. A newer instance in
		// another activity has already overwritten these fields, and this check keeps them from
		// being wiped. Models, insurance and user are not cleared here.
		if (activity == getActivity()) {
			activity = null;
			rootView = null;
			tranAlert = null;
			loding = null;
			blackBut = null;
			typeText = null;
			insuranceSum = null;
			insurancePrice = null;
			typeImage = null;
			policyDetails = null;
			insuredBut = null;
			insuredText = null;
			applicantBut = null;
			applicantText = null;
			ownerBut = null;
			ownerText = null;
			deliverBut = null;
			deliverText = null;
			submitBut = null;
			radioGroup = null;
		}
	}

	private void initView() {
		Bundle bundle = getArguments();
		// With no arguments, insurance keeps its previous static value. The next lines require it
		// to be non-null.
		if (bundle != null) {
			insurance = (Insurance) bundle.getSerializable("insurance");
		}
		/** 默认被保人信息使用车主信息 */
		if (infoModel == null) {
			infoModel = new InsuranceContacts();
		}
		// The default template always takes the insurance's name and ID number. This holds even
		// when infoModel already holds a copy from onSetdata, whose other fields stay as they
		// were.
		infoModel.setName(insurance.getCname());
		infoModel.setSfzhm(insurance.getSfzh());

		blackBut = rootView.findViewById(R.id.blackBut);
		policyDetails = rootView.findViewById(R.id.policyDetails);
		tranAlert = new TranAlert(activity);
		loding = new Loding(activity);
		typeText = (TextView) rootView.findViewById(R.id.typeText);
		insuranceSum = (TextView) rootView.findViewById(R.id.insuranceSum);
		insurancePrice = (TextView) rootView.findViewById(R.id.insurancePrice);
		typeImage = (ImageView) rootView.findViewById(R.id.typeImage);
		submitBut = (Button) rootView.findViewById(R.id.submitBut);
		insuredBut = rootView.findViewById(R.id.insuredBut);
		applicantBut = rootView.findViewById(R.id.applicantBut);
		insuredText = (TextView) rootView.findViewById(R.id.insuredText);
		applicantText = (TextView) rootView.findViewById(R.id.applicantText);
		ownerBut = rootView.findViewById(R.id.ownerBut);
		ownerText = (TextView) rootView.findViewById(R.id.ownerText);
		deliverBut = rootView.findViewById(R.id.deliverBut);
		deliverText = (TextView) rootView.findViewById(R.id.deliverText);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);

		// Read on every view creation, so a login that happens while this screen is in the back
		// stack takes effect the next time the view is built.
		user = new UserService(activity).getUser();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.blackBut:
			getFragmentManager().popBackStack();
			break;
		case R.id.submitBut:
			// Validation comes first, then JSON building. A null result, which occurs only when
			// UTF-8 encoding fails, leaves the screen without a loading dialog or request.
			if (checkFrom()) {
				String jsonData = spliceJson();
				if (jsonData != null) {
					// The dialog cannot be dismissed by the user. The handler dismisses it when
					// UnderwritingTask reports back.
					loding.setMessage("正在核保.请稍后..");
					loding.setCanceledOnTouchOutside(false);
					loding.setCancelable(false);
					loding.show();
					UnderwritingTask task = new UnderwritingTask(handler);
					task.execute(new String[] { jsonData });
				}
			}
			break;
		case R.id.policyDetails:
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			PolicyDetails policyDetails = new PolicyDetails();
			Bundle bundle = new Bundle();
			bundle.putSerializable("insurance", insurance);
			policyDetails.setArguments(bundle);
			ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			ft.replace(R.id.contentView, policyDetails, "PolicyDetails");
			ft.addToBackStack(null);
			// commitAllowingStateLoss lets the transaction go through even after the activity has
			// saved its state, instead of throwing.
			ft.commitAllowingStateLoss();
			break;
		case R.id.insuredBut:
			FragmentTransaction insuredFT = activity.getSupportFragmentManager()
					.beginTransaction();
			InsuredInfo insuredInfo = new InsuredInfo();
			Bundle insuredBundle = new Bundle();
			// An existing slot model is sent back for editing. Otherwise the shared template
			// prefills the form.
			if (insuredModel != null) {
				insuredBundle.putSerializable("infoModel", insuredModel);
			} else {
				insuredBundle.putSerializable("infoModel", infoModel);
			}
			insuredInfo.setArguments(insuredBundle);
			insuredFT.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			insuredFT.replace(R.id.contentView, insuredInfo, "InsuredInfo");
			insuredFT.addToBackStack(null);
			insuredFT.commitAllowingStateLoss();
			break;
		case R.id.applicantBut:
			FragmentTransaction applicantFT = activity
					.getSupportFragmentManager().beginTransaction();
			ApplicantInfo applicant = new ApplicantInfo();
			Bundle applicantBundle = new Bundle();
			// The flag tells the shared ApplicantInfo screen which slot to fill. The owner branch
			// below reuses the same class with flag 3.
			applicantBundle.putInt("flag", 2);
			if (applicantModel != null) {
				applicantBundle.putSerializable("infoModel", applicantModel);
			} else {
				applicantBundle.putSerializable("infoModel", infoModel);
			}
			applicant.setArguments(applicantBundle);
			applicantFT.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			applicantFT.replace(R.id.contentView, applicant, "ApplicantInfo");
			applicantFT.addToBackStack(null);
			applicantFT.commitAllowingStateLoss();
			break;
		case R.id.ownerBut:
			FragmentTransaction ownerFT = activity.getSupportFragmentManager()
					.beginTransaction();
			ApplicantInfo owner = new ApplicantInfo();
			Bundle ownerBundle = new Bundle();
			ownerBundle.putInt("flag", 3);
			if (ownerModel != null) {
				ownerBundle.putSerializable("infoModel", ownerModel);
			} else {
				// Resets the template's name and ID number to the insurance's values before
				// prefilling the owner form, because onSetdata may have replaced them with another
				// slot's contact.
				infoModel.setName(insurance.getCname());
				infoModel.setSfzhm(insurance.getSfzh());
				ownerBundle.putSerializable("infoModel", infoModel);
			}
			owner.setArguments(ownerBundle);
			ownerFT.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			ownerFT.replace(R.id.contentView, owner, "ApplicantInfo");
			ownerFT.addToBackStack(null);
			ownerFT.commitAllowingStateLoss();
			break;
		case R.id.deliverBut:
			FragmentTransaction deliverFT = activity
					.getSupportFragmentManager().beginTransaction();
			DeliverInfo deliverInfo = new DeliverInfo();
			Bundle deliverBundle = new Bundle();
			if (deliverModel != null) {
				deliverBundle.putSerializable("infoModel", deliverModel);
			} else {
				deliverBundle.putSerializable("infoModel", infoModel);
			}
			deliverInfo.setArguments(deliverBundle);
			deliverFT.setCustomAnimations(R.anim.in_from_right,
					R.anim.out_to_left);
			deliverFT.replace(R.id.contentView, deliverInfo, "DeliverInfo");
			deliverFT.addToBackStack(null);
			deliverFT.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	/** 验证表单 */
	private boolean checkFrom() {
		// Checks the slots in a fixed order: insured, applicant, owner, recipient. Only the first
		// missing one is reported, so filling one slot can reveal the next alert.
		if (insuredModel == null) {
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("被保人信息未完善，请完善被保人信息。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
			return false;
		} else if (applicantModel == null) {
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("投保人信息未完善，请完善投保人信息。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
			return false;
		} else if (ownerModel == null) {
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("车主信息未完善，请完善车主信息。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
			return false;
		} else if (deliverModel == null) {
			tranAlert.setTitle("温馨提示");
			tranAlert.setMessage("收件人信息未完善，请完善收件人信息。");
			tranAlert.setButton("确定", new DialogClick(0));
			tranAlert.show();
			return false;
		}
		return true;
	}

	private static String escape(Object value) {
		// JSONObject.quote escapes the text and wraps it in double quotes, and the substring
		// removes those outer quotes. For example, the input a"b is quoted as "a\"b" and returned
		// as a\"b, ready to sit inside the literal quotes the caller appends. A null value becomes
		// the text null.
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	/** 拼接Json串 */
	private String spliceJson() {

		/** 被保人信息 */
		StringBuffer insuredBF = new StringBuffer("{");
		// Each section is a standalone JSON object string that is nested verbatim into the outer
		// object at the end. Only the values wrapped in escape are JSON-escaped.
		insuredBF.append("\"insuredName\":").append("\""
				+ escape(insuredModel.getName()) + "\"");
		insuredBF.append(",").append("\"insuredIdNo\":").append("\""
				+ insuredModel.getSfzhm() + "\"");
		insuredBF.append(",").append("\"insuredMobile\":").append("\""
				+ insuredModel.getMobile() + "\"");
		insuredBF.append(",").append("\"insuredEmail\":").append("\""
				+ escape(insuredModel.getEmail()) + "\"");
		insuredBF.append("}");

		/** 被保人收件地址 */
		StringBuffer insuredAddressBF = new StringBuffer(
				insuredModel.getProvinceName());
		// The address is province, city, county and street joined by single spaces. It is sent as
		// one escaped string under insuredaddresseeDetails in the recipient section.
		insuredAddressBF.append(" ").append(insuredModel.getCityName());
		insuredAddressBF.append(" ").append(insuredModel.getCountyName());
		insuredAddressBF.append(" ").append(insuredModel.getAddress());

		/** 投保人信息 */
		StringBuffer applicantBF = new StringBuffer("{");
		applicantBF.append("\"applicantName\":").append("\""
				+ escape(applicantModel.getName()) + "\"");
		applicantBF.append(",").append("\"applicantIdNo\":").append("\""
				+ applicantModel.getSfzhm() + "\"");
		applicantBF.append(",").append("\"applicantMobile\":").append("\""
				+ applicantModel.getMobile() + "\"");
		applicantBF.append(",").append("\"applicantEmail\":").append("\""
				+ escape(applicantModel.getEmail()) + "\"");
		applicantBF.append("}");

		/** 车主信息 */
		StringBuffer ownerBF = new StringBuffer("{");
		ownerBF.append("\"ownerName\":").append("\"" + escape(ownerModel.getName())
				+ "\"");
		ownerBF.append(",").append("\"ownerIdNo\":").append("\""
				+ ownerModel.getSfzhm() + "\"");
		ownerBF.append(",").append("\"ownerMobile\":").append("\""
				+ ownerModel.getMobile() + "\"");
		ownerBF.append(",").append("\"ownerEmail\":").append("\""
				+ escape(ownerModel.getEmail()) + "\"");
		ownerBF.append("}");

		/** 收件人邮寄地址 */
		StringBuffer deliverAddressBF = new StringBuffer(
				deliverModel.getProvinceName());
		deliverAddressBF.append(" ").append(deliverModel.getCityName());
		deliverAddressBF.append(" ").append(deliverModel.getCountyName());
		deliverAddressBF.append(" ").append(deliverModel.getAddress());

		/** 收件人信息 */
		StringBuffer deliverBF = new StringBuffer("{");
		deliverBF.append("\"addresseeName\":").append("\""
				+ escape(deliverModel.getName()) + "\"");
		deliverBF.append(",").append("\"addresseeMobile\":").append("\""
				+ deliverModel.getMobile() + "\"");
		// The recipient section carries both the province, city and county codes and a spaced
		// full-address string, while the insured contributes only its address string.
		deliverBF.append(",").append("\"addresseeProvince\":").append("\""
				+ deliverModel.getProvinceCode() + "\"");
		deliverBF.append(",").append("\"addresseeCity\":").append("\""
				+ deliverModel.getCityCode() + "\"");
		deliverBF.append(",").append("\"addresseeTown\":").append("\""
				+ deliverModel.getCountyCode() + "\"");
		deliverBF.append(",").append("\"insuredaddresseeDetails\":")
				.append("\"" + escape(insuredAddressBF) + "\"");
		deliverBF.append(",").append("\"addresseeDetails\":").append("\""
				+ escape(deliverAddressBF) + "\"");
		deliverBF.append("}");

		/** 车辆信息 */
		StringBuffer vehicleBF = new StringBuffer("{");
		vehicleBF.append("\"hphm\":\"").append(insurance.getHphm() + "\"");
		vehicleBF.append(",").append("\"clsyr\":\"").append(
				escape(insurance.getCname()) + "\"");
		vehicleBF.append(",").append("\"sfzhm\":\"").append(
				insurance.getSfzh() + "\"");
		vehicleBF.append(",").append("\"ccdjrq\":\"").append(
				insurance.getFirstDate() + "\"");
		vehicleBF.append(",").append("\"fdjh\":\"").append(
				insurance.getFdjh() + "\"");
		vehicleBF.append(",").append("\"clsbdh\":\"").append(
				insurance.getClsbdh() + "\"");
		vehicleBF.append("}");

		/** 险种信息 */
		StringBuffer prodoctBF = new StringBuffer("[");
		List<InsuranceModel> modelList = insurance.getModelList();
		// A null or empty product list still yields a valid empty array, "[]". The comma is
		// written before every element except the first, so no trailing comma appears.
		if (modelList != null && modelList.size() > 0) {
			for (int i = 0; i < modelList.size(); i++) {
				if (i > 0) {
					prodoctBF.append(",");
				}
				prodoctBF.append("{");
				prodoctBF.append("\"productName\":\""
						+ modelList.get(i).getInsuranceName() + "\"");
				prodoctBF.append(",").append("\"productPrice\":\""
						+ modelList.get(i).getInsurancePrice() + "\"");
				prodoctBF.append("}");
			}
		}
		prodoctBF.append("]");

		/** 总计信息 */
		StringBuffer jsonBuffaer = new StringBuffer("{");
		jsonBuffaer.append("\"cityName\":\"" + insurance.getCityName() + "\"");
		jsonBuffaer.append(",").append(
				"\"cityCode\":\"" + insurance.getCitycode() + "\"");
		// insuranceType, totalAmount and paymentMethod are written as bare JSON numbers, while
		// totalPrice and the other values are quoted strings.
		jsonBuffaer.append(",").append(
				"\"insuranceType\":" + insurance.getInsuranceType());
		jsonBuffaer.append(",").append(
				"\"totalPrice\":\"" + insurance.getTotalPrice() + "\"");
		jsonBuffaer.append(",").append(
				"\"totalAmount\":" + insurance.getTotalAmount());
		jsonBuffaer.append(",").append("\"paymentMethod\":" + paymentMethod);
		jsonBuffaer.append(",").append(
				"\"username\":\"" + user.getUsername() + "\"");
		jsonBuffaer.append(",").append(
				"\"sessionid\":\"" + insurance.getSessionid() + "\"");
		jsonBuffaer.append(",").append("\"insuredInfo\":" + insuredBF);
		jsonBuffaer.append(",").append("\"applicantInfo\":" + applicantBF);
		jsonBuffaer.append(",").append("\"ownerInfo\":" + ownerBF);
		jsonBuffaer.append(",").append("\"deliverInfo\":" + deliverBF);
		jsonBuffaer.append(",").append("\"vehicle\":" + vehicleBF);
		jsonBuffaer.append(",").append("\"prodocts\":" + prodoctBF);
		jsonBuffaer.append("}");

		String jsonData = null;
		try {
			// URL encoding turns the whole JSON text into form-safe characters, so a space becomes
			// a plus sign. If UTF-8 is unsupported, the method returns null and onClick sends
			// nothing.
			jsonData = URLEncoder.encode(jsonBuffaer.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the fragment.
	 * UnderwritingTask reports through it with what 0, carrying the response text under "data", or
	 * what 1 for a timeout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// After onDestroy has cleared the static references, a late result is dropped instead
			// of touching views that are gone.
			if (activity == null) {
				return;
			}
			loding.dismiss();
			Bundle bundle = message.getData();
			switch (message.what) {
			case 0:
				String data = bundle.getString("data");
				try {
					JSONObject jsonData = new JSONObject(data);
					// Status 100 counts as success. Any other status, including a missing one,
					// which optInt reads as 0, shows the server's ErrorMessage.
					if (jsonData.optInt("status") == 100) {
						Bundle bude = new Bundle();
						bude.putInt("paymentMethod", paymentMethod);
						bude.putString("orderid", jsonData.optString("orderid"));
						bude.putString("jmorderid", jsonData.optString("jmorderid"));
						bude.putString("jminsuredName", jsonData.optString("jminsuredName"));
						// The order price is taken from the local insurance total, not from the
						// response.
						bude.putString("orderPrice", insurance.getTotalPrice());
						Intent intent = new Intent(activity,
								OrderActivity.class);
						intent.putExtra("bundle", bude);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						// Finishing the activity removes this purchase flow, so back navigation
						// from the order screen does not return to the form.
						activity.finish();
					} else {
						tranAlert.setTitle("系统提示");
						tranAlert.setMessage(jsonData.optString("ErrorMessage"));
						tranAlert.setButton("确定", new DialogClick(0));
						tranAlert.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tranAlert.setTitle("系统提示");
					tranAlert.setMessage("由于系统原因，核保失败。请与客服人员联系。");
					tranAlert.setButton("确定", new DialogClick(0));
					tranAlert.show();
				}
				break;
			case 1:
				tranAlert.setTitle("系统提示");
				tranAlert.setMessage("由于网络原因，核保请求超时。请坚持网络连接是否存在异常。");
				tranAlert.setButton("确定", new DialogClick(0));
				tranAlert.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every alert in this class passes 0, which dismisses the shared alert. Other values do
	 * nothing.
	 */
	private class DialogClick implements View.OnClickListener {
		private int sum;

		public DialogClick(int sum) {
			this.sum = sum;
		}

		@Override
		public void onClick(View view) {
			switch (sum) {
			case 0:
				tranAlert.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
