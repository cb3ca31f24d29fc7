/*
 * Form for binding a driving licence. The entered name, archive number, ID number and zxbh number
 * are validated, then sent by GET in a background RegisterTask. The reply decides whether a local
 * Driver record is saved or updated, and which dialog follows. Edit mode is marked only by the
 * submit button's caption equalling UPSET, which onCreate sets when the extras describe an
 * existing record; the URL choice and the result handling both read that caption. The back key is
 * swallowed, so the screen closes through backs() or the result dialogs.
 */
package com.velvilia.tran.breakHandle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranAlertpic;
import com.velvilia.tran.driver.service.DriverService;
import com.velvilia.tran.driver.service.LinceseBLService;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.AllCapTransformationMethod;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.HttpUtil;
import com.velvilia.tran.util.StringUtil;
import com.velvilia.tran.util.Validate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddDriver extends Activity implements View.OnClickListener, Constants {
    private EditText truename, dabh, zjhm, zxbh;// 姓名,档案编号,驾驶证明号码,资讯编号
    private Button tjyz;// 提交验证
    TranAlert builder;
    /**
     * Static and set in onCreate from the stored user. RegisterTask reads it on the background
     * thread for the URL, and again when opening DriverActivity.
     */
    private static String username;// 用户名
    /**
     * This caption doubles as the edit-mode flag: every check compares the button text with it, so
     * the caption and the checks must stay identical.
     */
    private static String UPSET = "确定修改";
    private DriverService driverService;// 驾驶员
    private LinceseBLService linceseBLService;
    private CheckNetWork netWork;// 网络服务类
    private LinearLayout d_failed;// 网络不可用容器
    private TextView error_show;// 错误信息提示
    private RegisterTask task;// 数据提交任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new TranAlert(this);
        init();
        driverService = new DriverService(this);
        // The result is discarded here; onPostExecute repeats the same unfiltered query to find
        // the record id for updates.
        driverService.findDriverByParam("");// 查询表格
        linceseBLService = new LinceseBLService(this);
        Bundle bl = getIntent().getExtras();
        username = new UserService(this).getUser().getUsername();
        // Edit mode needs non-empty truename and dabh extras. The ID number is still filled when
        // absent, and the zxbh field is read from the "zxbm" key.
        if (bl != null && !TextUtils.isEmpty(bl.getString("truename")) && !TextUtils.isEmpty(bl.getString("dabh"))) {
            truename.setText(bl.getString("truename"));
            dabh.setText(bl.getString("dabh"));
            zjhm.setText(bl.getString("zjhm"));
            zxbh.setText(bl.getString("zxbm"));
            // Setting this caption is what switches the submission and result handling into update
            // mode.
            tjyz.setText(UPSET);
        }
        tjyz.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        // requestWindowFeature must run before setContentView, which is why onCreate calls init
        // before any view field is used.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.driver_input);
        tjyz = (Button) findViewById(R.id.d_tjyz);
        truename = (EditText) findViewById(R.id.et_truename);
        dabh = (EditText) findViewById(R.id.et_dabh);
        zjhm = (EditText) findViewById(R.id.et_zjhm);
        zxbh = (EditText) findViewById(R.id.et_zxbh);
        d_failed = (LinearLayout) findViewById(R.id.d_failed);
        error_show = (TextView) findViewById(R.id.error_show);
        // A transformation method changes only the displayed text; getText still returns what was
        // typed, so the submitted values keep their original case.
        zjhm.setTransformationMethod(new AllCapTransformationMethod());// 大写
        zxbh.setTransformationMethod(new AllCapTransformationMethod());
        dabh.setTransformationMethod(new AllCapTransformationMethod());
        // Connectivity is checked once at startup to show or hide the d_failed banner; Tjyz checks
        // again at submit time.
        if (new CheckNetWork(this).isConnectToInternet()) {
            d_failed.setVisibility(View.GONE);// 隐藏
            tjyz.setClickable(true);
        } else {
            d_failed.setVisibility(View.VISIBLE);
            tjyz.setClickable(false);
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    public void backs(View view) {
        // Closes the form without submitting, which is needed because onKeyDown swallows the back
        // key.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d_tjyz:
                Tjyz();
                break;
        }
    }

    /**
     * 提交验证
     */
    private void Tjyz() {
        // Validation gets trimmed values in the order name, ID number, archive number, zxbh; its
        // boolean result is kept in flag.
        flag = Validate.checkDriver(this, truename.getText().toString().trim(), zjhm.getText().toString().trim(), dabh.getText().toString().trim(), zxbh.getText().toString().trim());
        if (flag) {
            if (new CheckNetWork(this).isConnectToInternet()) {// 判断网络是否可用
                task = new RegisterTask();
                // The untrimmed texts are passed in the order name, archive number, ID number,
                // zxbh, which must match the params indexes doInBackground reads; doInBackground
                // trims each one. A new task is made per submit, because an AsyncTask can execute
                // only once.
                task.execute(truename.getText().toString(), dabh.getText().toString(), zjhm.getText().toString(), zxbh.getText().toString());
            } else {
                Toast.makeText(this, "网络异常，请检查连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 寻找档案编号提示
     *
     * @param view
     */
    public void showMessage(View view) {
        TranAlertpic tranAlertpic = new TranAlertpic(this);
        tranAlertpic.setMessage("怎么样查找档案编号");
        tranAlertpic.setPic(R.drawable.jsz);
        tranAlertpic.show();
    }

    private boolean flag = false;// 输入校验结果

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the form cannot be left by it while a request
        // or dialog is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提交驾驶证绑定验证的任务
     */
    public class RegisterTask extends AsyncTask<String, String, String> {
        /**
         * Each task owns its own loading dialog, which onPostExecute dismisses.
         */
        private final Loding dialog = new Loding(AddDriver.this);

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, which blocks input until the reply arrives.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle("信息提示");
            dialog.setMessage("与交管系统对接验证，请耐心等待..");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String xm = encodeParam(params[0].trim());
            String dabh = encodeParam(params[1].trim());
            String sfzmhm = encodeParam(params[2].trim());
            String zxbh = encodeParam(params[3].trim());
            // String.valueOf in encodeParam turns a null username into the literal text "null", so
            // the request would carry username=null.
            String user = encodeParam(username);
            String url = "http://api.example/andriod.do?action=addDriver&sfzmhm=" + sfzmhm + "&dabh=" + dabh + "&xm=" + xm + "&zxbh=" + zxbh + "&username=" + user;
            // In edit mode the same parameters go to the updatedriver action instead of addDriver.
            if (UPSET.equals(tjyz.getText().toString())) {// 如果是修改，改换请求路径
                url = "http://api.example/andriod.do?action=updatedriver&sfzmhm=" + sfzmhm + "&dabh=" + dabh + "&xm=" + xm + "&zxbh=" + zxbh + "&username=" + user;
            }
            // A null or empty return is treated as a timeout in onPostExecute.
            return HttpUtil.queryStringForGet(url, 30);
        }

        private String encodeParam(String value) {
            try {
                return URLEncoder.encode(String.valueOf(value), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch only
                // satisfies the checked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            // The loading dialog is dismissed first, so the toasts and result dialogs that follow
            // are not hidden behind it.
            dialog.dismiss();
            super.onPostExecute(result);
            // mess is "" when adding and "重新" when editing. It is spliced into the dialog text and
            // selects between saving and updating.
            String mess = "";// 修改或添加消息提示
            if (UPSET.equals(tjyz.getText().toString())) {
                mess = "重新";
            }
            // With no reply, a Driver is still stored with a network-error status, so the attempt
            // is kept locally. No dialog is shown, and the form stays open for another try.
            if (result == null || "".equals(result)) {
                Toast.makeText(AddDriver.this, "请求超时，请检查网络连接！", Toast.LENGTH_SHORT).show();
                Driver driver = new Driver();
                driver.setXm(truename.getText().toString());
                driver.setDabh(dabh.getText().toString());
                driver.setZxbh(zxbh.getText().toString());
                driver.setDriversfzmhm(zjhm.getText().toString());
                driver.setDriverstatus("网络服务异常");
                if (mess.equals("重新")) {
                    // An update reuses the id of the first driver returned by the unfiltered
                    // query.
                    driver.setId(driverService.findDriverByParam("").get(0).getId());
                    driverService.updateDriver(driver);
                } else {
                    driverService.saveDriver(driver);
                }
            } else {
                try {
                    // Success means the first comma-separated field contains "0". For example,
                    // "0,ok" splits to ["0","ok"]. "10,x" also lands here, because this test runs
                    // before the failure test.
                    if (!StringUtil.isEmpty(result) && result.length() > 0 && result.split(",")[0].indexOf("0") > -1) {
                        Driver driver = new Driver();
                        driver.setXm(truename.getText().toString());
                        driver.setDabh(dabh.getText().toString());
                        driver.setZxbh(zxbh.getText().toString());
                        driver.setDriversfzmhm(zjhm.getText().toString());
                        driver.setDriverstatus("验证成功");
                        if (TextUtils.isEmpty(mess)) {
                            // 保存驾驶证成功返回true
                            if (!driverService.saveDriver(driver)) {
                                Toast.makeText(AddDriver.this, "信息存入失败，请刷新", Toast.LENGTH_SHORT).show();
                            } else {
                                // Licences are recorded with 1 only after a successful save; an
                                // update records them with 2.
                                linceseBLService.saveLinceses(driver.getDriversfzmhm(), driver.getDabh(), 1);
                                Toast.makeText(AddDriver.this, "信息存入成功", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("重新".equals(mess)) {
                            driver.setId(driverService.findDriverByParam("").get(0).getId());
                            if (!driverService.updateDriver(driver)) {
                                Toast.makeText(AddDriver.this, "信息更新失败，请刷新", Toast.LENGTH_SHORT).show();
                            } else {
                                linceseBLService.saveLinceses(driver.getDriversfzmhm(), driver.getDabh(), 2);
                                Toast.makeText(AddDriver.this, "信息更新成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // This dialog is shown even when the local save or update reported failure
                        // through a toast.
                        builder.setTitle("提示信息");
                        builder.setCancelable(false);
                        builder.setMessage("恭喜，驾驶证" + mess + "绑定成功！");
                        builder.setButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        builder.show();

                    } else if (!StringUtil.isEmpty(result) && result.length() > 2 && result.indexOf("1") > -1) {
                        // 初始化驾驶证类
                        Driver driver = new Driver();
                        driver.setXm(truename.getText().toString());
                        driver.setDabh(dabh.getText().toString());
                        driver.setZxbh(zxbh.getText().toString());
                        driver.setDriversfzmhm(zjhm.getText().toString());
                        // Reached when the first field has no "0", the reply is longer than two
                        // characters and it contains "1" anywhere. For example, "1,reason" yields
                        // failReason "reason".
                        String[] parts = result.split(",");
                        String failReason = parts.length > 1 ? parts[1] : "";
                        // "1,null" falls back to the default reason. So does "11,", because split
                        // drops the trailing empty field, leaving parts ["11"] and an empty
                        // reason.
                        if (failReason.equals(null) || failReason.equals("null") || failReason.equals("")) {
                            failReason = "驾驶证不存在";
                        }
                        // The failure reason is stored as the driver's status. The save and update
                        // results are not checked on this path.
                        driver.setDriverstatus(failReason);
                        if (TextUtils.isEmpty(mess)) {
                            driverService.saveDriver(driver);// 保存
                        } else if ("重新".equals(mess)) {
                            driver.setId(driverService.findDriverByParam("").get(0).getId());
                            driverService.updateDriver(driver);// 更新
                        }
                        builder.setTitle("提示信息");
                        builder.setCancelable(false);
                        builder.setMessage("对不起，驾驶证" + mess + "绑定失败:" + failReason);
                        builder.setButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        // Any other reply is treated as already bound. For example, "1" is too
                        // short for the failure test, and "2,x" has no "0" or "1". Confirming
                        // opens DriverActivity for this username and closes the form.
                        builder.setTitle("提示信息");
                        builder.setCancelable(false);
                        builder.setMessage("对不起，用户已绑定了驾驶证！");
                        builder.setButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(AddDriver.this, DriverActivity.class);
                                intent.putExtra("username", username);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.show();

                    }
                } catch (Exception e) {
                    // Any exception from parsing, storage or the dialogs ends in a retry toast,
                    // and the form stays open.
                    e.printStackTrace();
                    Toast.makeText(AddDriver.this, "信息处理失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
