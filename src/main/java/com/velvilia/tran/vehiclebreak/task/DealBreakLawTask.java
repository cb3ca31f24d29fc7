/*
 * Submits one Vehiclebreak record to the server and shows the outcome in a dialog that cannot be
 * cancelled. onPreExecute builds and shows the dialog from the views inflated in the constructor,
 * with the progress bar visible. doInBackground reads the logged-in User and posts the record's
 * fields. onPostExecute swaps the progress bar for the button and styles the text and button
 * according to the response code. The button gets a MyClick whose mode decides whether closing the
 * dialog also finishes the activity, and it relies on the dialog field that onPreExecute sets.
 */
package com.velvilia.tran.vehiclebreak.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理车辆的违法行为
 */
public class DealBreakLawTask extends AsyncTask<String,String,String>{

    /**
     * Host screen: it supplies the layout inflater, colors and user lookup, and MyClick mode 1
     * finishes it.
     */
    Activity activity;
    private Vehiclebreak vehiclebreak;
    /**
     * Created in the constructor but only turned into a dialog in onPreExecute, so dialog stays
     * null until that step has run.
     */
    private AlertDialog.Builder builder=null;
    private AlertDialog dialog;
    private TextView logText;
    private Button logBut;
    private View butView;
    private View dialogView;
    private ProgressBar logBar;

