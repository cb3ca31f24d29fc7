/*
 * Holds the image and five text views of one row that shows an uploaded part's details, all looked
 * up once from the row view so a caller can fill them without searching the view tree again. The
 * constructor resolves the six child views by id, getters hand them out, and setters replace the
 * stored references.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;

/**
 * 上传零件凭证详情
 *
 */
public class ItemAcklistserviceHolder {

    private SmartImageView partsImage;    //零件图片
    private TextView partsName;           //零件名称
    private TextView partsContent;        //零件详情
    private TextView partsQuality;        //质保
    private TextView partsNum;          //零件数量
    private TextView partsPrice;       //零件单价


    /**
     * The row must already be inflated from a layout that holds all six ids. For an absent id
     * findViewById returns null and the cast keeps that null in the field. A child of the wrong
     * type throws ClassCastException here.
     */
    public ItemAcklistserviceHolder(View view) {
        partsImage = (SmartImageView) view.findViewById(R.id.partsImage);
        partsName = (TextView) view.findViewById(R.id.partsName);
        partsContent = (TextView) view.findViewById(R.id.partsContent);
        partsQuality = (TextView) view.findViewById(R.id.partsQuality);
        partsNum = (TextView) view.findViewById(R.id.partsNum);
        partsPrice = (TextView) view.findViewById(R.id.partsPrice);

    }

    public SmartImageView getPartsImage() {
        return partsImage;
    }

    /**
     * Setters only swap the reference kept by this holder; the view previously stored stays in the
     * layout untouched.
     */
    public void setPartsImage(SmartImageView partsImage) {
        this.partsImage = partsImage;
    }

    public TextView getPartsName() {
        return partsName;
    }

    public void setPartsName(TextView partsName) {
        this.partsName = partsName;
    }

    public TextView getPartsContent() {
        return partsContent;
    }

    public void setPartsContent(TextView partsContent) {
        this.partsContent = partsContent;
    }

    public TextView getPartsQuality() {
        return partsQuality;
    }

    public void setPartsQuality(TextView partsQuality) {
        this.partsQuality = partsQuality;
    }

    public TextView getPartsNum() {
        return partsNum;
    }

    public void setPartsNum(TextView partsNum) {
        this.partsNum = partsNum;
    }

    public TextView getPartsPrice() {
        return partsPrice;
    }

    public void setPartsPrice(TextView partsPrice) {
        this.partsPrice = partsPrice;
    }
}
