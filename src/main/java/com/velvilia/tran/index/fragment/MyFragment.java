/*
 * Profile page that switches between a logged-in view and a login entry. onCreateView inflates the
 * layout into rootView. onActivityCreated runs initialize, which needs rootView, and then wires
 * each row to an OnclickService with its own integer code. Every onResume reads the stored user
 * from UserService. For a user it fills name, phone and photo and starts a MessageTask; the task
 * reports back through the handler, whose message 0 refreshes the unread badge from
 * MessageService.
 */
package com.velvilia.tran.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.index.task.MessageTask;
import com.velvilia.tran.services.MessageService;
import com.velvilia.tran.services.OnclickService;
import com.velvilia.tran.services.UserService;

public class MyFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private FragmentActivity activity;

    private View my_vehicle;
    private View blackBut;
    private View userInfo;
    private View userLogin;
    private View my_order;
    private View my_driver;
    private View my_jdspay;
    private View my_break;
    private View my_message;
    private View my_seting;
    private TextView userName;
    private TextView userPhone;
    private SmartImageView userPhoto;//用户头像
    private TextView messageCount;

    private MessageService messageService;
    private UserService service;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView so that getActivity is available; it also relies
        // on rootView from onCreateView.
        initialize();

        blackBut.setOnClickListener(this);

        // Each row passes an integer code that OnclickService uses to pick its action. Messages
        // use 11 and settings use 10, so the codes do not follow row order.
        userLogin.setOnClickListener(new OnclickService(activity, 0));
        userInfo.setOnClickListener(new OnclickService(activity, 4));

        my_order.setOnClickListener(new OnclickService(activity, 5));
        my_vehicle.setOnClickListener(new OnclickService(activity, 6));
        my_driver.setOnClickListener(new OnclickService(activity, 7));
        my_jdspay.setOnClickListener(new OnclickService(activity, 8));
        my_break.setOnClickListener(new OnclickService(activity, 9));
        my_message.setOnClickListener(new OnclickService(activity, 11));
        my_seting.setOnClickListener(new OnclickService(activity, 10));
    }

    public void initialize() {
        activity = getActivity();
        //Back
        blackBut = rootView.findViewById(R.id.blackBut);
        //view
        userInfo = rootView.findViewById(R.id.userInfo);
        userLogin = rootView.findViewById(R.id.userLogin);

        my_order = rootView.findViewById(R.id.my_order);
        my_vehicle = rootView.findViewById(R.id.my_vehicle);
        my_driver = rootView.findViewById(R.id.my_driver);
        my_jdspay = rootView.findViewById(R.id.my_jdspay);
        my_break = rootView.findViewById(R.id.my_break);
        my_message = rootView.findViewById(R.id.my_message);
        my_seting = rootView.findViewById(R.id.my_seting);


        //TextView
        userName = (TextView) rootView.findViewById(R.id.userName);
        userPhone = (TextView) rootView.findViewById(R.id.userPhone);
        //SmartImageView
        userPhoto = (SmartImageView) rootView.findViewById(R.id.userPhoto);

        messageCount = (TextView) rootView.findViewById(R.id.messageCount);

        //用数据库中的信息
        service = new UserService(activity);
        messageService = new MessageService(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on each resume, so a login or logout done on another screen shows when the user
        // comes back.
        User user = service.getUser();
        if (user != null) {
            String photoSrc = user.getPhoto();
            // A null or empty photo path leaves the image view as it is, rather than resetting it
            // to the default head.
            if (photoSrc != null && !"".equals(photoSrc)) {
                userPhoto.setImageUrl(photoSrc);
            }
            userName.setText(user.getUsername());
            userPhone.setText(user.getMobile());

            userLogin.setVisibility(View.GONE);
            userInfo.setVisibility(View.VISIBLE);
            //消息盒子
            new MessageTask(activity, handler).execute(user.getUsername());

        } else {
            userPhoto.setImageResource(R.drawable.head);
            userInfo.setVisibility(View.GONE);
            userLogin.setVisibility(View.VISIBLE);
        }
    }

    private void upDataMessAge() {
        // The count is always written as text. The badge is visible only when the count is above
        // zero; INVISIBLE keeps its layout space, so the row does not shift.
        long count = messageService.getNewSum(0);
        messageCount.setText(count + "");
        if (count > 0) {
            messageCount.setVisibility(View.VISIBLE);
        } else {
            messageCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * badge updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    upDataMessAge();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blackBut:
                // Pops the top entry of this fragment manager's back stack to leave the page.
                getFragmentManager().popBackStack();
                break;
        }
    }
}