    public DealBreakLawTask(Activity activity,Vehiclebreak vehiclebreak){
        this.vehiclebreak=vehiclebreak;
        this.activity=activity;
        builder=new AlertDialog.Builder(activity);
        // Inflated once so the constructor can cache the child views; every later step reuses this
        // same view tree.
        dialogView=activity.getLayoutInflater().inflate(R.layout.dealview,null);
        logText= (TextView) dialogView.findViewById(R.id.logText);
        butView=dialogView.findViewById(R.id.butView);
        logBut=(Button)dialogView.findViewById(R.id.logBut);
        logBar=(ProgressBar)dialogView.findViewById(R.id.logBar);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        builder.setView(dialogView);
        dialog=builder.create();
        // Both cancel paths are switched off, so the dialog can only close through logBut's
        // MyClick listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        logText.setTextColor(activity.getResources().getColor(R.color.black));
        logText.setText("正在提交信息..请稍后...");
        // The button row is hidden while waiting; onPostExecute reverses these two visibility
        // settings on every path.
        butView.setVisibility(View.GONE);
        logBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... strings) {
        String URL="http://api.traffic.example/andriod.do";
        String data=null;
        HttpClienUtil httpClien=new HttpClienUtil(10,10);
        UserService userService=new UserService(activity);
        // With no stored user nothing is posted and data stays null, which onPostExecute shows as
        // the retry message.
        User user=userService.getUser();
        if(user!=null){
            List<NameValuePair> params=new ArrayList<>();
            // The action is chosen in two stages: first getCfd() is matched against four exact
            // strings, and only if none match is the first character of getHphm() checked.
            // Example: cfd "重庆" gives "vioconfirm" whatever the plate, while an unmatched cfd with
            // hphm starting "云" gives "ynvioconfirm".
            if("云南".equals(vehiclebreak.getCfd())||"海南".equals(vehiclebreak.getCfd())
                    ||"青海".equals(vehiclebreak.getCfd())||"重庆".equals(vehiclebreak.getCfd())){
                // Among the four matched cfd values, only "云南" adds the extra sfzmhm and syr
                // fields.
                if("云南".equals(vehiclebreak.getCfd())){
                    params.add(new BasicNameValuePair("action","ynvioconfirm"));
                    params.add(new BasicNameValuePair("sfzmhm",vehiclebreak.getSfzmhm()));
                    params.add(new BasicNameValuePair("syr",vehiclebreak.getSyr()));
                }else{
                    params.add(new BasicNameValuePair("action","vioconfirm"));
                }
            }else{
                // getHphm() must be non-null and at least one character long here, or substring
                // throws inside the background step.
                String hphm_province=vehiclebreak.getHphm().substring(0,1);
                if("云".equals(hphm_province)){
                    params.add(new BasicNameValuePair("action","ynvioconfirm"));
                    params.add(new BasicNameValuePair("sfzmhm",vehiclebreak.getSfzmhm()));
                    params.add(new BasicNameValuePair("syr",vehiclebreak.getSyr()));
                }else{
                    params.add(new BasicNameValuePair("action","vioconfirm"));
                }
            }
            // These fields are sent for every action, and cjfs is always an empty value.
            params.add(new BasicNameValuePair("xh",vehiclebreak.getXh()));
            params.add(new BasicNameValuePair("cfd",vehiclebreak.getCfd()));
            params.add(new BasicNameValuePair("hpzl",vehiclebreak.getHpzl()));
            params.add(new BasicNameValuePair("hphm",vehiclebreak.getHphm()));
            params.add(new BasicNameValuePair("cjjg",vehiclebreak.getCjjg()));
            params.add(new BasicNameValuePair("wfxw",vehiclebreak.getWfxw()));
            params.add(new BasicNameValuePair("fkje",vehiclebreak.getFkje()));
            params.add(new BasicNameValuePair("wfdd1",vehiclebreak.getWfdd()));
            params.add(new BasicNameValuePair("lddm1",vehiclebreak.getLddm()));
            params.add(new BasicNameValuePair("ddms1",vehiclebreak.getDdms()));
            params.add(new BasicNameValuePair("cjfs",""));
            params.add(new BasicNameValuePair("wfsj1",vehiclebreak.getWfsj()));
            // The "" prefix turns the getWfjfs() value into a string.
            params.add(new BasicNameValuePair("wfjfs",""+vehiclebreak.getWfjfs()));
            params.add(new BasicNameValuePair("username",user.getUsername()));
            // The doPost result may be null or empty, and onPostExecute shows the retry message
            // for both.
            data=httpClien.doPost(URL,params);
        }
        return data;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        butView.setVisibility(View.VISIBLE);
        logBar.setVisibility(View.GONE);

        // Null and empty responses get the same red retry message as a JSON parse failure.
        if(data!=null&&!"".equals(data)){
            try {
                JSONObject jsonobject= new JSONObject(data);
                // optInt returns 0 when "code" is missing or not numeric, so a JSON object without
                // a code lands in the success branch; optString gives "" for a missing message.
                int code=jsonobject.optInt("code");
                String message=jsonobject.optString("message");
                switch (code){
                    // Success: the message is shown as the returned number, and mode 1 closes both
                    // the dialog and the activity.
                    case 0 :
                        logText.setTextColor(activity.getResources().getColor(R.color.green));
                        logText.setText("处理成功！决定书编号为："+message+"。");
                        logBut.setText("确认返回");
                        logBut.setOnClickListener(new MyClick(1));
                        logBut.setBackgroundResource(R.drawable.green_corners_button);
                        break;
                    // Code 28 counts as submitted only for the records that doInBackground sent
                    // with "ynvioconfirm" (cfd "云南", or an unmatched cfd with hphm starting "云").
                    // All other records show the server message as an error, with mode 0.
                    case 28:
                        if("云南".equals(vehiclebreak.getCfd())||"海南".equals(vehiclebreak.getCfd())
                                ||"青海".equals(vehiclebreak.getCfd())||"重庆".equals(vehiclebreak.getCfd())){
                            if("云南".equals(vehiclebreak.getCfd())){
                                logText.setTextColor(activity.getResources().getColor(R.color.green));
                                logText.setText("提交成功！请等待查看处理结果。");
                                logBut.setText("确认返回");
                                logBut.setOnClickListener(new MyClick(1));
                                logBut.setBackgroundResource(R.drawable.green_corners_button);
                            }else{
                                logText.setTextColor(activity.getResources().getColor(R.color.red));
                                logText.setText(message);
                                logBut.setText("确认返回");
                                logBut.setOnClickListener(new MyClick(0));
                                logBut.setBackgroundResource(R.drawable.gray_corners_button);
                            }
                        }else{
                            String hphm_province=vehiclebreak.getHphm().substring(0,1);
                            if("云".equals(hphm_province)){
                                logText.setTextColor(activity.getResources().getColor(R.color.green));
                                logText.setText("提交成功！请等待查看处理结果。");
                                logBut.setText("确认返回");
                                logBut.setOnClickListener(new MyClick(1));
                                logBut.setBackgroundResource(R.drawable.green_corners_button);
                            }else{
                                logText.setTextColor(activity.getResources().getColor(R.color.red));
                                logText.setText(message);
                                logBut.setText("确认返回");
                                logBut.setOnClickListener(new MyClick(0));
                                logBut.setBackgroundResource(R.drawable.gray_corners_button);
                            }
                        }
                        break;
                    // Code 29 is treated as submitted whatever the record.
                    case 29:
                        logText.setTextColor(activity.getResources().getColor(R.color.green));
                        logText.setText("提交成功！请等待查看处理结果。");
                        logBut.setText("确认返回");
                        logBut.setOnClickListener(new MyClick(1));
                        logBut.setBackgroundResource(R.drawable.green_corners_button);
                        break;
                    // Any other code shows the server message in red and keeps the activity open.
                    default:
                        logText.setTextColor(activity.getResources().getColor(R.color.red));
                        logText.setText(message);
                        logBut.setText("确认返回");
                        logBut.setOnClickListener(new MyClick(0));
                        logBut.setBackgroundResource(R.drawable.gray_corners_button);
                        break;
                }
            } catch (JSONException e) {
                // Malformed JSON is reported with the same text as a missing response.
                e.printStackTrace();
                logText.setTextColor(activity.getResources().getColor(R.color.red));
                logText.setText("请求超时..请稍后重试...");
                logBut.setText("确认返回");
                logBut.setOnClickListener(new MyClick(0));
                logBut.setBackgroundResource(R.drawable.gray_corners_button);
            }
        } else {
            logText.setTextColor(activity.getResources().getColor(R.color.red));
            logText.setText("请求超时..请稍后重试...");
            logBut.setText("确认返回");
            logBut.setOnClickListener(new MyClick(0));
            logBut.setBackgroundResource(R.drawable.gray_corners_button);
        }

    }


    /**
     * 点击事件
     */
    private class MyClick implements View.OnClickListener{
        /**
         * The mode is set per response: 0 closes only the dialog, and 1 also finishes the
         * activity. Any other value makes the click do nothing.
         */
        private int clickSum=0;

        public MyClick(int clickSum) {
            this.clickSum = clickSum;
        }

        @Override
        public void onClick(View view) {
            switch (clickSum){
                case 0:
                    dialog.dismiss();
                    break;
                case 1:
                    dialog.dismiss();
                    activity.finish();
                    break;
            }

        }
    }





}
