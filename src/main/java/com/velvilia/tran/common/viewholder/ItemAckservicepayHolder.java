/*
 * Caches the two text views and the selection icon of one fee-payment row. They are found by id
 * once in the constructor, then read or replaced through getters and setters.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

/**
 * 安心购缴费
 *
 */
public class ItemAckservicepayHolder {

    private TextView txtServiceName;       //服务名称
    private TextView txtServicePay;        //缴费金额
    private ImageView selectPic;           //选择图标

    /**
     * Each lookup searches only the given view's subtree, so the caller must pass the row root
     * inflated from a layout holding these three ids.
     */
    public ItemAckservicepayHolder(View view) {
        txtServiceName = (TextView) view.findViewById(R.id.txt_serviceName);
        txtServicePay = (TextView) view.findViewById(R.id.txt_servicePay);
        selectPic = (ImageView) view.findViewById(R.id.selectPic);
    }

    public TextView getTxtServiceName() {
        return txtServiceName;
    }

    public void setTxtServiceName(TextView txtServiceName) {
        this.txtServiceName = txtServiceName;
    }

    public TextView getTxtServicePay() {
        return txtServicePay;
    }

    public void setTxtServicePay(TextView txtServicePay) {
        this.txtServicePay = txtServicePay;
    }

    public ImageView getSelectPic() {
        return selectPic;
    }

    public void setSelectPic(ImageView selectPic) {
        this.selectPic = selectPic;
    }
}
