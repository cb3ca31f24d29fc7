/*
 * Holds the selection icon, service name and select button of one maintenance-service row. They
 * are found by id once in the constructor; getters and setters read and replace the stored
 * references.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

/*
 * 保养服务页，分类和服务名称
 * */
public class ItemMaintainserviceHolder {
    private ImageView selectPic;           //选择图标
    private TextView txtServiceName;       //服务名称
    private ImageView selectBut;           //选择按钮

    /**
     * The two image views come from different ids, selectPic and selectBut, and are kept in
     * separate fields, so the row must contain both.
     */
    public ItemMaintainserviceHolder(View view) {
        selectPic = (ImageView) view.findViewById(R.id.selectPic);
        txtServiceName = (TextView) view.findViewById(R.id.txt_serviceName);
        selectBut = (ImageView) view.findViewById(R.id.selectBut);
    }

    public ImageView getSelectPic() {
        return selectPic;
    }

    public void setSelectPic(ImageView selectPic) {
        this.selectPic = selectPic;
    }

    public TextView getTxtServiceName() {
        return txtServiceName;
    }

    public void setTxtServiceName(TextView txtServiceName) {
        this.txtServiceName = txtServiceName;
    }

    public ImageView getSelectBut() {
        return selectBut;
    }

    /**
     * Setting a new view changes only this holder's reference, not the row's layout.
     */
    public void setSelectBut(ImageView selectBut) {
        this.selectBut = selectBut;
    }
}
