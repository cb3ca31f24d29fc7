/*
 * Shows one maintenance order that arrives as a Serializable extra under the key "maintainOrder".
 * onCreate reads the order and binds the views through initView. It then fills the text fields and
 * picks the status text and which of the service-code box and the pay bar are visible. Finally it
 * hands the order's package list to a PackageListAdapter on a non-scrolling list. The back button
 * closes the screen.
 */
package com.velvilia.tran.index.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.entity.BusinesPackage;
import com.velvilia.tran.entity.MaintainOrder;
import com.velvilia.tran.index.adapter.PackageListAdapter;

import java.util.List;

public class MaintainDetails extends FragmentActivity implements View.OnClickListener {
    private ImageButton blackBut;//返回按钮
    private Button submitBut;//支付按钮
    private NoScrollListview listService;
    private FragmentActivity activity;
    private MaintainOrder maintainOrder;//订单数据

    private View serviceView;//服务码框
    private View submitLinear;

    private TextView hphm;//车牌号
    private TextView orderN;//订单号
    private TextView orderT;//订单时间
    private TextView orderStatus;//订单状态
    private TextView serviceCode;//服务码（订单支付成功时出现）
    private TextView service_way;//服务方式
    private TextView order_time;//预约时间
    private TextView order_store;//预约门店名
    private TextView store_phone;// 预约门店电话
    private TextView detail_add;//预约门店地址
    private TextView orderMoney;//总价


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the adapter below gets this activity as its context.
        activity = this;
        setContentView(R.layout.fragment_maintaindetails);

        // Must run before anything reads maintainOrder, since every later step dereferences it;
        // ServiceOrder puts the order under this same key.
        maintainOrder = (MaintainOrder) getIntent().getExtras().getSerializable("maintainOrder");

        // initView must come before the listener and setText calls, because they use the fields it
        // assigns.
        initView();

        blackBut.setOnClickListener(this);
        submitBut.setOnClickListener(this);

        hphm.setText(maintainOrder.getHphm());
        orderN.setText(maintainOrder.getOrderId());
        orderT.setText(maintainOrder.getOrderTime());//订单时间

        //服务方式
        switch (maintainOrder.getServiceType()){
            // Service type 0 means driving to the store and 1 means pickup from home; any other
            // value leaves service_way with its layout text.
            case 0:
                service_way.setText("驾车到店");
                break;
            case 1:
                service_way.setText("上门取车");
                break;
        }

        //订单状态
        if(maintainOrder.getIsdelete().equals("false")){
            // Only an isdelete string exactly equal to "false" lands here. Status 2 (submitted)
            // and 4 (payment failed) show the pay bar, and 3 (paid) hides it. Any other status
            // leaves both the text and the bar as they are.
            switch (maintainOrder.getOrderStatus()){

                case 2:
                    orderStatus.setText("订单提交成功");
                    submitLinear.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    //订单支付成功
                    switch (maintainOrder.getPayBy()){
                        // payBy 0 labels WeChat and 1 labels Alipay; any other value leaves the
                        // status text unset.
                        case 0:
                            orderStatus.setText("支付成功(微信支付)");
                            break;

                        case 1:
                            orderStatus.setText("支付成功(支付宝支付)");
                            break;
                    }
                    //显示服务码
                    serviceCode.setText(maintainOrder.getServiceCode());
                    // This paid branch is the only place that reveals the service-code box.
                    serviceView.setVisibility(View.VISIBLE);
                    submitLinear.setVisibility(View.GONE);
                    break;

                case 4:
                    orderStatus.setText("订单支付失败");
                    submitLinear.setVisibility(View.VISIBLE);
                    break;

            }

        }else {
            // Any isdelete value other than "false" hides the pay bar. Statuses 3 and 5 both show
            // the completed text, and every other status shows the voided text.
            submitLinear.setVisibility(View.GONE);
            switch (maintainOrder.getOrderStatus()){
                case 3:
                    orderStatus.setText("订单交易完成");
                    break;

                case 5:
                    orderStatus.setText("订单交易完成");
                    break;

                default:
                    orderStatus.setText("订单已作废");
                    break;
            }
        }

        // Date and time are joined with one space, so values D and T display as "D T".
        order_time.setText(maintainOrder.getMaintainDate() + " " + maintainOrder.getMaintainTime());
        order_store.setText(maintainOrder.getBusiness().getShopInfoName());
        store_phone.setText(maintainOrder.getBusiness().getPhone());
        detail_add.setText(maintainOrder.getBusiness().getAddress());
        // The yuan suffix is appended to the raw number; a price of 200 shows as "200元".
        orderMoney.setText(maintainOrder.getTotalPrice() + "元");

        List<BusinesPackage> packageList = maintainOrder.getPackageList();
        PackageListAdapter packageListAdapter = new PackageListAdapter(packageList, activity);
        listService.setAdapter(packageListAdapter);

    }

    /**
     * Each lookup is against fragment_maintaindetails; an id missing from that layout returns null
     * and fails on first use in onCreate.
     */
    private void initView() {
        hphm = (TextView) findViewById(R.id.hphm);
        orderN = (TextView) findViewById(R.id.orderN);
        orderT = (TextView) findViewById(R.id.orderT);
        orderStatus = (TextView) findViewById(R.id.orderStatus);

        serviceCode = (TextView) findViewById(R.id.serviceCode);
        serviceView = findViewById(R.id.serviceView);
        submitLinear = findViewById(R.id.submitLinear);

        blackBut = (ImageButton) findViewById(R.id.blackBut);

        service_way = (TextView) findViewById(R.id.service_way);
        order_time = (TextView) findViewById(R.id.order_time);
        order_store = (TextView) findViewById(R.id.order_store);
        store_phone = (TextView) findViewById(R.id.store_phone);
        detail_add = (TextView) findViewById(R.id.detail_add);
        // The layout id here is order_Money, with a capital M, unlike the field name.
        orderMoney = (TextView) findViewById(R.id.order_Money);
        listService = (NoScrollListview) findViewById(R.id.list_service);
        submitBut = (Button) findViewById(R.id.submitBut);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is matched here; it finishes this activity and returns to the order
        // list.
        switch (v.getId()) {
            case R.id.blackBut:
                finish();
                break;
        }
    }
}
