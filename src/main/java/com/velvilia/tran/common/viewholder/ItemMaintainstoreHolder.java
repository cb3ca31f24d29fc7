/*
 * Holds the views of one maintenance-store row: picture, name, distance, star rating, address,
 * evaluation text and order count. The constructor first finds the businesContnet container in the
 * row, then looks up every other view inside it, so all of them must sit under it in the layout.
 * The six non-final views have getters and setters, while the evaluation and order-count views are
 * final and can only be read.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.star.StarView;
import com.velvilia.tran.imageutil.SmartImageView;

/**
 * 保养门店
 */
public class ItemMaintainstoreHolder {
    private LinearLayout businesContnet;
    private SmartImageView businesPic;    //商家图片
    private TextView businesName;         //商家名称
    private TextView txtDistance;         //距离
    private StarView grade;               //评分
    private TextView businesDes;          //商家地址

    private final TextView txtEval;
    private final TextView txtOrderCount;

    public TextView getTxtEval() {
        return txtEval;
    }

    public TextView getTxtOrderCount() {
        return txtOrderCount;
    }

    public ItemMaintainstoreHolder(View view) {
        // Resolved first because each following lookup searches only this container. If the
        // container is missing, the next line throws NullPointerException.
        businesContnet = (LinearLayout) view.findViewById(R.id.businesContnet);
        businesPic = (SmartImageView) businesContnet.findViewById(R.id.businesPic);
        businesName = (TextView) businesContnet.findViewById(R.id.businesName);
        txtDistance = (TextView) businesContnet.findViewById(R.id.txt_distance);
        // The rating is a StarView found under the str_view id; a view of another type there
        // throws ClassCastException.
        grade = (StarView) businesContnet.findViewById(R.id.str_view);
        businesDes = (TextView) businesContnet.findViewById(R.id.businesDes);

        txtEval = (TextView) businesContnet.findViewById(R.id.txt_eval);
        txtOrderCount = (TextView) businesContnet.findViewById(R.id.txt_orderCount);
    }

    public LinearLayout getBusinesContnet() {
        return businesContnet;
    }

    /**
     * Replacing the container does not re-run the lookups, so the child fields still point into
     * the old container.
     */
    public void setBusinesContnet(LinearLayout businesContnet) {
        this.businesContnet = businesContnet;
    }

    public SmartImageView getBusinesPic() {
        return businesPic;
    }

    public void setBusinesPic(SmartImageView businesPic) {
        this.businesPic = businesPic;
    }

    public TextView getBusinesName() {
        return businesName;
    }

    public void setBusinesName(TextView businesName) {
        this.businesName = businesName;
    }

    public TextView getTxtDistance() {
        return txtDistance;
    }

    public void setTxtDistance(TextView txtDistance) {
        this.txtDistance = txtDistance;
    }

    public StarView getGrade() {
        return grade;
    }

    public void setGrade(StarView grade) {
        this.grade = grade;
    }

    public TextView getBusinesDes() {
        return businesDes;
    }

    public void setBusinesDes(TextView businesDes) {
        this.businesDes = businesDes;
    }
}
