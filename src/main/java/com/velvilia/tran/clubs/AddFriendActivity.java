/*
 * Searches for a user by name, shows the match with its avatar and sends a friend request for it.
 * ClubsService does the network work on background threads and reports through handler with the
 * what codes below; handler runs on the main thread and updates the views. On create, a
 * recommendation list is fetched and shown until a search succeeds. A successful add reports
 * FriendList.RESULT_CODE to the caller and closes the screen.
 */
package com.velvilia.tran.clubs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilia.tran.R;
import com.velvilia.tran.clubs.adapt.RecoFriendAdapter;
import com.velvilia.tran.clubs.service.ClubsService;
import com.velvilia.tran.entity.ClubsUser;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.util.CheckNetWork;
import com.velvilia.tran.util.Constants;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友的Activity
 */
public class AddFriendActivity extends Activity implements View.OnClickListener, Constants {
    /**
     * Handler what codes: 0 search error, 1 user found, 6 toasts and closes with a result, 7 only
     * toasts, 8 recommendation list. All five values differ, so one switch dispatches them.
     */
    private static final int WHAT_FINDUSER_ERO = 7;
    private static final int WHAT_FINDUSER_SUC = 6;
    private EditText check_usernaem;
    private Button check_friend, add_btn;
    private ImageButton blackBut;
    private ProgressBar check_pbar;
    private ClubsService clubsService;
    /**
     * The user last returned by a search; the add button reads its id and username.
     */
    private ClubsUser clubsUser;
    private LinearLayout showUser, recom_lt;
    private TextView add_username;
    private CircleImageView head_addfriend;
    private CheckNetWork checkNetWork;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private static final int ERROR = 0;
    public static final int SUCCESS = 1;

    private ListView recom_lv;

    private String username;//当前用户的username

    /**
     * Backing list for the recommendation adapter; handler replaces its contents, not the list
     * object.
     */
    private List recomList;//推荐列表

