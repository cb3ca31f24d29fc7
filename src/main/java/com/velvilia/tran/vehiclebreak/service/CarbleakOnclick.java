/*
 * Handles a tap on one row of the vehicle violation list, choosing the action from the click code
 * carried in CarbreakParam: open the photo page, request photos, check whether the violation can
 * be processed, open payment or open the voucher. The processing check reads the stored record and
 * the row's fields in a fixed order and stops at the first failure with an alert. Rows that pass
 * reach the notice page in one of two ways: through an owner-verification dialog, whose success is
 * remembered in shared preferences per plate, or through the point limit and the bound driver's
 * licence. DialogClick maps alert buttons to closing, licence binding or a list refresh.
 */
package com.velvilia.tran.vehiclebreak.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.activity.AddDriver;
import com.velvilia.tran.breakHandle.activity.BreakPay;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.vehiclebreak.BreakphotoActivity;
import com.velvilia.tran.vehiclebreak.NoticeActivity;
import com.velvilia.tran.vehiclebreak.VoucherActivity;
import com.velvilia.tran.vehiclebreak.adapter.VehiclehandleAdapter;
import com.velvilia.tran.vehiclebreak.entity.CarbreakParam;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;
import com.velvilia.tran.vehiclebreak.task.ApplicationImageTask;
import com.velvilia.tran.vehiclebreak.task.CarbreTask;

import java.util.Date;
import java.util.List;

/**
 * 车辆违法处理操作类
 */
public class CarbleakOnclick implements View.OnClickListener {
    /**
     * Adapter whose list holds this row; index is the row's position in that list, used by case 2
     * to write the updated violation back.
     */
    private VehiclehandleAdapter vehiclehandleAdapter;
    private Vehiclebreak vehiclebreak;
    private FragmentActivity activity;
    private CarbreakParam carbreakParam;
    /**
     * Reused by cases 4 and 5; cases 1 and 3 and the dialogs build their own local intents
     * instead.
     */
    private Intent intent;
    /**
     * Owner-verification dialog, kept as a field so the button listeners created in checkOwners
     * can dismiss it once it has been built.
     */
    private AlertDialog dialog;
    private View netStatus;
    private int index;
    /**
     * Chooses the action in onClick: 1 opens the photo page, 2 requests photos, 3 runs the
     * processing checks, 4 opens payment and 5 opens the voucher; any other value does nothing. It
     * is read once at construction, so each row button needs its own listener.
     */
    private int clickSum;
    public CarbreakService carbreakService;
    public DriverService driverService;
    private UserService userService;
    private TranAlert tranAlert;
    private TranDialog tranDialog;
    private AlertDialog.Builder builder;
    /**
     * Preferences file "tranAppConfig", holding a boolean per plate number plus plate type once
     * owner verification has passed.
     */
    private SharedPreferencesHelper shdhper;

    /**
     * Copies the row data from carbreakParam and creates every service and dialog against the same
     * activity; that activity's layout must contain R.id.networkStatus, since cases 1 and 2 show
     * or hide it.
     */
    public CarbleakOnclick(CarbreakParam carbreakParam) {
        this.carbreakParam = carbreakParam;
        this.activity = carbreakParam.getActivity();
        this.vehiclebreak = carbreakParam.getVehiclebreak();
        this.vehiclehandleAdapter = carbreakParam.getAdapter();
        this.index = carbreakParam.getIndex();
        this.clickSum = carbreakParam.getClickSum();
        netStatus = activity.findViewById(R.id.networkStatus);
        this.carbreakService = new CarbreakService(activity);
        this.driverService = new DriverService(activity);
        this.userService = new UserService(activity);
        this.tranAlert = new TranAlert(activity);
        this.tranDialog = new TranDialog(activity);
        this.builder = new AlertDialog.Builder(activity);
        this.shdhper = new SharedPreferencesHelper(activity, "tranAppConfig");
    }

