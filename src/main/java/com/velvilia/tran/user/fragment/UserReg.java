/*
 * Runs the user registration screen: it inflates the form, binds its views in initialize, and
 * routes every tap and checkbox change through onClick and onCheckedChanged. Typing a username
 * checks it against a regex and, when it passes, starts a CheckUser task. Tapping the code button
 * checks the phone number and starts a CheckMobile task. Both tasks are given the shared handler,
 * which shows or hides the name tip, reports a taken number, or sends the SMS code and records the
 * number in phone. Registering needs checkForm to pass and the entered number and code to match
 * phone and the stored messageCode, then submits a User through UserRegTask.
 */
package com.velvilia.tran.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.user.task.CheckMobile;
import com.velvilia.tran.user.task.CheckUser;
import com.velvilia.tran.user.task.SendMessage;
import com.velvilia.tran.user.task.UserRegTask;
import com.velvilia.tran.util.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class UserReg extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private View        blackBut;
    private TranAlert   tranAlert;
    private EditText    userName;
    private EditText    mobile;
    private EditText    mobileCode;
    private EditText    passWord;
    private Button      codeBut;
    private Button      regBut;
    private CheckBox    selectPassWord;
    private CheckBox    userZcxy;
    private ImageView   nameTips;
    private TextView    zcxyText;
    private TextView    loginText;
    /**
     * Created once per initialize call and reused by showPact, so repeated taps on the agreement
     * text show the same instance.
     */
    private PactFragment pactFragment;

    /**
     * Preferences store "tranAppConfig", read for messageCode, isLocation, cityName and cityCode
     * when registering.
     */
    private SharedPreferencesHelper shdhper;
    /**
     * Number read when the code button was last tapped; handler case 3 sends the SMS to this
     * value, not to whatever the field holds at that moment.
     */
    private String mobileText;
    /**
     * Stays null until handler case 3 runs, and String.equals(null) is false, so registration is
     * refused until a code has been sent.
     */
    private String phone=null;
    /**
     * Text shown when nameTips is tapped; set by the username watcher or handler case 1, and null
     * before either runs.
     */
    private String msg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_userreg, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the listeners are set, since it assigns every view they use; getView()
        // is non-null here because onCreateView has already returned.
        initialize();
        blackBut.setOnClickListener(this);
        codeBut.setOnClickListener(this);
        zcxyText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        regBut.setOnClickListener(this);
        selectPassWord.setOnCheckedChangeListener(this);
        userZcxy.setOnCheckedChangeListener(this);
        nameTips.setOnClickListener(this);
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //检查用户名是否可用
                String nameText=userName.getText().toString().trim();
                // A failing name only updates msg and does not change nameTips visibility; for
                // example "abc" has 3 characters and fails the {4,20} bound.
                if (nameText==null || !checkUserName(nameText)){
                    msg = "注册账户名长度限制4-20位字符。";
                }else {
                    // Each edit that leaves a valid name starts a new CheckUser task, and its
                    // result comes back as handler case 0 or 1.
                    new CheckUser(getActivity(), handler, false,nameText).execute();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }
        });

    }

    private void initialize() {
        tranAlert=new TranAlert(getActivity());
        shdhper=new SharedPreferencesHelper(getActivity(), "tranAppConfig");

        blackBut=getView().findViewById(R.id.blackBut);
        userName=(EditText) getView().findViewById(R.id.userName);  //用户名
        mobile=(EditText)  getView().findViewById(R.id.mobile);     //电话号码
        mobileCode=(EditText)  getView().findViewById(R.id.mobileCode);  //短信验证码
        passWord=(EditText)  getView().findViewById(R.id.passWord);   //用户密码
        codeBut=(Button) getView().findViewById(R.id.codeBut); //发送验证码按钮
        regBut=(Button) getView().findViewById(R.id.regBut);    //同意《转车网应用服务协议》按钮
        selectPassWord=(CheckBox)  getView().findViewById(R.id.selectPassWord); //显示密码
        userZcxy=(CheckBox) getView().findViewById(R.id.userZcxy); //选择用户注册协议
        zcxyText=(TextView) getView().findViewById(R.id.zcxyText);//查看注协议文字
        loginText=(TextView)  getView().findViewById(R.id.loginText); //转车网会员登录文字
        pactFragment=new PactFragment();
        nameTips=(ImageView) getView().findViewById(R.id.nameTips);//用户名状态描述
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.blackBut:
                getActivity().onBackPressed();
                break;
            case R.id.codeBut:      //手机号码
                // Kept in a field because the SMS is sent later from the handler, after
                // CheckMobile responds.
                mobileText=mobile.getText().toString().trim();
                // For example "13812345678" passes, while "12812345678" fails because the second
                // digit must be 3 to 9.
                if (mobileText==null || !checkMobile(mobileText)) {
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("请输入正确的手机号码。");
                    tranAlert.setButton("确定", new DialogClick(1));
                    tranAlert.show();
                }else {
                    //验证手机号码
                    new CheckMobile(getActivity(), handler, false).execute(mobileText);
                }
                break;
            case R.id.nameTips:
                tranAlert.setTitle("系统提示");
                // msg can still be null if neither the watcher nor the handler has set it.
                tranAlert.setMessage(msg);
                tranAlert.setButton("确定", new DialogClick(1));
                tranAlert.show();
                break;
            case R.id.regBut:   //同意《转车网应用服务协议》
                // checkForm shows its own alert on failure, so nothing else happens here in that
                // case.
                if (checkForm()) {
                    //校验手机号码与短信验证码
                    String code = mobileCode.getText().toString().trim();
                    // Both must hold: the current number equals the one the code was sent to, and
                    // the typed code equals the stored messageCode. Changing the number after
                    // requesting a code therefore fails here.
                    if (mobile.getText().toString().trim().equals(phone) && code.equals(shdhper.getValue("messageCode"))) {

                        // One timestamp is used for both registertime and loadtime so the two
                        // values match.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = sdf.format(new Date());
                        User user = new User();
                        user.setUsername(userName.getText().toString().trim());
                        user.setPassword(passWord.getText().toString().trim());
                        user.setMobile(mobile.getText().toString().trim());
                        user.setRegistertime(time);
                        user.setRegisterstatus("0");
                        user.setLoadtime(time);
                        boolean isLocation=shdhper.getBoolean("isLocation");
                        // City fields are filled only when the isLocation flag is stored as true;
                        // otherwise they stay unset on the User.
                        if (isLocation) {
                            //用户所在城市
                            user.setCityset(shdhper.getValue("cityName"));
                            user.setCode(shdhper.getValue("cityCode"));
                        }
                        // The task takes over submission; this method does not wait for its
                        // result.
                        UserRegTask userRegTask = new UserRegTask(getActivity());
                        userRegTask.setUser(user);
                        userRegTask.execute();
                    } else {
                        tranAlert.setTitle("系统提示");
                        tranAlert.setMessage("您输入的短信验证码不正确或已失效。");
                        tranAlert.setButton("确定", new DialogClick(1));
                        tranAlert.show();
                    }
                }
                break;
            case R.id.zcxyText:
                showPact(true);
                break;
            case R.id.loginText:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * 显示网站协议
     */
    private void showPact(boolean isAnim){
        pactFragment.setSum(0);
        FragmentManager fm=getActivity().getSupportFragmentManager();
        FragmentTransaction pactFT=fm.beginTransaction();
        if (isAnim){
            pactFT.setCustomAnimations(R.anim.in_from_right,R.anim.out_to_left);
        }
        // An already added fragment is resumed instead of being added again, because adding it
        // twice would throw IllegalStateException.
        if (pactFragment.isAdded()){
            pactFragment.onResume();
        }else{
            pactFT.add(R.id.userContent,pactFragment);
        }
        pactFT.show(pactFragment);
        // Hiding this fragment and adding the transaction to the back stack lets Back restore the
        // form with its input intact.
        pactFT.hide(this);
        pactFT.addToBackStack(null);
        pactFT.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.selectPassWord://显示密码
                if (isChecked){
                    selectPassWord.setButtonDrawable(R.drawable.password2);
                    // Shows the password as plain text; the other branch masks it again and swaps
                    // the icon to match.
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    selectPassWord.setButtonDrawable(R.drawable.password1);
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                break;
            case R.id.userZcxy: //同意《转车网应用服务协议》
                // The register button accepts taps only while the agreement box is checked.
                if (userZcxy.isChecked()){
                    regBut.setBackgroundResource(R.drawable.green_corners_border);
                    regBut.setClickable(true);
                }else{
                    regBut.setBackgroundResource(R.drawable.gray_corners_button_1);
                    regBut.setClickable(false);
                }
                break;
        }
    }

    /**
     * 判断注册表单
     */
    public boolean checkForm(){
        if ("".equals(userName.getText().toString().trim())){
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请输入注册账户名。");
            tranAlert.setButton("确定", new DialogClick(1));
            tranAlert.show();
            return false;
        }else if (!checkUserName(userName.getText().toString())){
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("注册账户名长度限制4-20位字符。");
            tranAlert.setButton("确定", new DialogClick(1));
            tranAlert.show();
            return false;
        }else if ("".equals(mobile.getText().toString().trim())){
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请输入手机号码。");
            tranAlert.setButton("确定", new DialogClick(1));
            tranAlert.show();
            return false;
        }else if (!checkMobile(mobile.getText().toString())){
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("您输入的手机号码不正确。");
            tranAlert.setButton("确定", new DialogClick(1));
            tranAlert.show();
            return false;
        }else if("".equals(mobileCode.getText().toString().trim())){
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请输入短信验证码。");
            tranAlert.setButton("确定", new DialogClick(1));
            tranAlert.show();
            return false;
        }else if ("".equals(passWord.getText().toString().trim())){
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请输入账户登录密码");
            tranAlert.setButton("确定", new DialogClick(1));
            tranAlert.show();
            return false;
        }else if (!checkPassword(passWord.getText().toString())){
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("账户登录密码长度限制6-16位字符。");
            tranAlert.setButton("确定", new DialogClick(1));
            tranAlert.show();
            return false;
        }
        return true;
    }

    /**
     * 用户名验证
     * @param userNames
     */
    private boolean  checkUserName(String userNames){
        boolean flag=false;
        try{
            // Accepts 4 to 20 characters with no whitespace and no CJK characters in U+4E00 to
            // U+9FA5; "tran01" matches, "ab c d" does not.
            Pattern regex=Pattern.compile("^[^\\s\\u4e00-\\u9fa5]{4,20}$"); //4-20位，不含空白与汉字
            Matcher matcher=regex.matcher(userNames);
            flag=matcher.matches();
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * 手机号码验证
     */
    public static boolean checkMobile(String mobiles){
        boolean flag=false;
        try{
            // Exactly 11 digits: a 1, a digit from 3 to 9, then nine more digits.
            Pattern regex=Pattern.compile("^1[3-9]\\d{9}$");
            Matcher matcher=regex.matcher(mobiles);
            flag=matcher.matches();
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * 密码验证
     * @param passWord
     */
    private boolean checkPassword(String passWord){
        boolean flag=false;
        try{
            // Same character rule as usernames, but the length must be 6 to 16.
            Pattern regex=Pattern.compile("^[^\\s\\u4e00-\\u9fa5]{6,16}$");
            Matcher matcher=regex.matcher(passWord);
            flag=matcher.matches();
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * 弹出消息确认事件
     */
    private class DialogClick implements View.OnClickListener{
        private int sum;
        public DialogClick(int sum) {
            this.sum=sum;
        }

        @Override
        public void onClick(View v) {
            switch (sum){
                case 1:
                    tranAlert.dismiss();
                    break;
            }
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; the view updates in its cases depend on that being the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                // Hides the tip, but msg keeps its earlier text.
                case 0: //用户名可用，隐藏提示
                    nameTips.setVisibility(View.GONE);
                    break;
                case 1: //用户名已被注册
                    msg = "您输入的用户名已被注册";
                    nameTips.setVisibility(View.VISIBLE);
                    break;
                // Reports a number that is already registered; no code is sent.
                case 2://验证手机号码
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("您输入的手机号已存在");
                    tranAlert.setButton("确定", new DialogClick(1));
                    tranAlert.show();
                    break;
                case 3: //发送验证码
                    // Disables the button to stop repeat requests; nothing in this class
                    // re-enables it.
                    codeBut.setClickable(false);
                    codeBut.setBackgroundResource(R.drawable.gray_corners_button_1);
                    SendMessage sendMessage=new SendMessage(getActivity());
                    //发送验证码
                    sendMessage.setMobile(mobileText);
                    sendMessage.execute();
                    // Recorded after the send so that onClick accepts the code only for this
                    // number.
                    phone=mobileText;
                    break;
            }
        }

    };

}