    private static final int WHAT_RECOMMEND_FRIEND = 8;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR:
                    // A search error hides the result panel and spinner and toasts any non-null
                    // message; the empty-name check in onClick uses this same path.
                    if (showUser.getVisibility() == View.VISIBLE) {
                        showUser.setVisibility(View.GONE);
                    }
                    if (check_pbar.getVisibility() == View.VISIBLE) {
                        check_pbar.setVisibility(View.GONE);
                    }
                    String result = (String) msg.obj;
                    if (result != null) {
                        Toast.makeText(AddFriendActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SUCCESS:
                    clubsUser = (ClubsUser) msg.obj;
                    // A found user hides the recommendations and shows showUser; a null user still
                    // shows the panel with its previous contents.
                    recom_lt.setVisibility(View.GONE);
                    if (clubsUser != null) {
                        add_username.setText(clubsUser.getUsername());
                        // The avatar is loaded only for a non-empty photo value; otherwise the
                        // view shows the default head.
                        if (clubsUser.getPhoto() != null && !"".equals(clubsUser.getPhoto())) {
                            BitmapUtil.getImage(AddFriendActivity.this, clubsUser.getPhoto(), head_addfriend);
                        } else {
                            head_addfriend.setImageResource(R.drawable.head);
                        }
                    }
                    if (check_pbar.getVisibility() == View.VISIBLE) {
                        check_pbar.setVisibility(View.GONE);
                    }
                    if (showUser.getVisibility() == View.GONE) {
                        showUser.setVisibility(View.VISIBLE);
                    }
                    break;
                case WHAT_FINDUSER_SUC:
                    String addResult_suc = (String) msg.obj;
                    Toast.makeText(AddFriendActivity.this, addResult_suc, Toast.LENGTH_SHORT).show();
                    // Reports FriendList.RESULT_CODE to the calling activity, with no data intent,
                    // before closing.
                    setResult(FriendList.RESULT_CODE, null);
                    finish();
                    break;
                case WHAT_FINDUSER_ERO:
                    String addResult_ero = (String) msg.obj;
                    Toast.makeText(AddFriendActivity.this, addResult_ero, Toast.LENGTH_SHORT).show();
                    break;
                case WHAT_RECOMMEND_FRIEND:
                    List list = (List) msg.obj;
                    // A non-empty list replaces the contents of recomList and gets a new adapter
                    // that also receives handler; an empty list hides the recommendation panel.
                    if (list.size() > 0) {
                        recomList.clear();
                        recomList.addAll(list);
                        recom_lt.setVisibility(View.VISIBLE);
                        recom_lv.setAdapter(new RecoFriendAdapter(AddFriendActivity.this, recomList, handler));
                    } else {
                        recom_lt.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_add_friend);
        init();
        // Fetches recommendations for the current user off the UI thread; init must run first
        // because it creates clubsService and reads username.
        new Thread() {
            @Override
            public void run() {
                super.run();
                clubsService.getReFriend(username,handler);
            }
        }.start();

    }

    private void init() {
        blackBut = (ImageButton) findViewById(R.id.blackBut);
        blackBut.setOnClickListener(this);
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "tranAppConfig");

        UserService userService = new UserService(this);
        username = userService.getUser().getUsername();

        recomList = new ArrayList();

        checkNetWork = new CheckNetWork(this);
        check_friend = (Button) findViewById(R.id.check_friend);
        check_usernaem = (EditText) findViewById(R.id.check_username);
        check_pbar = (ProgressBar) findViewById(R.id.check_pBar);
        add_btn = (Button) findViewById(R.id.add_user_btn);
        showUser = (LinearLayout) findViewById(R.id.show_user);
        add_username = (TextView) findViewById(R.id.add_username);
        head_addfriend = (CircleImageView) findViewById(R.id.head_addfriend);

        recom_lv = (ListView) findViewById(R.id.recom_lv);
        recom_lt = (LinearLayout) findViewById(R.id.recom_lt);

        recom_lt.setVisibility(View.GONE);

        // The add button gets its listener only while the stored "addFriend" value is not "true".
        // onClick stores "true" before sending a request, so screens opened afterwards leave the
        // button without a listener.
        if (!"true".equals(sharedPreferencesHelper.getValue("addFriend"))) {
            add_btn.setOnClickListener(AddFriendActivity.this);
        }
        check_friend.setOnClickListener(AddFriendActivity.this);
        // showUser stays hidden until a search succeeds.
        if (showUser.getVisibility() == View.VISIBLE) {
            showUser.setVisibility(View.GONE);
        }
        clubsService = new ClubsService(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blackBut:
                finish();
                break;
            //查询用户
            case R.id.check_friend:
                // Offline, nothing starts and only a toast appears; online, the spinner shows
                // while the background thread runs.
                if (checkNetWork.isConnectToInternet()) {
                    if (check_pbar.getVisibility() == View.GONE) {
                        check_pbar.setVisibility(View.VISIBLE);
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            // The search text is read on the background thread; an empty name
                            // posts ERROR directly instead of calling findUser.
                            if (!TextUtils.isEmpty(check_usernaem.getText().toString())) {
                                clubsService.findUser(check_usernaem.getText().toString(), handler);
                            } else {
                                Message msg = new Message();
                                msg.obj = "用户名不能为空";
                                msg.what = ERROR;
                                handler.sendMessage(msg);
                            }
                        }
                    }.start();
                } else {
                    Toast.makeText(AddFriendActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                }
                break;
            //添加用户
            case R.id.add_user_btn:
                // The id and name are copied into finals for the thread; clubsUser is set only by
                // the SUCCESS case, so this depends on a completed search.
                final int fuid = clubsUser.getId();
                final String friendName = clubsUser.getUsername();
                if (checkNetWork.isConnectToInternet()) {
                    new Thread() {
                        @SuppressWarnings("static-access")
                        @Override
                        public void run() {
                            super.run();
                            // The flag is stored before addFriend runs, whatever its outcome.
                            sharedPreferencesHelper.putValue("addFriend", "true");
                            clubsService.addFriend(AddFriendActivity.this, username, friendName, fuid, handler);
                        }
                    }.start();
                } else {
                    Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
