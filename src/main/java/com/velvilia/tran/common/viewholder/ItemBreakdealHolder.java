/*
 * Keeps the seven text views of one violation-payment row. They are resolved by id from the row
 * view in the constructor and exposed read-only through getters.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;

/**
 * 违章缴费查询
 */
public class ItemBreakdealHolder {
    private TextView txtHphm;      //号牌号码
    private TextView txtBreakTime; //查询时间
    private TextView txtBreakxw;
    private TextView txtBreakdj;

    public ItemBreakdealHolder(View view) {
        txtHphm = (TextView) view.findViewById(R.id.txt_hphm);
        txtBreakTime = (TextView) view.findViewById(R.id.txt_breakTime);
        txtBreakxw = (TextView) view.findViewById(R.id.txt_breakxw);
        txtBreakdj = (TextView) view.findViewById(R.id.txt_breakdj);
        // The three order fields are declared further down the class but are assigned here with
        // the rest. Their place in the class does not matter, since every field exists before the
        // constructor body runs.
        orderType = (TextView) view.findViewById(R.id.orderType);
        orderTime = (TextView) view.findViewById(R.id.orderTime);
        orderStatus = (TextView) view.findViewById(R.id.orderStatus);

    }

    public TextView getOrderType() {
        return orderType;
    }

    public TextView getTxtBreakxw() {
        return txtBreakxw;
    }

    /**
     * With no setters, these references change only in the constructor.
     */
    private TextView orderType;
    private TextView orderTime;
    private TextView orderStatus;

    public TextView getTxtBreakTime() {
        return txtBreakTime;
    }

    public TextView getOrderStatus() {
        return orderStatus;
    }

    public TextView getOrderTime() {
        return orderTime;
    }

    public TextView getTxtBreakdj() {
        return txtBreakdj;
    }

    public TextView getTxtHphm() {
        return txtHphm;
    }
}
