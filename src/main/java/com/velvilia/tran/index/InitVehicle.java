/*
 * Builds the card views for the vehicle list. getViewList turns each Vehicle into a card through
 * getView and adds one add-vehicle card while there are fewer than two cards. For a vehicle card,
 * getView fills a local HolderView, sets the plate text and a logo URL, and adds countdowns from
 * getTime and violation totals from getBreakSum, but only when the status text contains the
 * success marker. Each click target gets an OnclickService whose integer code selects the action.
 * The recall row is filled only when RecallService reports recalls for the vehicle's getClsbdh
 * value.
 */
package com.velvilia.tran.index;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.services.VehiclebreakService;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.RecallService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 初始化车辆列表
 */
public class InitVehicle {

    private LayoutInflater inflater;
    private FragmentActivity activity;

    /**
     * The inflater comes from the activity given here, and that same activity is passed to every
     * OnclickService and service the cards create.
     */
    public InitVehicle(FragmentActivity activity) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 入口方法
     *
     * @param list
     * @return
     */
    public List<View> getViewList(List<Vehicle> list) {
        // Returns a new list on every call. Nothing is cached between calls, so each call inflates
        // fresh views and queries the services again.
        List<View> viewlist = new ArrayList<View>();

        if (list != null && list.size() > 0) {
            for (int i = 0, size = list.size(); i < size; i++) {
                viewlist.add(getView(1, list.get(i)));
            }
        }
        // The add card appears only when there are zero or one vehicle cards. A null or empty list
        // gives just the add card, one vehicle gives two views, and two or more vehicles give no
        // add card.
        if (viewlist.size() < 2) {
            viewlist.add(getView(0, null));
        }
        return viewlist;
    }

    /**
     * 车辆视图（type 1）或添加新车视图（type 0）
     *
     * @return
     */
    private View getView(int type, Vehicle vh) {
        // Type 0 is the add-vehicle card and type 1 a vehicle card. Any other type returns null.
        // Type 1 calls methods on vh, so it needs a non-null vehicle.
        View v = null;
        switch (type) {
            case 0:
                v = inflater.inflate(R.layout.addvehicle_item, null);
                // Code 1 is the only listener on the add card. It is built without a vehicle.
                v.setOnClickListener(new OnclickService(activity, 1));
                break;
            case 1:
                v = inflater.inflate(R.layout.vehicle_item, null);
                // The tag holds the vehicle id with an "ID-" prefix, so id 7 gives "ID-7". The
                // HolderView is never stored as the tag.
                v.setTag("ID-" + vh.getId());
                HolderView holderView = new HolderView();
                holderView.vehicleContent = v.findViewById(R.id.vehicleContent);
                holderView.breakContent = v.findViewById(R.id.breakContent);
                holderView.recallContent = v.findViewById(R.id.recallContent);
                holderView.hphm = (TextView) v.findViewById(R.id.hphm);
                holderView.njsj = (TextView) v.findViewById(R.id.njsj);
                holderView.bxsj = (TextView) v.findViewById(R.id.bxsj);
                holderView.cnzt = (TextView) v.findViewById(R.id.cnzt);
                holderView.wfs = (TextView) v.findViewById(R.id.wfs);
                holderView.fks = (TextView) v.findViewById(R.id.fks);
                holderView.jfs = (TextView) v.findViewById(R.id.jfs);
                holderView.zhxx = (TextView) v.findViewById(R.id.zhxx);
                holderView.yzzt = (ImageView) v.findViewById(R.id.yzzt);
                holderView.recallPic = (ImageView) v.findViewById(R.id.recallPic);
                holderView.vehiclePic = (SmartImageView) v
                        .findViewById(R.id.vehiclePic);
                // The whole content area opens the vehicle with code 2. The break and recall rows
                // get their own listeners further down.
                v.findViewById(R.id.vehicleContent).setOnClickListener(
                        new OnclickService(activity, vh, 2));
                holderView.hphm.setText(StringUtil.exChange(vh.getHphm()));
                String vin = StringUtil.exChange(vh.getClsbdh());
                // The logo file name is the first three characters plus ".jpg", so "ABC1234" gives
                // "ABC.jpg". A null value or one shorter than three characters leaves the image
                // unset.
                if (vin != null && vin.length() >= 3) {
                    String imageName = vin.substring(0, 3) + ".jpg";
                    holderView.vehiclePic.setImageUrl("http://pic.carinfo.example"
                            + "/allPic/CarLogo/" + imageName);
                }
                // The status is matched as a substring, so any status text containing "成功" counts
                // as verified. Otherwise the card shows the failure icon, and its break row uses
                // code 14 with no totals filled.
                if (vh.getVehiclestatus() != null && vh.getVehiclestatus().contains("成功")) {
                    // The totals are computed before any text is set. sums holds the count, fine
                    // and points as decimal strings, in that order.
                    String[] sums = getBreakSum(vh);
                    holderView.njsj.setText(Html.fromHtml(getTime(vh.getYxqz(),
                            0)));
                    holderView.bxsj.setText(Html.fromHtml(getTime(vh.getBxzzrq(),
                            1)));
                    // A null or empty status text leaves the layout's default text in place.
                    if (vh.getClzt() != null && !"".equals(vh.getClzt())) {
                        holderView.cnzt.setText(vh.getClzt());
                    }
                    holderView.wfs.setText(sums[0]);
                    holderView.fks.setText(sums[1]);
                    holderView.jfs.setText(sums[2]);

                    holderView.yzzt.setImageResource(R.drawable.yzcg);
                    // Code 3 takes the vehicle only when the count is above zero. A count of zero
                    // uses code 13 with no vehicle.
                    if (Integer.parseInt(sums[0]) > 0) {
                        holderView.breakContent.setOnClickListener(new OnclickService(activity, vh, 3));// 成功，有违章
                    } else {
                        holderView.breakContent.setOnClickListener(new OnclickService(activity, 13));//成功，无违章
                    }
                } else {
                    holderView.yzzt.setImageResource(R.drawable.yzsb);
                    holderView.breakContent.setOnClickListener(new OnclickService(activity, 14));//认证失败
                }
                //召回信息
                RecallService service = new RecallService(activity);
                // With a count of zero, the recall row keeps its layout defaults and gets no click
                // listener.
                if (service.getRecallCount(vh.getClsbdh()) > 0) {
                    holderView.recallPic.setImageResource(R.drawable.jinggao);
                    holderView.zhxx.setText("您的车辆因某些问题，厂商召回中。");
                    holderView.recallContent.setOnClickListener(new OnclickService(activity, vh, 12));
                }
                break;
        }
        return v;
    }

