/*
 * Shows one insurance order passed in as a serialized Insurance extra, fills the header, coverage,
 * vehicle, party and delivery views, and lets an order that is not yet paid continue to
 * OrderActivity. onCreate sets the layout and binds every view through initView. It then splits
 * the jkmod string into the two jm values and uses jkstatus to choose the header text and whether
 * the submit bar shows, before copying the remaining fields. All views and state are static
 * fields, so every instance shares them and the most recent onCreate overwrites them. onClick uses
 * the insurance and jm values that onCreate stored to build the payment request.
 */
package com.velvilia.tran.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Insurance;
import com.velvilia.tran.insurance.OrderActivity;
import com.velvilia.tran.insurance.adapter.InrceAdapter;
import com.velvilia.tran.util.StringUtil;

/**
 * Acts as the click listener for its own back and submit buttons; see onClick.
 */
public class InsuranceDetails extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before initView, because initView builds the TranAlert from it and
     * onClick launches the next screen through it.
     */
    private static FragmentActivity activity;
    private static View blackBut;
    private static InrceAdapter inrceAdapter;
    private static TranAlert tranAlert;//提示窗
    /**
     * Taken from the launching Intent; read by onCreate and later by onClick for the order id and
     * price.
     */
    private static Insurance insurance;

    //---------头
    private static TextView orderName;//订单号
    private static TextView orderID;//订单号
    private static TextView insuranceType;//保险类型
    private static TextView orderStatu;//订单状态
    private static TextView hbTime;//生成时间
    private static TextView jkTime;//缴款时间
    private static View hbTimeView;
    private static View jkTimeView;

    //------------保险种类
    private static NoScrollListview listView;    //险种列表
    private static TextView insuranceSum;   //险种数量
    private static TextView insurancePrice;  //保险总金额

    //-----------车辆信息
    private static TextView cityName;  //投保城市
    private static TextView hphm;//车牌号码
    private static TextView clsyr;//车辆所有人
    private static TextView sfzhm;//身份证号码
    private static TextView ccdjrq;//初次登记日期
    private static TextView fdjh;//发动机号
    private static TextView clsbdh;//车辆识别代码
    //-----------被保人
    private static TextView insuredName;//被保人姓名
    private static TextView insuredIdNo;//被保人身份证
    private static TextView insuredMobile;//被保人手机号
    private static TextView insuredAddress;//被保人地址
    private static TextView insuredEmail;//被保人邮箱
    private static View iEmailView;
    //------------车主信息
    private static TextView ownerName;//车主姓名
    private static TextView ownerIdNo;//车主身份证号码
    private static TextView ownerMobile;//车主手机号
    private static TextView ownerEmail;//车主邮箱
    private static View oEmailView;
    //------------投保人信息
    private static TextView applicantName;//投保人姓名
    private static TextView applicantIdNo;//投保人身份证号码
    private static TextView applicantMobile;//投保人手机号
    private static TextView applicantEmail;//投保人邮箱
    private static View aEmailView;
    //------------快递信息
    private static TextView addresseeName;//收件人
    private static TextView addresseeMobile;//收件人手机号
    private static TextView addresDetails;//收件人地址

    /**
     * Second and first comma-separated parts of jkmod, or null when jkmod has fewer than two
     * parts; both must be non-empty for the submit bar to show.
     */
    private static String jmOrderID;
    private static String jmUserName;

    private static Button submitBut;
    /**
     * Holds submitBut; hidden for status "1" or when either jm value is missing or empty.
     */
    private static View submitLinear;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, since findViewById finds nothing without it.
        setContentView(R.layout.fragment_insurancedetails);
        activity = this;
        // getExtras returns null when the Intent has no extras, so the launcher must put the
        // Insurance under the key "insurance".
        insurance = (Insurance) this.getIntent().getExtras().getSerializable("insurance");
        initView();//初始化
        String modStr = insurance.getJkmod();
        if (modStr != null && !"".equals(modStr)) {
            // Example: "u1,o9" gives jmUserName "u1" and jmOrderID "o9"; "u1" alone gives one
            // part, so both are set to null; parts after the second are ignored.
            String[] payMods = modStr.split(",");
            if (payMods != null && payMods.length > 1) {
                jmUserName = payMods[0];
                jmOrderID = payMods[1];
            } else {
                // Reset explicitly because the fields are static and would otherwise keep values
                // from an earlier order.
                jmUserName = null;
                jmOrderID = null;
            }
        } else {
            jmUserName = null;
            jmOrderID = null;
        }
        blackBut.setOnClickListener(this);
        submitBut.setOnClickListener(this);

        // Status "1" shows the insured id with both timestamps and hides the submit bar; any other
        // status shows the order id and only the first timestamp, leaving jkTimeView as the layout
        // defines it.
        if ("1".equals(insurance.getJkstatus())) {
            orderName.setText("保单号：");
            orderID.setText(insurance.getInsuredId());
            orderStatu.setText("投保成功");
            hbTime.setText(insurance.getHbTime());
            hbTimeView.setVisibility(View.VISIBLE);
            jkTime.setText(insurance.getJkTime());
            jkTimeView.setVisibility(View.VISIBLE);
            submitLinear.setVisibility(View.GONE);
        } else {
            orderName.setText("订单号：");
            orderID.setText(insurance.getOrderId());
            orderStatu.setText("核保成功");
            hbTime.setText(insurance.getHbTime());
            hbTimeView.setVisibility(View.VISIBLE);
            // Submit needs both jm values, since onClick forwards them to OrderActivity.
            if (jmUserName == null || jmOrderID == null || "".equals(jmUserName) || "".equals(jmOrderID)) {
                submitLinear.setVisibility(View.GONE);
            }else{
                submitLinear.setVisibility(View.VISIBLE);
            }
        }

        // Codes 1 to 4 map to fixed labels; any other code leaves the label as the layout set it.
        switch (insurance.getInsuranceType()) {
            case 1:
                insuranceType.setText("人财保险");
                break;
            case 2:
                insuranceType.setText("阳光保险");
                break;
            case 3:
                insuranceType.setText("平安保险");
                break;
            case 4:
                insuranceType.setText("太平洋保险");
                break;
        }
        inrceAdapter = new InrceAdapter(activity, insurance.getModelList());
        listView.setAdapter(inrceAdapter);
        // Count and price are shown as the entity returns them, inside fixed prefix and suffix
        // text.
        insuranceSum.setText("共" + insurance.getTotalAmount() + "项险种");
        insurancePrice.setText("总金额：" + insurance.getTotalPrice() + "元");

        cityName.setText(insurance.getCityName());
        hphm.setText(insurance.getHphm());
        String cname = insurance.getCname();
        // Names longer than two characters call CutOut with counts 1 and 1, shorter ones with 1
        // and 0; a three-character name takes the first branch and a two-character name the
        // second.
        if (cname.length() > 2)
            clsyr.setText(StringUtil.CutOut(cname, 1, 1));
        else
            clsyr.setText(StringUtil.CutOut(cname, 1, 0));

        //身份证
        sfzhm.setText(StringUtil.CutOut(insurance.getSfzh(), 4, 4));
        ccdjrq.setText(insurance.getFirstDate());
        fdjh.setText(StringUtil.CutOut(insurance.getFdjh(), 3, 3));
        clsbdh.setText(StringUtil.CutOut(insurance.getClsbdh(), 4, 4));
        //被保人
        insuredName.setText(insurance.getInsuredInfo().getInsuredName());
        // The three party sections repeat one pattern: the name as is, the id number through
        // CutOut with 3 and 4, and the mobile through CutOut with 4 and 4.
        insuredIdNo.setText(StringUtil.CutOut(insurance.getInsuredInfo().getInsuredIdNo(), 3, 4));
        insuredMobile.setText(StringUtil.CutOut(insurance.getInsuredInfo().getInsuredMobile(), 4, 4));
        // The insured address row takes its text from the delivery info, not the insured info.
        insuredAddress.setText("详细地址：" + insurance.getDeliverInfo().getInsuredaddresseeDetails());
        String iEmail = insurance.getInsuredInfo().getInsuredEmail();
        // An empty email hides its row; the owner and applicant sections follow the same rule.
        if (!iEmail.equals("")) {
            iEmailView.setVisibility(View.VISIBLE);
            insuredEmail.setText(iEmail);
        } else {
            iEmailView.setVisibility(View.GONE);
        }
        //车主
        ownerName.setText(insurance.getOwnerInfo().getOwnerName());
        ownerIdNo.setText(StringUtil.CutOut(insurance.getOwnerInfo().getOwnerIdNo(), 3, 4));
        ownerMobile.setText(StringUtil.CutOut(insurance.getOwnerInfo().getOwnerMobile(), 4, 4));
        String oEmail = insurance.getOwnerInfo().getOwnerEmail();
        if (!oEmail.equals("")) {
            oEmailView.setVisibility(View.VISIBLE);
            ownerEmail.setText(oEmail);
        } else {
            oEmailView.setVisibility(View.GONE);
        }
        //投保人
        applicantName.setText(insurance.getApplicantInfo().getApplicantName());
        applicantIdNo.setText(StringUtil.CutOut(insurance.getApplicantInfo().getApplicantIdNo(), 3, 4));
        applicantMobile.setText(StringUtil.CutOut(insurance.getApplicantInfo().getApplicantMobile(), 4, 4));
        String aEmail = insurance.getApplicantInfo().getApplicantEmail();
        if (!aEmail.equals("")) {
            aEmailView.setVisibility(View.VISIBLE);
            applicantEmail.setText(aEmail);
        } else {
            aEmailView.setVisibility(View.GONE);
        }
        //收件人
        addresseeName.setText(insurance.getDeliverInfo().getAddresseeName());
        // The addressee mobile uses counts 3 and 3, unlike the party mobiles, which use 4 and 4.
        addresseeMobile.setText(StringUtil.CutOut(insurance.getDeliverInfo().getAddresseeMobile(), 3, 3));
        addresDetails.setText("详细地址：" + insurance.getDeliverInfo().getAddresseeDetails());
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops the top back-stack entry synchronously; when nothing was popped, the activity
        // closes.
        if (!fm.popBackStackImmediate()) {
            finish();
        }
    }

    private void initView() {

        // Needs activity to be set first; onCreate assigns it before calling initView.
        tranAlert = new TranAlert(activity);

        blackBut = findViewById(R.id.blackBut);
        submitLinear = findViewById(R.id.submitLinear);
        submitBut = (Button) findViewById(R.id.submitBut);

        orderName = (TextView) findViewById(R.id.orderName);
        orderID = (TextView) findViewById(R.id.orderID);
        insuranceType = (TextView) findViewById(R.id.insuranceType);
        orderStatu = (TextView) findViewById(R.id.orderStatu);
        hbTime = (TextView) findViewById(R.id.hbTime);
        jkTime = (TextView) findViewById(R.id.jkTime);
        hbTimeView = findViewById(R.id.hbTimeView);
        jkTimeView = findViewById(R.id.jkTimeView);

        listView = (NoScrollListview) findViewById(R.id.listView);
        insuranceSum = (TextView) findViewById(R.id.insuranceSum);
        insurancePrice = (TextView) findViewById(R.id.insurancePrice);

        cityName = (TextView) findViewById(R.id.cityName);
        hphm = (TextView) findViewById(R.id.hphm);
        clsyr = (TextView) findViewById(R.id.clsyr);
        sfzhm = (TextView) findViewById(R.id.sfzhm);
        ccdjrq = (TextView) findViewById(R.id.ccdjrq);
        fdjh = (TextView) findViewById(R.id.fdjh);
        clsbdh = (TextView) findViewById(R.id.clsbdh);

        insuredName = (TextView) findViewById(R.id.insuredName);
        insuredIdNo = (TextView) findViewById(R.id.insuredIdNo);
        insuredMobile = (TextView) findViewById(R.id.insuredMobile);
        insuredAddress = (TextView) findViewById(R.id.insuredAddress);
        insuredEmail = (TextView) findViewById(R.id.insuredEmail);
        iEmailView = findViewById(R.id.iEmailView);

        ownerName = (TextView) findViewById(R.id.ownerName);
        ownerMobile = (TextView) findViewById(R.id.ownerMobile);
        ownerIdNo = (TextView) findViewById(R.id.ownerIdNo);
        ownerEmail = (TextView) findViewById(R.id.ownerEmail);
        oEmailView = findViewById(R.id.oEmailView);

        applicantName = (TextView) findViewById(R.id.applicantName);
        applicantIdNo = (TextView) findViewById(R.id.applicantIdNo);
        applicantMobile = (TextView) findViewById(R.id.applicantMobile);
        applicantEmail = (TextView) findViewById(R.id.applicantEmail);
        aEmailView = findViewById(R.id.aEmailView);

        addresseeName = (TextView) findViewById(R.id.addresseeName);
        addresseeMobile = (TextView) findViewById(R.id.addresseeMobile);
        addresDetails = (TextView) findViewById(R.id.addresDetails);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blackBut:
                this.finish();
                break;
            case R.id.submitBut:
                // The OrderActivity request travels as one Bundle under the extra key "bundle",
                // with paymentMethod fixed at 0 and the jm values as parsed in onCreate.
                Bundle bundle = new Bundle();
                bundle.putInt("paymentMethod", 0);
                bundle.putString("orderid", insurance.getOrderId());
                bundle.putString("jmorderid",jmOrderID);
                bundle.putString("jminsuredName", jmUserName);
                bundle.putString("orderPrice", insurance.getTotalPrice());
                Intent intent = new Intent(activity, OrderActivity.class);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                // Called right after startActivity so that the slide animations apply to this
                // transition.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // Finishing removes the details screen, so backing out of OrderActivity does not
                // return here.
                activity.finish();
                break;
        }
    }
}
