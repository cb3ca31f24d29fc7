/*
 * Caches the status, phone and evaluation text views of one customer-review row, found by id in
 * the constructor and returned by getters.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;

/**
 * 客户评价页
 */
public class ItemCustomerevalHolder {

    private TextView txtStatus;       //状态
    private TextView txtTel;          //电话
    private TextView txtEval;         //评价内容


    /**
     * The row must contain all three ids; a missing one leaves its getter returning null.
     */
    public ItemCustomerevalHolder(View view) {
        txtStatus = (TextView) view.findViewById(R.id.txt_status);
        txtTel = (TextView) view.findViewById(R.id.txt_tel);
        txtEval = (TextView) view.findViewById(R.id.txt_eval);

    }

    public TextView getTxtTel() {
        return txtTel;
    }

    public TextView getTxtEval() {
        return txtEval;
    }

    public TextView getTxtStatus() {
        return txtStatus;
    }
}