    @Override
    public void onClick(View view) {
        switch (clickSum) {
            case 1:
                // Without an active connected network, the banner is shown with a not-connected
                // message and nothing is started; case 2 follows the same pattern.
                if (networkStatus()) {
                    netStatus.setVisibility(View.GONE);
                    Intent intent = new Intent(activity, BreakphotoActivity.class);
                    intent.putExtra("vehiclebreak", vehiclebreak);
                    activity.startActivity(intent);
                } else {
                    ((TextView) netStatus.findViewById(R.id.notLinkText))
                            .setText("当前网络不可用，请检查您的网络设置。");
                    netStatus.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (networkStatus()) {// 申请违章照片
                    netStatus.setVisibility(View.GONE);
                    carbreakParam.setVehiclebreak(vehiclebreak);// 行共用参数对象，取本行的违法
                    new ApplicationImageTask(carbreakParam).execute();
                    // Marks the row with photostatus 3 and gives the list, with this row replaced
                    // at index, back to the adapter; this runs as soon as execute() returns,
                    // without looking at the request's result.
                    vehiclebreak.setPhotostatus(3);
                    List<Vehiclebreak> list = vehiclehandleAdapter.getList();
                    list.set(index, vehiclebreak);
                    vehiclehandleAdapter.setVehiclebreakList(list);
                } else {
                    ((TextView) netStatus.findViewById(R.id.notLinkText))
                            .setText("当前网络不可用，请检查您的网络设置。");
                    netStatus.setVisibility(View.VISIBLE);
                }
                break;
            case 3:// 进入违章处理
                // Looks up the stored record for this plate number and type; if none is found, the
                // click does nothing at all.
                BreakLawsModel breakLawsModel = carbreakService.getCarBreak(vehiclebreak.getHphm(),
                        vehiclebreak.getHpzl());
                if (breakLawsModel != null) {
                    Date updateTime = DateUtil.stringToDate(breakLawsModel.getJdcwf_gxsj(),
                            "yyyy-MM-dd HH:mm:ss");
                    Date nowtime = new Date();
                    // The value from DateUtil.timeInterval with unit 2, held as minutes, must be
                    // under 10; at 10 or more the row counts as history data and the alert's
                    // button triggers a refresh through DialogClick(2).
                    long minutes = DateUtil.timeInterval(updateTime, nowtime, 2);
                    if (minutes < 10) {
                        // The checks run in order, and each failure shows its own alert: plate
                        // type must not be "01", hphm_head must be 0, qrbj must be 1 with a cfd
                        // other than the unknown marker, and the fine must be at most 200.
                        if (!"01".equals(this.vehiclebreak.getHpzl())) {
                            if (this.vehiclebreak.getHphm_head() == 0) {
                                if (this.vehiclebreak.getQrbj() == 1
                                        && !"未知".equals(this.vehiclebreak.getCfd())) {
                                    // fkje is parsed as a decimal string, so "200" passes and
                                    // "200.5" is refused; a non-numeric value throws
                                    // NumberFormatException here.
                                    if (Double.parseDouble(this.vehiclebreak.getFkje()) <= 200) {
                                        // Key for the remembered owner check, plate number
                                        // followed by plate type; for example "ABC123" and "02"
                                        // give "ABC12302".
                                        String vehicleKey = vehiclebreak.getHphm()
                                                + vehiclebreak.getHpzl();
                                        // Of these four cfd values, only 云南 goes through owner
                                        // verification; the other three go to the point and
                                        // licence check.
                                        if ("云南".equals(this.vehiclebreak.getCfd())
                                                || "海南".equals(this.vehiclebreak.getCfd())
                                                || "青海".equals(this.vehiclebreak.getCfd())
                                                || "重庆".equals(this.vehiclebreak.getCfd())) {
                                            if ("云南".equals(this.vehiclebreak.getCfd())) {
                                                boolean checkowners = shdhper
                                                        .getBoolean(vehicleKey);
                                                // Once the owner has been verified for this key, the
                                                // dialog is skipped and the notice page opens
                                                // directly.
                                                if (checkowners) {
                                                    // 告知驾驶人
                                                    Intent intent = new Intent(activity,
                                                            NoticeActivity.class);
                                                    intent.putExtra("vehiclebreak", vehiclebreak);
                                                    activity.startActivity(intent);
                                                } else {
                                                    // 验证车辆所有人信息
                                                    checkOwners();
                                                }
                                            } else {
                                                // With limit 0, only violations with wfjfs of 0
                                                // reach the licence check; for example, wfjfs 3 gets
                                                // the points alert instead.
                                                checkJifenAndDriver(0);
                                            }
                                        } else {
                                            // Outside those four cfd values, a plate number
                                            // containing 云 takes the same owner-verification
                                            // route; all other plates go to the point and licence
                                            // check.
                                            if (vehiclebreak.getHphm().indexOf("云") != -1) {
                                                boolean checkowners = shdhper
                                                        .getBoolean(vehicleKey);
                                                if (checkowners) {
                                                    // 告知驾驶人
                                                    Intent intent = new Intent(activity,
                                                            NoticeActivity.class);
                                                    intent.putExtra("vehiclebreak", vehiclebreak);
                                                    activity.startActivity(intent);
                                                } else {
                                                    // 验证车辆所有人信息
                                                    checkOwners();
                                                }
                                            } else {
                                                checkJifenAndDriver(0);
                                            }
                                        }
                                    } else {
                                        tranAlert.setTitle("温馨提示");
                                        tranAlert.setMessage("暂不支持处理罚款金额超过200元的违法！");
                                        tranAlert.setButton("确定", new DialogClick(0));
                                        tranAlert.show();
                                    }
                                } else {
                                    tranAlert.setTitle("温馨提示");
                                    tranAlert.setMessage("该违法行为不在处理范围内，请与客服人员联系！");
                                    tranAlert.setButton("确定", new DialogClick(0));
                                    tranAlert.show();
                                }
                            } else {
                                tranAlert.setTitle("温馨提示");
                                tranAlert.setMessage("此类型车辆无法处理，请与客服人员联系！");
                                tranAlert.setButton("确定", new DialogClick(0));
                                tranAlert.show();
                            }
                        } else {
                            tranAlert.setTitle("温馨提示");
                            tranAlert.setMessage("暂不支持处理大型车辆违法，给您造成的不便敬请谅解！");
                            tranAlert.setButton("确定", new DialogClick(0));
                            tranAlert.show();
                        }
                    } else {
                        tranAlert.setTitle("温馨提示");
                        tranAlert.setMessage("此违法数据为历史数据，不支持处理！");
                        tranAlert.setButton("刷新", new DialogClick(2));
                        tranAlert.show();
                    }
                }
                break;
            case 4:// 进入缴费
                // Passes only jdsbh to the payment page, not the whole violation object.
                intent = new Intent(activity, BreakPay.class);
                intent.putExtra("jdsbh", vehiclebreak.getJdsbh());
                activity.startActivity(intent);
                break;
            case 5:// 查看凭证
                intent = new Intent(activity, VoucherActivity.class);
                intent.putExtra("vehiclebreak", vehiclebreak);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出车辆所有人信息验证框
     */
    private void checkOwners() {
        // Inflated without a parent; the dialog built at the end of this method supplies the
        // window.
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_bl_alert, null);
        final EditText syr = (EditText) view.findViewById(R.id.bl_syr);
        final EditText sfzmhm = (EditText) view.findViewById(R.id.bl_sfzmhm);
        Button syryz = (Button) view.findViewById(R.id.bl_syryz);
        Button quxiao = (Button) view.findViewById(R.id.quxiao);
        // 取消按钮
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 所有人验证按钮
        syryz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed before checking, so input made only of spaces counts as
                // empty.
                switch (checkSyr(syr.getText().toString().trim(), sfzmhm.getText().toString()
                        .trim())) {
                    case 0:
                        String vehicleKey = vehiclebreak.getHphm() + vehiclebreak.getHpzl();
                        // Stored before the notice page opens, so later clicks on this plate and
                        // type skip this dialog.
                        shdhper.putValue(vehicleKey, true);
                        dialog.dismiss();
                        // 告知驾驶人
                        Intent intent = new Intent(activity, NoticeActivity.class);
                        intent.putExtra("vehiclebreak", vehiclebreak);
                        activity.startActivity(intent);
                        break;
                    case 1:// 未填写姓名
                        tranAlert.setTitle("温馨提示");
                        tranAlert.setMessage("请填写车辆所有人姓名！");
                        tranAlert.setButton("确定", new DialogClick(0));
                        tranAlert.show();
                        break;
                    case 2:// 未填写身份证号码
                        tranAlert.setTitle("温馨提示");
                        tranAlert.setMessage("请填写车辆所有人身份证号码！");
                        tranAlert.setButton("确定", new DialogClick(0));
                        tranAlert.show();
                        break;
                    default:// 验证失败
                        tranAlert.setTitle("温馨提示");
                        tranAlert.setMessage("车辆所有人信息验证失败！");
                        tranAlert.setButton("确定", new DialogClick(0));
                        tranAlert.show();
                        break;
                }
            }
        });
        // dialog is assigned here before show, and the listeners above read the field only when
        // clicked, so it is set by the time they run.
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 验证车辆所有人信息
     *
     * @return 0 验证通过，1 姓名为空，2 身份证号码为空，3 信息不符
     */
    private int checkSyr(String syr, String sfzmhm) {
        // Starts at 1, so a null or empty name returns 1 even when the id number is empty too.
        // Example: name "A" with id "" gives 2; both filled but either one differing from the
        // row's syr or sfzmhm gives 3. The comparison is exact and case-sensitive.
        int check = 1;
        if (syr != null && !"".equals(syr)) {
            if (sfzmhm != null && !"".equals(sfzmhm)) {
                if (syr.equals(vehiclebreak.getSyr()) && sfzmhm.equals(vehiclebreak.getSfzmhm())) {
                    check = 0;
                } else {
                    check = 3;
                }
            } else {
                check = 2;
            }
        }
        return check;
    }

