/*
 * Caches the picture and service-name views of one order sub-row, found by id in the constructor
 * and returned by getters.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

public class ItemOrderquery2Holder {
    private ImageView imgPic;
    private TextView txtServiceName;

    /**
     * Both ids must exist in the passed row; otherwise the matching getter returns null.
     */
    public ItemOrderquery2Holder(View view){
        imgPic = (ImageView)view.findViewById(R.id.img_pic);
        txtServiceName = (TextView)view.findViewById(R.id.txt_serviceName);
    }

    public ImageView getImgPic() {
        return imgPic;
    }

    public TextView getTxtServiceName() {
        return txtServiceName;
    }
}
