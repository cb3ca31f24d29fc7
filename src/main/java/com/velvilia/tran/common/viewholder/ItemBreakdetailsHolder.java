/*
 * Caches the plate number, time, amount and status text views of one violation-detail row. They
 * are looked up by id once when the holder is built and then handed out read-only.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;

/**
 * 违章明细
 */
public class ItemBreakdetailsHolder {
    private TextView txtHphm;      //号牌号码
    private TextView txtBreakTime; //查询时间
    private TextView txtBreakje;   //违章金额
    private TextView txtBreakStatus; //查询状态

    /**
     * All four ids are searched within the passed view only; an id missing from its layout leaves
     * that field null.
     */
    public ItemBreakdetailsHolder(View view) {
        txtHphm = (TextView) view.findViewById(R.id.txt_hphm);
        txtBreakTime = (TextView) view.findViewById(R.id.txt_breakTime);
        txtBreakje = (TextView) view.findViewById(R.id.txt_breakje);
        txtBreakStatus = (TextView) view.findViewById(R.id.txt_breakStatus);
    }

    public TextView getTxtBreakStatus() {
        return txtBreakStatus;
    }

    public TextView getTxtBreakTime() {
        return txtBreakTime;
    }

    public TextView getTxtHphm() {
        return txtHphm;
    }

    public TextView getTxtBreakje() {
        return txtBreakje;
    }
}
