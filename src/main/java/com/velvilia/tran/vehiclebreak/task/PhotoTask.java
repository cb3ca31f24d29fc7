/*
 * Fetches the photos of one Vehiclebreak from the server, stores each locally and shows them in a
 * pager on the host activity. onPreExecute shows a blocking Loding dialog. doInBackground posts
 * action "viewphoto" with getXh() and getHphm(). onPostExecute parses the "photos" array, saves
 * each non-blank entry through BreakphotoService, and wires up a ViewPager and its indicator list.
 * A missing response or bad JSON raises a TranAlert whose button finishes the activity.
 */
package com.velvilia.tran.vehiclebreak.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.model.BreakphotoService;
import com.velvilia.tran.controls.HorizontalListView;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.Breakphoto;
import com.velvilia.tran.index.adapter.MainpagerAdapter;
import com.velvilia.tran.index.adapter.PageChange;
import com.velvilia.tran.index.adapter.PagegropAdapter;
import com.velvilia.tran.util.DateUtil;
import com.velvilia.tran.util.HttpClienUtil;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;
import com.velvilia.tran.vehiclebreak.service.InitBreakphoto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载照片数据
 */
public class PhotoTask extends AsyncTask<String,String,String>{

    private FragmentActivity activity;
    private BreakphotoService service;
    private Loding loding;
    private TranAlert tranAlert;
    private InitBreakphoto initBreakphoto;
    private Vehiclebreak vehiclebreak;

    public PhotoTask(FragmentActivity activity,Vehiclebreak vehiclebreak){
        this.activity=activity;
        this.vehiclebreak=vehiclebreak;
        service=new BreakphotoService(activity);
        loding=new Loding(activity);
        tranAlert=new TranAlert(activity);
        initBreakphoto=new InitBreakphoto(activity);
    }

    @Override
    protected void onPreExecute() {
        // Not cancelable, so it stays up until onPostExecute dismisses it as its first step on
        // every outcome.
        loding.setMessage("照片加载中.请稍后..");
        loding.setCanceledOnTouchOutside(false);
        loding.setCancelable(false);
        loding.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String URL="http://api.traffic.example/andriod.do";
        HttpClienUtil httpClien=new HttpClienUtil(2,2);
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("action","viewphoto"));
        params.add(new BasicNameValuePair("xh",vehiclebreak.getXh()));
        params.add(new BasicNameValuePair("hphm",vehiclebreak.getHphm()));
        // Returned as-is; onPostExecute handles a null or empty result.
        return httpClien.doPost(URL,params);
    }

    @Override
    protected void onPostExecute(String data) {
        loding.dismiss();
        if(data!=null&&!"".equals(data)){
            try {
                JSONObject jsonData= new JSONObject(data);
                // getJSONArray throws when "photos" is absent or not an array, which leads to the
                // failure alert.
                JSONArray photoArray=jsonData.getJSONArray("photos");
                // One timestamp is taken before the loop, so every photo saved in this batch gets
                // the same update time.
                String str_date=DateUtil.dateToString(new Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss");
                List<Breakphoto> breakphotos=new ArrayList<>();
                for(int i=0;i<photoArray.length();i++){
                    JSONObject  breakphoto_data=photoArray.getJSONObject(i);
                    // optString yields "" for a missing zpstr, so such entries are skipped after
                    // trim rather than saved.
                    String photoStr=breakphoto_data.optString("zpstr").trim();
                    if(photoStr!=null&&!"".equals(photoStr)){
                        Breakphoto breakphoto=new Breakphoto();
                        breakphoto.setHphm(vehiclebreak.getHphm());
                        breakphoto.setBreakxh(vehiclebreak.getXh());
                        breakphoto.setPhotostr(photoStr);
                        breakphoto.setUpdatetime(str_date);
                        // Each photo is saved as soon as it is parsed, so entries before a later
                        // parse error stay stored even though the failure alert is shown.
                        service.save(breakphoto);
                        breakphotos.add(breakphoto);
                    }
                }
                // With an empty array or only blank entries, nothing is shown and no alert
                // appears; the loading dialog is simply gone.
                if(breakphotos.size()>0){
                    TextView photoSum=(TextView)activity.findViewById(R.id.photoSum);
                    photoSum.setText(""+breakphotos.size());
                    List<View> viewList=initBreakphoto.getViewList(breakphotos);
                    ViewPager viewPager=(ViewPager) activity.findViewById(R.id.viewPage);
                    HorizontalListView hListView=(HorizontalListView)activity.findViewById(R.id.gropList);
                    MainpagerAdapter pagerAdapter=new MainpagerAdapter(activity,viewList);
                    viewPager.setAdapter(pagerAdapter);
                    PagegropAdapter gropAdapter=new PagegropAdapter(activity);
                    int size=viewList.size();
                    gropAdapter.setSize(size);
                    // PageChange receives the indicator adapter so that page swipes can update it.
                    viewPager.setOnPageChangeListener(new PageChange(gropAdapter));
                    ViewGroup.LayoutParams params= hListView.getLayoutParams();
                    // The indicator list is sized at 22 per photo; for example, 3 photos give a
                    // width of 66.
                    params.width=size*22;
                    hListView.setLayoutParams(params);
                    hListView.setAdapter(gropAdapter);
                    // With only one photo there is nothing to indicate, so the list is hidden
                    // below a size of two.
                    if(size<2){
                        hListView.setVisibility(View.GONE);
                    }else{
                        hListView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tranAlert.setTitle("系统提示");
                tranAlert.setMessage("违法照片获取失败！请稍后重试。");
                tranAlert.setButton("确定",new DialogClick(1));
                tranAlert.show();
            }
        }else{
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("违法照片获取失败！请稍后重试。");
            tranAlert.setButton("确定",new DialogClick(1));
            tranAlert.show();

        }
    }
    /**
     * 点击事件
     */
    private class DialogClick implements View.OnClickListener{
        /**
         * Only 1 is handled: it dismisses the alert and finishes the activity. Any other value
         * makes the click do nothing.
         */
        private int sum=0;

        public DialogClick(int sum) {
            this.sum = sum;
        }

        @Override
        public void onClick(View view) {
            switch (sum){
                case 1:
                    tranAlert.dismiss();
                    activity.finish();
                    break;
            }

        }
    }
}
