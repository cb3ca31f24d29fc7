/*
 * Shows a pager with one page per stored vehicle plus one for a stored driver, and a row of radio
 * tabs whose green text and sliding indicator image follow the selected page. onCreateView
 * inflates the layout. onActivityCreated starts a weather fetch, looks up the views and wires the
 * listeners. onResume renews the login when it is old enough, rebuilds the data lists from the
 * services, and then rebuilds the pager and the tabs. Tab ids and page views are both looked up by
 * position, so index is the shared current position used by the tab listener, the page listener
 * and the weather handler. Weather arrives asynchronously through handler and is pushed into the
 * current page when that page is a vehicle.
 */
package com.velvilia.tran.breakHandle.fragment;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.adapter.BindingWindow;
import com.velvilia.tran.breakHandle.adapter.HomePagerAdapter;
import com.velvilia.tran.breakHandle.model.VehicleAndDriver;
import com.velvilia.tran.breakHandle.model.Weather;
import com.velvilia.tran.breakHandle.task.WeatherTask;
import com.velvilia.tran.breakHandle.viewcontrol.BreakViewPager;
import com.velvilia.tran.breakHandle.viewcontrol.CarView;
import com.velvilia.tran.breakHandle.viewcontrol.DriverView;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.services.DriverService;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleService;
import com.velvilia.tran.user.task.UserLoginTask;
import com.velvilia.tran.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BreakHome extends Fragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private FragmentActivity activity;
    private View rootView;
    private ImageView menuImage;
    private BreakViewPager viewPager;
    private HomePagerAdapter homePagerAdapter;
    private RadioGroup radioGroup;
    private LinearLayout menuList;
    private BindingWindow bindingWindow;
    private View binding;
    private Resources resources;
    private LayoutInflater inflater;
    /**
     * Pages for the pager: one sort 0 entry per vehicle, then a sort 1 entry for the driver;
     * iniVariable adds a lone sort 4 entry when nothing is stored.
     */
    private ArrayList<VehicleAndDriver> dataList = new ArrayList<VehicleAndDriver>();
    /**
     * Entries for the binding popup: the same vehicle and driver objects as dataList, plus a sort
     * 2 entry when there are fewer than two vehicles and a sort 3 entry when there is no driver.
     */
    private ArrayList<VehicleAndDriver> menuDataList = new ArrayList<VehicleAndDriver>();
    private Weather weather;
    private Button editBtn;
    private TextView xslcText;
    /**
     * Width of one tab and of the indicator image, which is the screen width divided by the page
     * count; it stays 0 until iniMenuView runs with two or more pages.
     */
    private int groupWidth = 0;
    /**
     * Position of the selected tab and page; tab ids equal their positions, so this is also the
     * checked tab id.
     */
    private int index = 0;
    /**
     * Runs on the main thread; WeatherTask sends what 1 with the result stored under "weather" in
     * the message data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    // Kept in the field so that later page switches and iniData can hand the same
                    // weather to vehicle pages.
                    weather = (Weather) bundle.getSerializable("weather");
                    VehicleAndDriver vehicleAndDriver = dataList.get(index);
                    // Only a vehicle page (sort 0) receives weather here; on a driver page the
                    // value is just stored for later.
                    if (vehicleAndDriver != null && vehicleAndDriver.getSort() == 0) {
                        // Finds the page view by the id equal to its position; the result is null
                        // while that page view does not exist.
                        CarView carView = (CarView) viewPager.findViewById(index);
                        if (carView != null) {
                            carView.setWeather(weather);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.break_home, container, false);
        activity = getActivity();
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the fetch first; its result is handled on the main thread, so it cannot be
        // processed before this method returns and the views below are set.
        updateWeather();
        // iniController must run before iniListener, which uses the views and the adapter it
        // creates.
        iniController();
        iniListener();
        Log.i("ldd222", "结果有没有过来");
        // When arguments are present, the mileage of their "model" is passed to the vehicle page
        // at index, if that view already exists.
        Bundle bundle = getArguments();
        if (bundle != null) {
            VehicleModel model = (VehicleModel) bundle.getSerializable("model");
            String leage = model.getMileage();
            CarView carView = (CarView) viewPager.findViewById(index);
            if (carView != null) {
                carView.leagValue(leage);
            }
        }
    }

    /**
     * Rebuilds both lists from storage on every onResume; clearing them first keeps repeated
     * resumes from duplicating entries.
     */
    private void iniData() {
        dataList.clear();
        menuDataList.clear();
        VehicleService vehicleService = new VehicleService(activity);
        List<Vehicle> vehicleList = vehicleService.getVehicleList();
        int i = 1;
        if (vehicleList != null && vehicleList.size() > 0) {
            for (Vehicle vehicle : vehicleList) {
                VehicleAndDriver vehicleAndDriver = new VehicleAndDriver();
                vehicleAndDriver.setSort(0);
                vehicleAndDriver.setVehicle(vehicle);
                // Uses whatever weather has arrived so far, which may still be null.
                vehicleAndDriver.setWeather(weather);
                dataList.add(vehicleAndDriver);
                menuDataList.add(vehicleAndDriver);
                if (++i > 2) ;
            }
        }
        // With one vehicle, the menu gets that vehicle plus a sort 2 entry; with no vehicles, it
        // gets only the sort 2 entry.
        if (menuDataList.size() < 2) {
            VehicleAndDriver vehicleAndDriver = new VehicleAndDriver();
            vehicleAndDriver.setSort(2);
            menuDataList.add(vehicleAndDriver);
        }
        DriverService driverService = new DriverService(activity);
        Driver driver = driverService.getDriver();
        // A driver becomes both a page and a menu entry; without a driver only the menu gets a
        // sort 3 entry, so dataList never holds sort 3.
        if (driver != null) {
            VehicleAndDriver vehicleAndDriver = new VehicleAndDriver();
            vehicleAndDriver.setSort(1);
            vehicleAndDriver.setDriver(driver);
            dataList.add(vehicleAndDriver);
            menuDataList.add(vehicleAndDriver);
        } else {
            VehicleAndDriver vehicleAndDriver = new VehicleAndDriver();
            vehicleAndDriver.setSort(3);
            menuDataList.add(vehicleAndDriver);
        }
    }

    /**
     * Chooses the layout by page count: 0 pages get a single sort 4 page; 0 or 1 pages hide the
     * tab row and lock swiping; 2 or more pages build the tabs and allow swiping.
     */
    private void iniVariable() {
        int listSize = dataList.size();
        switch (listSize) {
            case 0:
                VehicleAndDriver addModel = new VehicleAndDriver();
                addModel.setSort(4);
                dataList.add(addModel);
                menuList.setVisibility(View.GONE);
                viewPager.setScroll(false);
                homePagerAdapter.setViewList(dataList);
                break;
            case 1:
                menuList.setVisibility(View.GONE);
                viewPager.setScroll(false);
                homePagerAdapter.setViewList(dataList);
                break;
            default:
                homePagerAdapter.setViewList(dataList);
                iniMenuView(listSize);
                menuList.setVisibility(View.VISIBLE);
                viewPager.setScroll(true);
                break;
        }
    }

    /**
     * Removes all tabs first, so a resume with a different page count leaves no old buttons.
     * Example: a 1080 px wide screen with 3 pages gives a groupWidth of 360 for each tab and for
     * the indicator.
     */
    private void iniMenuView(int listSize) {
        radioGroup.removeAllViews();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point pointSize = new Point();
        display.getSize(pointSize);
        int winWidth = pointSize.x;
        groupWidth = winWidth / listSize;
        ViewGroup.LayoutParams para = menuImage.getLayoutParams();
        para.width = groupWidth;
        menuImage.setLayoutParams(para);
        for (int i = 0; i < listSize; i++) {
            VehicleAndDriver model = dataList.get(i);
            // Inflated with no parent, so the layout params are set explicitly on the next lines.
            RadioButton tabButton = (RadioButton) this.inflater.inflate(R.layout.radio_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(groupWidth, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tabButton.setLayoutParams(params);
            // The id equals the position, so onCheckedChanged can pass checkedId straight to
            // setCurrentItem and to the page lookups.
            tabButton.setId(i);
            tabButton.setTextColor(getColor(R.color.black));
            // Only sorts 0 and 1 get text; when this runs, dataList holds only those sorts, since
            // a sort 4 page appears only as a single page.
            switch (model.getSort()) {
                case 0:
                    tabButton.setText(model.getVehicle().getHphm());
                    break;
                case 1:
                    tabButton.setText("我的驾驶证");
                    break;
            }
            // Restores the previous selection; if index is past the end (for example, index 2 with
            // 2 pages), the last tab, id 1, is checked instead, and index itself is left
            // unchanged.
            if (index < listSize) {
                if (index == i) {
                    tabButton.setChecked(true);
                    tabButton.setTextColor(getColor(R.color.green));
                }
            } else if (i == listSize - 1) {
                tabButton.setChecked(true);
                tabButton.setTextColor(getColor(R.color.green));
            }
            radioGroup.addView(tabButton);
        }
    }

    private void iniListener() {
        // The fragment itself listens for tab changes, page changes and clicks on the binding
        // view.
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        binding.setOnClickListener(this);
        viewPager.setAdapter(homePagerAdapter);
    }

    private void iniController() {
        resources = getResources();
        inflater = activity.getLayoutInflater();
        menuImage = (ImageView) rootView.findViewById(R.id.menuImage);
        viewPager = (BreakViewPager) rootView.findViewById(R.id.viewPager);
        menuList = (LinearLayout) rootView.findViewById(R.id.menuList);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.menuGroup);
        bindingWindow = new BindingWindow(activity);
        binding = rootView.findViewById(R.id.binding);
        homePagerAdapter = new HomePagerAdapter(getContext());
    }

    /**
     * Uses the overload that takes a theme, with a null theme, from API 23 on, and the older
     * overload below that.
     */
    private int getColor(int id) {
        int color;
        if (Build.VERSION.SDK_INT >= 23) {
            color = resources.getColor(id, null);
        } else {
            color = resources.getColor(id);
        }
        return color;
    }

    private Drawable getDrawable(int id) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = resources.getDrawable(id, activity.getTheme());
        } else {
            drawable = resources.getDrawable(id);
        }
        return drawable;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the old index before it is overwritten at the end, since that value gives the
        // animation start and the tab to turn black. Example: with groupWidth 360, index 0 and
        // checkedId 2, the indicator slides from x 0 to 720 in 100 ms and stays there because
        // fillAfter is set.
        int fromX = index * groupWidth;
        int toX = checkedId * groupWidth;
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillBefore(false);
        animationSet.setFillAfter(true);
        animationSet.setDuration(100);
        menuImage.startAnimation(animationSet);
        RadioButton oldButton = (RadioButton) radioGroup.findViewById(index);
        if (oldButton != null) {
            oldButton.setTextColor(getColor(R.color.black));
        }
        RadioButton newButton = (RadioButton) radioGroup.findViewById(checkedId);
        if (newButton != null) {
            newButton.setTextColor(getColor(R.color.green));
        }
        // Moves the pager; when the tab change came from a swipe, the pager is already on that
        // page.
        viewPager.setCurrentItem(checkedId);
        index = checkedId;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the tabs in step with swiping: the old checked tab turns black, the new one turns
        // green and is clicked, which checks it and runs onCheckedChanged to move the indicator
        // and update index.
        RadioButton currentButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        currentButton.setTextColor(getColor(R.color.black));
        RadioButton targetButton = (RadioButton) radioGroup.findViewById(i);
        targetButton.setTextColor(getColor(R.color.green));
        targetButton.performClick();
        // Refreshes the page now shown: a vehicle page reloads and gets the stored weather, a
        // driver page reloads, and other sorts are left as they are.
        VehicleAndDriver model = dataList.get(i);
        switch (model.getSort()) {
            case 0:
                CarView carView = (CarView) viewPager.findViewById(i);
                carView.updateBreak();
                carView.setWeather(weather);
                break;
            case 1:
                DriverView driverView = (DriverView) viewPager.findViewById(i);
                driverView.upDateBreak();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        UserService userService = new UserService(activity);
        User user = userService.getUser();
        // For a stored user whose load time is 10 or more by DateUtil.timeInterval in mode 2, a
        // background login runs with the stored name and password, marked automatic.
        if (user != null) {
            Date startTime = DateUtil.stringToDate(user.getLoadtime(), "yyyy-MM-dd HH:mm:ss");
            Date endTime = new Date();
            long minutes = DateUtil.timeInterval(startTime, endTime, 2);
            if (minutes >= 10) {
                UserLoginTask userLoginTask = new UserLoginTask(activity);
                userLoginTask.setUserName(user.getUsername());
                userLoginTask.setPassWord(user.getPassword());
                userLoginTask.setIsAutomatic(1);
                userLoginTask.execute();
            }
        }
        // The lists, pager and tabs are rebuilt on every resume, so changes in storage show up
        // when the fragment returns.
        iniData();
        iniVariable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding:
                // The popup receives menuDataList, which includes the placeholder entries that the
                // pager never shows.
                bindingWindow.showPopupWindow(v, menuDataList);
                break;
        }
    }

    /**
     * Fetches weather for a fixed city name; the result comes back through handler as message what
     * 1.
     */
    public void updateWeather() {
        final WeatherTask weatherTask = new WeatherTask(handler);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("cityname", "北京");
        weatherTask.execute(hashMap);
    }
}
