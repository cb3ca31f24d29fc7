/*
 * Caches the evaluation status, content and time text views, a status checkbox and one extra child
 * view of an order-status row, all found by id in the constructor.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvilia.tran.R;

public class ItemOrderstatusHolder {
    private TextView txtEvalStatus;   //评价状态
    private TextView txtEvalContent;   //评价内容
    private TextView txtEvalTime;     //评价时间
    private CheckBox checkStatus;     //状态
    /**
     * Holds the child whose id is view, not the row passed to the constructor, even though both
     * share the name.
     */
    private View view;

    public ItemOrderstatusHolder(View view){
        txtEvalStatus = (TextView)view.findViewById(R.id.txt_evalStatus);
        txtEvalContent = (TextView)view.findViewById(R.id.txt_evalContent);
        txtEvalTime = (TextView)view.findViewById(R.id.txt_evalTime);
        checkStatus = (CheckBox)view.findViewById(R.id.check_status);
        // The this. prefix is needed because the parameter named view shadows the field. Without
        // it, the lookup result would be assigned to the parameter and the field would stay null.
        this.view = view.findViewById(R.id.view);
    }

    public View getView() {
        return view;
    }

    public CheckBox getCheckStatus() {
        return checkStatus;
    }

    public TextView getTxtEvalContent() {
        return txtEvalContent;
    }

    public TextView getTxtEvalStatus() {
        return txtEvalStatus;
    }

    public TextView getTxtEvalTime() {
        return txtEvalTime;
    }
}