    /**
     * 验证驾驶证
     */
    private void checkDriver() {
        // A null driver means no licence is bound. Both failure dialogs offer binding through
        // DialogClick(1) or cancelling through DialogClick(3).
        Driver driver = driverService.getDriver();
        if (driver != null) {
            // A status containing 成功 counts as verified. The driver's name, id number, address and
            // dabh then overwrite the owner fields on the shared row object before it is sent to
            // the notice page.
            if (driver.getDriverstatus().contains("成功")) {
                vehiclebreak.setSyr(driver.getXm());
                vehiclebreak.setSfzmhm(driver.getDriversfzmhm());
                vehiclebreak.setSyrdz(driver.getDjzsxxdz());
                vehiclebreak.setDabh(driver.getDabh());
                // 告知驾驶人
                Intent intent = new Intent(activity, NoticeActivity.class);
                intent.putExtra("vehiclebreak", vehiclebreak);
                activity.startActivity(intent);
            } else {
                tranDialog.setTitle("温馨提示");
                tranDialog.setMessage("驾驶证信息验证失败，请重新绑定驾驶证！");
                tranDialog.setButton("重新绑定", new DialogClick(1));
                tranDialog.setButton2("取消", new DialogClick(3));
                tranDialog.show();
            }
        } else {
            tranDialog.setTitle("温馨提示");
            tranDialog.setMessage("绑定驾照后才能处理违法！");
            tranDialog.setButton("绑定", new DialogClick(1));
            tranDialog.setButton2("取消", new DialogClick(3));
            tranDialog.show();
        }
    }

