/*
 * Shows the recall details for one vehicle. It reads the "vin" extra from the launching intent,
 * loads the matching Recall through RecallService and writes six grey-labelled HTML lines into the
 * text views. With a missing or empty extra, or no matching record, the views keep their layout
 * contents. Both the back key and the back button pop the fragment back stack first and finish
 * only when nothing was popped.
 */
package com.velvilia.tran.index;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.Recall;
import com.velvilia.tran.services.RecallService;

/**
 * 厂商召回
 */
public class RecallActivity extends FragmentActivity implements View.OnClickListener {

    private ImageButton blackBut;
    private TextView brand;
    private TextView cartype;
    private TextView dealway;
    private TextView period;
    private TextView reason;
    private TextView method;
    private RecallService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recall);
        service = new RecallService(this);
        brand = (TextView) findViewById(R.id.brand);
        cartype = (TextView) findViewById(R.id.cartype);
        dealway = (TextView) findViewById(R.id.dealway);
        period = (TextView) findViewById(R.id.period);
        reason = (TextView) findViewById(R.id.reason);
        method = (TextView) findViewById(R.id.method);
        blackBut = (ImageButton) findViewById(R.id.blackBut);
        blackBut.setOnClickListener(this);
        // The lookup key is the "vin" intent extra. A null or empty value skips the lookup
        // entirely.
        String vin = getIntent().getStringExtra("vin");
        if (vin != null && !"".equals(vin)) {
            Recall re = service.getRecall(vin);
            if (re != null) {
            	String brandStr = "<font color = '#999999'>品牌：</font>" + re.getBrand();
            	String cartypeStr = "<font color = '#999999'>款式：</font>" + re.getCartype();
            	String dealwayStr = "<font color = '#999999'>召回方式：</font>" + re.getDealway();
            	String periodStr = "<font color = '#999999'>召回日期：</font>" + re.getPeriod();
            	// The problem line joins getReason and getResult with no separator between them.
            	String reasonStr = "<font color = '#999999'>存在问题：</font>" + re.getReason()+re.getResult();
            	String methodStr = "<font color = '#999999'>处理方式：</font>" + re.getMethod();
            	
            	// Html.fromHtml renders the grey label colour, while the recall values keep the
            	// view's own text colour.
            	brand.setText(Html.fromHtml(brandStr));
                cartype.setText(Html.fromHtml(cartypeStr));
                dealway.setText(Html.fromHtml(dealwayStr));
                period.setText(Html.fromHtml(periodStr));
                reason.setText(Html.fromHtml(reasonStr));
                method.setText(Html.fromHtml(methodStr));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blackBut:
                // Matches onBackPressed, so the on-screen button and the system back key leave the
                // screen the same way.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
