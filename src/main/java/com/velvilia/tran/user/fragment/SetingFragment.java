/*
 * Settings screen whose rows open a WeChat share popup, a cache-clearing popup, a version check,
 * three agreement pages and an about page. Both popups receive the same itemsOnClick listener. It
 * dispatches on the tapped view id to send text to a WeChat chat or timeline, or to clear data on
 * a background thread. The three agreement rows share one PactFragment instance: setSum gives it
 * 1, 2 or 3, then showPact hides this fragment and shows that one in viewContent. The version
 * check reports through handler, whose only case updates the status label. The back button
 * finishes the hosting activity rather than popping a fragment.
 */
package com.velvilia.tran.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvilia.tran.R;
import com.velvilia.tran.controls.ClearWindow;
import com.velvilia.tran.controls.Loding;
import com.velvilia.tran.controls.SharePopupWindow;
import com.velvilia.tran.services.CheckVersion;
import com.velvilia.tran.services.ClearData;

public class SetingFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private FragmentActivity activity;

    private View share;
    private View cleardata;
    private View checkupdata;
    private View yhzc_pact;
    private View wfcl_pact;
    private View xifb_pact;
    private View about;

    private ClearWindow clearWindow;
    private SharePopupWindow sharePopupWindow;
    private ImageButton blackBut;
    private IWXAPI api;
    private Loding loding;
    private TextView checkstata;

    private PactFragment pactFragment;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.seting, container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize must run first, because every listener call below dereferences a field it
        // assigns.
        initialize();
        share.setOnClickListener(this);
        cleardata.setOnClickListener(this);
        checkupdata.setOnClickListener(this);
        yhzc_pact.setOnClickListener(this);
        wfcl_pact.setOnClickListener(this);
        xifb_pact.setOnClickListener(this);
        about.setOnClickListener(this);
        blackBut.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void initialize() {
        // The IWXAPI is created once here, and both share cases send their requests through this
        // instance.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        share = rootView.findViewById(R.id.share);
        cleardata = rootView.findViewById(R.id.cleardata);
        checkupdata = rootView.findViewById(R.id.checkupdata);
        yhzc_pact = rootView.findViewById(R.id.yhzc_pact);
        wfcl_pact = rootView.findViewById(R.id.wfcl_pact);
        xifb_pact = rootView.findViewById(R.id.xifb_pact);
        about = rootView.findViewById(R.id.about);
        checkstata = (TextView) rootView.findViewById(R.id.checkstata);
        loding = new Loding(activity);
        blackBut = (ImageButton) rootView.findViewById(R.id.blackBut);
        // One PactFragment is kept for the fragment's lifetime, so later agreement taps reuse it
        // instead of creating new instances.
        pactFragment = new PactFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.blackBut:
                // finish closes the whole activity. overridePendingTransition must follow it to
                // replace the default exit animation.
                activity.finish();
                activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;

            case R.id.share:
                // A new popup is built on each tap and kept in the field, because itemsOnClick
                // dismisses it through sharePopupWindow.
                sharePopupWindow = new SharePopupWindow(activity, itemsOnClick);
                // 显示窗口
                sharePopupWindow.showAtLocation((View) rootView.findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.cleardata:
                // Kept in clearWindow for the same reason: the btn_clear case dismisses it through
                // that field.
                clearWindow = new ClearWindow(activity, itemsOnClick);
                clearWindow.showAtLocation((View) rootView.findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.checkupdata:
                //检测版本更新
                CheckVersion checkVersion = new CheckVersion(activity,handler);
                checkVersion.execute();
                break;

            case R.id.yhzc_pact:
                // setSum is called before showPact, so the value is already set when the shared
                // fragment is resumed or first added.
                pactFragment.setSum(1);
                showPact(true);
                break;

            case R.id.wfcl_pact:
                pactFragment.setSum(2);
                showPact(true);
                break;

            case R.id.xifb_pact:
                pactFragment.setSum(3);
                showPact(true);
                break;

            case R.id.about:
                FragmentTransaction aboutFT = activity.getSupportFragmentManager().beginTransaction();
                aboutFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
                AboutTran aboutTran = new AboutTran();
                // Unlike showPact, this replaces the container's content and commits with state
                // loss allowed. addToBackStack still lets back return to the settings view.
                aboutFT.replace(R.id.viewContent, aboutTran).addToBackStack(null).commitAllowingStateLoss();
                break;
        }
    }

    /**
     * If pactFragment is already attached, its onResume is called directly, because adding an
     * already-added fragment would throw IllegalStateException. Otherwise it is added to
     * viewContent. In both cases it is shown, this fragment is hidden rather than removed, and the
     * step goes on the back stack so back restores the settings view. isAnim only toggles the
     * slide animation, and every caller here passes true.
     */
    private void showPact(boolean isAnim){
        FragmentTransaction pactFT = activity.getSupportFragmentManager().beginTransaction();
        if(isAnim){
            pactFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
        }
        if(pactFragment.isAdded()){
            pactFragment.onResume();
        }else{
            pactFT.add(R.id.viewContent,pactFragment);
        }
        pactFT.show(pactFragment);
        pactFT.hide(this);
        pactFT.addToBackStack(null);
        // A plain commit, unlike commitAllowingStateLoss, throws if it runs after the activity has
        // saved its state.
        pactFT.commit();
    }

    /**
     * Only what 0 is handled. Any other value from CheckVersion leaves checkstata unchanged.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    checkstata.setText("已是最新版");
                    break;
            }
        }
    };

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Dispatches on the id of the tapped popup view. Each case first dismisses the popup field
        // its id belongs to, then acts.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat_friend:
                    // 微信好友
                    sharePopupWindow.dismiss();
                    String text = "我正在使用《开车邦》，随时随地进行车辆违法处理、缴款、查看照片等。更多功能见官网http://www.app.example。";
                    // 初始化一个WXTextObject对象
                    WXTextObject textObj = new WXTextObject();
                    textObj.text = text;
                    // 用WXTextObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = text;

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
                    req.message = msg;
                    // WXSceneSession sends the message to a single chat. The next case builds the
                    // same text message and differs only in using WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    // 调用api接口发送数据到微信
                    api.sendReq(req);
                    break;

                case R.id.wechat_circle:
                    // 微信朋友圈
                    sharePopupWindow.dismiss();
                    String texts = "我正在使用《开车邦》，随时随地进行车辆违法处理、缴款、查看照片等。更多功能见官网http://www.app.example。";
                    // 初始化一个WXTextObject对象
                    WXTextObject textObjs = new WXTextObject();
                    textObjs.text = texts;
                    // 用WXTextObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage mes = new WXMediaMessage();
                    mes.mediaObject = textObjs;
                    mes.description = texts;

                    // 构造一个Req
                    SendMessageToWX.Req reqs = new SendMessageToWX.Req();
                    reqs.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
                    reqs.message = mes;
                    reqs.scene = SendMessageToWX.Req.WXSceneTimeline;
                    // 调用api接口发送数据到微信
                    api.sendReq(reqs);
                    break;

                case R.id.btn_clear:
                    // 清理缓存
                    clearWindow.dismiss();
                    loding.setMessage("正在清理.请稍后..");
                    // Neither a touch outside nor the back key can close the dialog, so only the
                    // worker thread's dismiss ends it.
                    loding.setCanceledOnTouchOutside(false);
                    loding.setCancelable(false);
                    loding.show();
                    // Clearing runs off the UI thread so the screen stays responsive while the
                    // dialog is up. The 2000 ms sleep keeps the dialog visible for at least two
                    // seconds after clearData returns.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                ClearData clearData = new ClearData(getActivity());
                                clearData.clearData();
                                sleep(2000);
                                loding.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
            }

        }

    };

    private String buildTransaction(final String type) {
        // Appends System.currentTimeMillis to type, so "text" with a clock reading of 1234 gives
        // "text1234". A null type yields the bare number. Both share cases pass "text".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
