/*
 * Shows the stored public messages of type 1 in a pull-to-refresh list and downloads newer ones.
 * On creation it reads the local list; if that list is empty and the device is online, it runs
 * getPubMessage on a background thread. The thread then posts MSG_SUCCESS to mHandler, which
 * reloads the list on the main thread, refreshes the adapter and stops the list indicators.
 * Pull-to-refresh takes the same thread-and-handler path, while load-more only stops the
 * indicators. getPubMessage posts the user name, plus the newest stored send time when one exists,
 * and saves each entry of the returned listmessage array.
 */
package com.velvilia.tran.index;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.DialogUtil;
import com.velvilia.tran.util.HttpClienUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends FragmentActivity implements XListView.IXListViewListener, View.OnClickListener {

    private XListView infoListView;//信息主栏控件
    private ProgressDialog progressDialog;
    private View blackBut;// 返回按钮
    private CheckNetWork checkNetWork;
    /**
     * The list is replaced by a fresh list on each reload. The adapter reads this field on every
     * call, so it always sees the latest list.
     */
    private List<com.velvilia.tran.entity.Message> msgList;//信息列表
    private Myadapter myadapter;
    private String username;

    private MessageService messageService;
    /**
     * Formats the refresh stamp shown by onLoad, for example "03-05 14:30".
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        init();
    }


    private void init() {
        checkNetWork = new CheckNetWork(this);
        messageService = new MessageService(this);

        // 获得进度条对象，显示进度条
        progressDialog = new DialogUtil().getProgressDialog(this, "数据加载中，请稍后...");

        UserService userService = new UserService(this);
        // The user name is read once here and reused by every later download.
        username = userService.getUser().getUsername();

        msgList = new ArrayList<com.velvilia.tran.entity.Message>();
        msgList = messageService.getMessageList(1);

        blackBut = findViewById(R.id.blackBut);
        blackBut.setOnClickListener(this);

        infoListView = (XListView) findViewById(R.id.info_alert_list);

        // Only an empty local list triggers the automatic download. Load-more stays disabled until
        // the handler finds at least one message.
        if (msgList.size() == 0) {
            progressDialog.show();
            infoListView.setPullLoadEnable(false);
            if (checkNetWork.isConnectToInternet()) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The network call runs off the main thread. The list and views are
                        // touched only in mHandler after it returns.
                        getPubMessage(MessageActivity.this, username);                            //下载最新信息
                        Message msg = new Message();
                        msg.obj = "msg";
                        msg.what = MSG_SUCCESS;
                        mHandler.sendMessage(msg);
                    }
                }.start();
            } else {
                // When offline with no stored data, the dialog is dismissed at once and a toast
                // replaces the list content.
                progressDialog.cancel();
                Toast.makeText(MessageActivity.this, "暂无数据", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        infoListView.setXListViewListener(this);
        infoListView.setDividerHeight(0);
        myadapter = new Myadapter();
        // The list is read again before the adapter is attached, so stored messages show even
        // while a download is still running.
        msgList = messageService.getMessageList(1);
        infoListView.setAdapter(myadapter);
        messageService.updateAllMessage(1);
    }

    private static final int MSG_SUCCESS = 1;
    /**
     * The handler is created as a field while the activity is built on the main thread.
     * handleMessage therefore runs there and may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    progressDialog.cancel();
                    msgList.clear();
                    msgList = messageService.getMessageList(1);
                    // Load-more is enabled only when the reloaded list has at least one message.
                    if (msgList.size() > 0)
                        infoListView.setPullLoadEnable(true);
                    myadapter.notifyDataSetChanged();
                    onLoad();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Stops both the refresh and load-more indicators and stamps the current time. Every refresh
     * path ends here, including the offline one.
     */
    private void onLoad() {
        infoListView.stopRefresh();
        infoListView.stopLoadMore();
        infoListView.setRefreshTime("" + dateFormat.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void onRefresh() {
        // When offline, a toast is shown and the indicator is stopped immediately, with no thread
        // started.
        if (checkNetWork.isConnectToInternet()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    getPubMessage(MessageActivity.this, username);                            //下载最新信息
                    Message msg = new Message();
                    msg.obj = "msg";
                    msg.what = MSG_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            }.start();
        } else {
            Toast.makeText(MessageActivity.this, "网络异常", Toast.LENGTH_SHORT)
                    .show();
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        // There is no paging, so load-more only ends the indicator.
        onLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blackBut:
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first pops a fragment from the back stack, and the activity finishes only
        // when the stack was already empty.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    /**
     * 获取最新公共信息
     *
     * @param activity
     * @param username
     */
    public void getPubMessage(Activity activity, String username) {
        MessageService ms = new MessageService(activity);
        HttpClienUtil hcUtil = new HttpClienUtil(2, 2);
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("action", "getmessage"));
        param.add(new BasicNameValuePair("username", username));
        // When a stored type-1 message exists, its send time is sent as "updatetime". With none
        // stored, the parameter is left out.
        com.velvilia.tran.entity.Message m = ms.getNewMessage(1);
        if (m != null) {
            param.add(new BasicNameValuePair("updatetime", m.getSendtime()));
        }
        String url = "http://pr.carinfo.example/andriod.do";
        String result = hcUtil.doPost(url, param);
        // Parsing is attempted only when the response contains the text "listmessage". A
        // JSONException is printed and nothing further is saved.
        if (result != null && !"".equals(result) && result.contains("listmessage")) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray array = json.getJSONArray("listmessage");
                if (array != null && array.length() > 0) {
                    com.velvilia.tran.entity.Message msg = new com.velvilia.tran.entity.Message();                                            //声明公共信息对象，往里装载公共信息
                    // Each array entry is saved with its "message" and "sendtime" values, isnew
                    // set to 0 and type set to 1.
                    for (int i = 0; i < array.length(); i++) {
                        msg.setContent(array.getJSONObject(i).getString("message"));
                        msg.setSendtime(array.getJSONObject(i).getString("sendtime"));
                        msg.setIsnew(0);
                        msg.setType(1);
                        ms.save(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the three text views of one list row. It is kept in the row's tag so recycled rows
     * skip findViewById.
     */
    static class HolderView {
        private TextView pushInfo;
        private TextView pushTime;
        private TextView pushNum;
    }

    private class Myadapter extends BaseAdapter {
        LayoutInflater mInflater = LayoutInflater.from(MessageActivity.this);

        public Myadapter() {
        }

        @Override
        public int getCount() {

            // Returns the list size. An empty list gives 0 rows.
            return msgList.size() > 0 ? msgList.size() : 0;
        }


        @Override
        public Object getItem(int i) {

            // No item objects or ids are exposed: getItem returns null and getItemId returns 0 for
            // every row.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;

            // A row is inflated and its holder created only when no recycled view is given.
            // Otherwise the holder is read back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.uc_pushinfo_listitem, null);
                holderView = new HolderView();
                holderView.pushInfo = (TextView) convertView.findViewById(R.id.pushinfo);
                holderView.pushTime = (TextView) convertView.findViewById(R.id.pushtime);
                holderView.pushNum = (TextView) convertView.findViewById(R.id.pushinfo_number);
                convertView.setTag(holderView);

            } else {
                holderView = (HolderView) convertView.getTag();
            }

            com.velvilia.tran.entity.Message message = msgList.get(position);

            holderView.pushInfo.setText(message.getContent());
            holderView.pushTime.setText(message.getSendtime());
            // The row number is one-based, so position 0 shows "1".
            holderView.pushNum.setText("" + (position + 1)); // 序列号
            return convertView;
        }

    }


}
