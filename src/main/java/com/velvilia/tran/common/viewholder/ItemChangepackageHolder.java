/*
 * Holds the image and four text views of one package row on the change-package screen. They are
 * found by id in the constructor, so the caller can bind a package's picture, name, price, content
 * and type without repeated lookups.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;

/**
 * 安心购-更换套餐页
 *
 */
public class ItemChangepackageHolder {
    private SmartImageView imgPackagePic;  //套餐图片
    private TextView txtPackageName; 	   //套餐名称
    private TextView txtPrice;        	   //套餐金额
    private TextView txtPackageContent;    //套餐内容
    private TextView qhc;           //套餐类型

    public ItemChangepackageHolder(View view) {
        imgPackagePic = (SmartImageView) view.findViewById(R.id.img_packagePic);
        txtPackageName = (TextView) view.findViewById(R.id.txt_packageName);
        txtPrice = (TextView) view.findViewById(R.id.txt_price);
        txtPackageContent =  (TextView) view.findViewById(R.id.txt_packageContent);
        // Like the other views, qhc is fetched from the row root rather than from a nested
        // container.
        qhc = (TextView) view.findViewById(R.id.qhc);
    }

    public SmartImageView getImgPackagePic() {
        return imgPackagePic;
    }

    public TextView getQhc() {
        return qhc;
    }

    public TextView getTxtPackageContent() {
        return txtPackageContent;
    }

    public TextView getTxtPackageName() {
        return txtPackageName;
    }

    public TextView getTxtPrice() {
        return txtPrice;
    }
}
