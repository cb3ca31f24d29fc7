/*
 * Holds the views of one merchant row: picture, name, address and three grade layouts, plus a
 * grade icon nested in the first of those layouts. The constructor resolves views on two levels.
 * It first finds the businesContnet container from the row, then every other view inside that
 * container, and finally the icon inside grade3. Getters return these references, and none can be
 * replaced after construction.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;

public class ItemGoldserviceHolder {

    private LinearLayout businesContnet;
    private SmartImageView businesPic;    //商家图片
    private TextView businesName;         //商家名称
    private TextView businesDes;       //商家地址

    private LinearLayout grade3;
    private LinearLayout grade4;
    private LinearLayout grade5;
    private ImageView businesGrade;

    public ItemGoldserviceHolder(View view) {
        // The container is fetched first because every later lookup searches only its subtree. If
        // it is absent, the next line throws NullPointerException.
        businesContnet = (LinearLayout) view.findViewById(R.id.businesContnet);
        businesPic = (SmartImageView) businesContnet.findViewById(R.id.businesPic);
        businesName = (TextView) businesContnet.findViewById(R.id.businesName);
        businesDes = (TextView) businesContnet.findViewById(R.id.businesDes);
        grade3 = (LinearLayout) businesContnet.findViewById(R.id.grade_3);
        // The icon is looked up under grade3 alone, so a view with the same id under grade4 or
        // grade5 is never the one returned.
        businesGrade = (ImageView) grade3.findViewById(R.id.businesGrade);
        grade4 = (LinearLayout) businesContnet.findViewById(R.id.grade_4);
        grade5 = (LinearLayout) businesContnet.findViewById(R.id.grade_5);
    }

    public SmartImageView getBusinesPic() {
        return businesPic;
    }

    public LinearLayout getBusinesContnet() {
        return businesContnet;
    }

    public TextView getBusinesDes() {
        return businesDes;
    }

    public LinearLayout getGrade3() {
        return grade3;
    }

    public LinearLayout getGrade5() {
        return grade5;
    }

    public LinearLayout getGrade4() {
        return grade4;
    }

    public ImageView getBusinesGrade() {
        return businesGrade;
    }

    public TextView getBusinesName() {
        return businesName;
    }
}