    /**
     * 验证积分数量
     *
     * @param volume 允许的最大扣分数
     */
    private void checkJifenAndDriver(int volume) {

        // volume is an inclusive upper bound on wfjfs; equal values pass.
        if (vehiclebreak.getWfjfs() <= volume) {// 扣分不超过限值时才受理
            checkDriver();

        } else {
            tranAlert.setTitle("温馨提示");
            tranAlert.setMessage("该地区扣分违法暂不支持处理！");
            tranAlert.setButton("确定", new DialogClick(0));
            tranAlert.show();
        }
    }

    /**
     * 获取网络状态
     */
    private boolean networkStatus() {
        boolean status = false;
        // getActiveNetworkInfo returns null when no network is active, which leaves status false.
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            status = true;
        }
        return status;
    }

    /**
     * 弹出框点击事件
     */
    private class DialogClick implements View.OnClickListener {
        /**
         * Action code: 0 closes the alert, 1 opens licence binding, 2 refreshes the list data, 3
         * closes the two-button dialog.
         */
        private int sum;

        public DialogClick(int sum) {
            this.sum = sum;
        }

        @Override
        public void onClick(View v) {
            switch (sum) {
                case 0:
                    tranAlert.dismiss();
                    break;
                case 1:
                    // Opens AddDriver with the current username and index 1; the dialog that was
                    // clicked is left open.
                    User user = userService.getUser();
                    Intent intent = new Intent(activity, AddDriver.class);
                    intent.putExtra("username", user.getUsername());
                    intent.putExtra("index", 1);
                    activity.startActivity(intent);
                    break;
                case 2:
                    // Sets status 1 on the shared param before starting CarbreTask; when
                    // getxListView returns null the task is skipped and only the alert closes.
                    carbreakParam.setStatus(1);
                    if (carbreakParam.getxListView() != null)// 照片页没有列表可刷新
                    new CarbreTask(carbreakParam).execute();
                    tranAlert.dismiss();
                    break;
                case 3:
                    // No break follows, so control falls into default, which only breaks.
                    tranDialog.dismiss();
                default:
                    break;
            }
        }
    }
}
