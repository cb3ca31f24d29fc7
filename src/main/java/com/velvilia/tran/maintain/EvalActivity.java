/*
 * Lets the user rate an order with a star count, an evaluation type taken from the checked radio
 * button's tag, and free text, then submits all three through OrderEvalTask. The task's answer
 * arrives at handler. When rspCode is "0", the app shows a toast and opens OrderQueryActivity with
 * the status received at launch, then closes this screen. Any other rspCode shows the server's
 * rspMsg and keeps the screen open, so the user can submit again.
 */
package com.velvilia.tran.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.star.StarView;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.order.OrderQueryActivity;
import com.velvilia.tran.order.task.OrderEvalTask;
import com.velvilia.tran.services.UserService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class EvalActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The handler only processes messages with this what value.
     */
    public static final int UPBUSINES = 0x00000000;
    private StarView ratingBar;
    private EditText edtEval;
    private Button btnSubmit;
    private LinearLayout layoutBack;
    private LinearLayout layoutGood;
    private LinearLayout layoutBad;
    private LinearLayout layoutOrder;
    private MaintainOrder maintainOrder;
    private User user;
    private RadioGroup ragEval;
    /**
     * Read once in onCreate from the order passed under "mainOrder", and sent with every
     * submission.
     */
    private Long orderId;
    private String text;
    /**
     * Received under "status" and passed on unchanged to OrderQueryActivity after a successful
     * submission.
     */
    private String status;

    /**
     * Holds 0 until a radio button is checked, so submitting without a choice sends type "0".
     */
    private int type;//评价的类型
    private int level = 0;//评价的等级

    private void assignViews() {
        layoutBack = (LinearLayout) findViewById(R.id.layout_back);
        ratingBar = (StarView) findViewById(R.id.str_view);
        edtEval = (EditText) findViewById(R.id.edt_eval);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ragEval = (RadioGroup) findViewById(R.id.rag_eval);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eval);
        assignViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.maintainOrder = (MaintainOrder) bundle.getSerializable("mainOrder");
            this.status = bundle.getString("status");
        }

        // The current user is read once; if it is null, the submit button does nothing.
        this.user = new UserService(this).getUser();

        this.orderId = this.maintainOrder.getOrderId();


        this.layoutBack.setOnClickListener(this);
        this.btnSubmit.setOnClickListener(this);
        setListener();
    }


    private void setListener() {
        ragEval.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Each radio button in the group needs a numeric tag, because the tag's string
                // form is parsed with parseInt, which throws on anything else.
                type = Integer.parseInt(radioGroup.findViewById(id).getTag().toString());//获得该RadioButton的tag值
            }
        });
    }


    /**
     * <b>funciton:</b>订单评分接口
     */
    private Handler handler = new Handler() {
        // Only code 1 under UPBUSINES is handled; JSON parse errors are printed and leave the
        // screen as it is.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case UPBUSINES:
                    switch (bundle.getInt("code")) {
                        case 1:
                            Log.i("ldd", "订单评价33" + bundle.getString("data"));
                            String str = bundle.getString("data");
                            try {
                                JSONObject obj = new JSONObject(str);
                                String rspCode = obj.getJSONObject("head").getString("rspCode");
                                if ("0".equals(rspCode)) {
                                    // On success the activity shows a toast, opens the order query
                                    // screen and finishes, so back does not return to the rating
                                    // form.
                                    Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), OrderQueryActivity.class);
                                    intent.putExtra("status", status);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any rspCode other than "0" shows the server's rspMsg and
                                    // leaves the form filled in.
                                    Toast.makeText(getApplicationContext(), obj
                                            .getJSONObject("head").getString("rspMsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * <b>funciton:</b>调用控件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:    //返回键
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            case R.id.btn_submit: //评价提交
                HashMap<String, String> map = new HashMap<>();
                // All values are sent as strings. The star count comes from the StarView at submit
                // time, and the text is trimmed of surrounding whitespace.
                if (user != null) {
                    String account = user.getUsername();
                    this.text = this.edtEval.getText().toString().trim();
                    map.put("orderId", "" + this.orderId);
                    map.put("type", "" + this.type);
                    map.put("level", "" + this.ratingBar.getStar());
                    map.put("text", this.text);
                    map.put("userName", account);
                    map.put("headImage", this.user.getPhoto());

                    // Each tap starts a new task, so repeated taps send repeated submissions.
                    Log.i("ldd", "type:" + this.type + "    orderId:" + this.orderId + "   text::" + this.text + "   userName" + account);
                    // 创建异步对象
                    OrderEvalTask task = new OrderEvalTask(EvalActivity.this,
                            handler, true);
                    // 使用参数map执行异步操作
                    task.execute(map);
                }

                break;
            default:
                break;
        }
    }

}