    /**
     * 年检时间、保险时间
     *
     * @param timeString
     * @param type       0：年检  1：保险
     * @return
     */
    public String getTime(String timeString, int type) {
        // Returns an HTML fragment for Html.fromHtml, coloured by type. For example, type 0 with
        // 12 days gives "距离年检<font color='#288df0'>12</font>天".
        String result;
        if (timeString != null && !"".equals(timeString)) {
            // The input must follow "yyyy-MM-dd", for example "2020-01-31".
            Date date = DateUtil.stringToDate(timeString, "yyyy-MM-dd");
            long days = DateUtil.timeInterval(new Date(System.currentTimeMillis
                    ()), date, 4);
            // Any negative interval shows only the expired text, with no day count.
            if (days < 0) {
                if (type == 0) {                                                        //距离年检超期(注意颜色）
                    result = "<font color='#288df0'>年检已超期</font>";
                } else {                                                                //距离保险过期
                    result = "<font color='#ff6600'>保险已过期</font>";
                }
            } else {
                if (type == 0) {
                    result = "距离年检<font color='#288df0'>" + days + "</font>天";//距离年检时间 （注意颜色）
                } else {
                    result = "保险到期<font color='#ff6600'>" + days + "</font>天";//距离保险时间 （注意颜色）
                }
            }
        } else {
            // A null or empty date string shows "--" in place of the day count, keeping the same
            // colour and wording as the dated case.
            if (type == 0) {
                result = "距离年检<font color='#288df0'>--</font>天";
            } else {
                result = "保险到期<font color='#ff6600'>--</font>天";
            }
        }
        return result;
    }

    /**
     * 获取违章条数、罚款额和记分
     */
    public String[] getBreakSum(Vehicle vh) {
        // All three totals start at zero. A missing record, an empty detail or the network-error
        // detail therefore returns {"0","0","0"}.
        int count = 0;
        int fk = 0;
        int jf = 0;
        CarbreakService cs = new CarbreakService(activity.getApplicationContext());
        BreakLawsModel bl = cs.getCarBreak(vh.getHphm(), vh.getHpzl());
        if (bl != null) {
            String str = bl.getJdcwf_detail();
            // The stored detail is skipped when it equals the literal network-error text "网络异常！".
            // Any other non-empty text is handed to the parser.
            if (str != null && !"".equals(str) && !"网络异常！".equals
                    (str)) {

                VehiclebreakService vs = new VehiclebreakService(activity);
                List<Vehiclebreak> list = vs.getVehiclebreaks(str, vh);
                if (list != null && list.size() > 0) {
                    // The count is the number of parsed records, whether or not they carry a fine.
                    count = list.size();
                    for (int i = 0; i < list.size(); i++) {
                        // Blank fine amounts are skipped, but points are still added. A
                        // non-numeric amount makes Integer.parseInt throw NumberFormatException
                        // out of this method. For example, fines "200", "" and "50" with points 3,
                        // 0 and 2 give {"3","250","5"}.
                        if (list.get(i).getFkje() != null && !"".equals(list.get(i).
                                getFkje())) {
                            fk += Integer.parseInt(list.get(i).getFkje());
                        }
                        jf += list.get(i).getWfjfs();
                    }
                }
            }
        }
        // The values are returned as strings so getView can pass them straight to setText. sums[0]
        // is also parsed back to choose the break-row listener.
        return new String[]{String.valueOf(count), String.valueOf(fk),String.valueOf(jf)};
    }

    /**
     * Holds the child views of one vehicle card while getView fills it. It lives only inside that
     * call.
     */
    static final class HolderView {
        private View vehicleContent;
        private View breakContent;
        private View recallContent;
        private ImageView yzzt;
        private SmartImageView vehiclePic;
        private TextView hphm;
        private TextView njsj;
        private TextView bxsj;
        private TextView cnzt;
        private TextView wfs;
        private TextView fks;
        private TextView jfs;
        private TextView zhxx;
        private ImageView recallPic;

    }
}
