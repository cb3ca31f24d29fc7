/*
 * Caches the category picture, the category name and a content view of one grid cell, all found by
 * id in the constructor. Each field also has a setter that swaps the stored reference.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

public class ItemGridservicenameHolder {
    private ImageView sortPic;    //分类图片
    private TextView sortName;    //分类名称

    public View getContentBut() {
        return contentBut;
    }

    public void setContentBut(View contentBut) {
        this.contentBut = contentBut;
    }

    /**
     * Typed as plain View, so any widget with this id is accepted without a cast.
     */
    private View contentBut;

    public ItemGridservicenameHolder(View view) {
        sortPic = (ImageView) view.findViewById(R.id.sortPic);
        sortName = (TextView) view.findViewById(R.id.sortName);
        contentBut = view.findViewById(R.id.contentBut);
    }

    public ImageView getSortPic() {
        return sortPic;
    }

    public void setSortPic(ImageView sortPic) {
        this.sortPic = sortPic;
    }

    public TextView getSortName() {
        return sortName;
    }

    public void setSortName(TextView sortName) {
        this.sortName = sortName;
    }
}
