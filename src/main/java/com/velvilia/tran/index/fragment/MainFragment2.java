/*
 * Builds a home screen fragment. onCreateView inflates the layout, binds the views and fills
 * placeholder lists; onActivityCreated then creates the page indicator dots, the top carousel, and
 * the adapters for the list and the hot-sale grid. A Handler drives the pagers: message 0 carries
 * ad data as text, which is unwrapped, parsed as a JSON array and turned into ad pages before a
 * Timer running an AdImageTask is started; message 2 moves the top carousel. The Timer is shared
 * between the handler and onDestroyView, which cancels it. Taps on the car layout open
 * CarsortList, and a tap on the first service grid item opens MaintainBusiness.
 */
package com.velvilia.tran.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.activity.CarsortList;
import com.velvilia.tran.controls.CustomViewPager;
import com.velvilia.tran.controls.MyGridView;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.controls.ScrollViewExtend;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.index.adapter.AdImageAdapter;
import com.velvilia.tran.index.adapter.GoldServiceAdapter;
import com.velvilia.tran.index.adapter.GridCarMallAdapter;
import com.velvilia.tran.index.adapter.GridPreferentialAdapter;
import com.velvilia.tran.index.adapter.ServceSortAdapter;
import com.velvilia.tran.index.adapter.ViewPagerAdapter;
import com.velvilia.tran.index.task.AdImageTask;
import com.velvilia.tran.maintain.MaintainBusiness;
import com.velvilia.tran.services.OnclickToweb;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class MainFragment2 extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private FrameLayout layoutCar;
    private ProgressBar lodingBar;

    private android.view.View rootView;

    private MyGridView grdServceName;
    private MyGridView gridPreferential;
    private MyGridView gridCarMall;
    private NoScrollListview lstvGoldService;
    private ServceSortAdapter grdServceNameAdapter;
    private GridPreferentialAdapter gridPreferentialAdaper;
    private GridCarMallAdapter gridCarMallAdapter;
    private ScrollViewExtend pullRefreshScrollview;
    private LinearLayout cityNameView;
    private TextView cityNameText;

    private ArrayList<String> nameList;
    /**
     * One drawable per top carousel page; its length also sizes imageViews and tips and is the
     * modulus used to select a dot.
     */
    private int[] imgArr = new int[]{R.drawable.pic, R.drawable.xing,
            R.drawable.xing3, R.drawable.xing4, R.drawable.pic};

    /**
     * Images for the two hot-sale grid cells, passed with contentList and PreList to the same
     * adapter.
     */
    private int[] PrePic = new int[]{R.drawable.pic, R.drawable.pic,};// 热销里面图片

    private int[] pic = new int[]{R.drawable.pic, R.drawable.pic,
            R.drawable.pic, R.drawable.pic, R.drawable.pic, R.drawable.pic,
            R.drawable.pic, R.drawable.pic, R.drawable.pic};

    private ArrayList<String> dataList;
    private ArrayList<String> contentList;
    private ArrayList<String> PreList;

    private ImageView[] imageViews;
    private ImageView[] tips;
    private CustomViewPager adimagePage;

    private GoldServiceAdapter goldServiceAdapter;// 金车保显示适配器
    private CustomViewPager viewPage;// viewPager

    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout viewGroup;

    /**
     * Only one Timer runs at a time: message 0 cancels the previous one before scheduling a new
     * one, and onDestroyView cancels and clears it.
     */
    private Timer timer;

    // 0：广告图数据；1：广告图翻页；2：顶部轮播翻页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case reads the int "index" from this Bundle; Bundle.getInt returns 0 when the
            // key is absent.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                    // 去掉 data( ) 包装后解析广告图列表
                    String jsonData = bundle.getString("data").replace("data(", "");
                    // Every "data(" is removed and the text is cut at the last ')'; for example,
                    // data([{"img":"a"}]) becomes [{"img":"a"}]. Text without ')' is kept whole
                    // after the removal.
                    int end = jsonData.lastIndexOf(')');
                    if (end >= 0) {
                        jsonData = jsonData.substring(0, end);
                    }
                    try {
                        JSONArray dataArray = new JSONArray(jsonData);
                        List<View> pagelist = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            // One inflated page per array entry; a missing href or img key gives
                            // an empty string through optString.
                            View pageView = LayoutInflater.from(getActivity())
                                    .inflate(R.layout.adimgpage_item, null);
                            SmartImageView smartImageView = (SmartImageView) pageView.findViewById(R.id.adImageView);
                            smartImageView.setOnClickListener(new OnclickToweb(getActivity(),
                                    dataArray.getJSONObject(i).optString("href"), "null"));
                            smartImageView.setImageUrl(dataArray.getJSONObject(i).optString("img"));
                            pagelist.add(pageView);
                        }
                        adimagePage.setAdapter(new AdImageAdapter(pagelist));
                        // 每5秒自动翻页
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // The task receives the handler and the last page index, which is size
                        // minus 1; four ads pass 3. It runs at once and then every 5000 ms.
                        AdImageTask adImageTask = new AdImageTask(handler, pagelist.size() - 1);
                        timer.schedule(adImageTask, 0L, 5000L);
                    } catch (JSONException e) {
                        // On a parse error the stack trace is printed and the adapter and timer
                        // are left as they were.
                        e.printStackTrace();
                    }
                    break;
                // Message 1 goes straight to the ad pager positioning after the switch; message 0
                // also ends there, with index 0 when none was sent.
                case 1:
                    break;
                case 2:
                    // Returns so that the ad pager positioning after the switch is skipped for
                    // carousel messages.
                    viewPage.setCurrentItem(bundle.getInt("index"));
                    return;
                default:
                    return;
            }
            adimagePage.setCurrentItem(bundle.getInt("index"));
        }
    };

    private void assignViews(View v) {

        cityNameView = (LinearLayout) v.findViewById(R.id.cityNameView);
        cityNameText = (TextView) v.findViewById(R.id.cityNameText);
        layoutCar = (FrameLayout) v.findViewById(R.id.layout_car);
        lodingBar = (ProgressBar) v.findViewById(R.id.lodingBar);
        pullRefreshScrollview = (ScrollViewExtend) v
                .findViewById(R.id.pull_refresh_scrollview);
        viewPage = (CustomViewPager) v.findViewById(R.id.viewPage);
        grdServceName = (MyGridView) v.findViewById(R.id.grd_ServceName);
        gridPreferential = (MyGridView) v.findViewById(R.id.grid_preferential);
        adimagePage = (CustomViewPager) v.findViewById(R.id.adImagePager);
        gridCarMall = (MyGridView) v.findViewById(R.id.grid_carMall);
        lstvGoldService = (NoScrollListview) v.findViewById(R.id.lstv_goldService);
        // 实例化viewgroup
        viewGroup = (LinearLayout) v.findViewById(R.id.viewGroup);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main2, container, false);
        assignViews(rootView);
        // The lists must exist before initData2 to initData4 fill them and before
        // onActivityCreated hands them to adapters.
        dataList = new ArrayList<>();
        contentList = new ArrayList<>();
        PreList = new ArrayList<>();
        initData();
        initData2();
        initData3();
        initData4();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化显示的图片的个数
        imageViews = new ImageView[imgArr.length];
        tips = new ImageView[imgArr.length];
        // 小圆点初始化
        for (int i = 0; i < tips.length; i++) {
            ImageView img = new ImageView(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10,
                    10);
            img.setLayoutParams(layoutParams);
            tips[i] = img;
            // Only the first dot starts focused; onPageSelected moves the focus later.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.cb_page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.cb_page_indicator);
            }
            // 圆点布局参数
            LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // 把圆点添加到容器中
            viewGroup.addView(img, la);
        }
        // 展示轮播图的viewPAger
        for (int i = 0; i < imageViews.length; i++) {
            ImageView img = new ImageView(getActivity());
            imageViews[i] = img;
            imageViews[i].setBackgroundResource(imgArr[i]);
            grdServceName.setOnItemClickListener(this);
        }
        // 设置监听器
        viewPagerAdapter = new ViewPagerAdapter(imageViews, getActivity());

        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Wraps the pager position onto a dot index; with five images, position 7 selects
                // dot 2.
                setImageBackgroud(position % imageViews.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // For a count above 1, the start item becomes item % (count - 2) + 1; for example, count 7
        // and item 0 give 0 % 5 + 1 = 1.
        int count = viewPagerAdapter.getCount();
        if (count > 1) {
            int item = viewPage.getCurrentItem();
            item = item % (count - 2) + 1;
            viewPage.setCurrentItem(item, true);
        }
        viewPage.setAdapter(viewPagerAdapter);
        // 金车保列表
        goldServiceAdapter = new GoldServiceAdapter(getActivity(), dataList);
        lstvGoldService.setAdapter(goldServiceAdapter);
        // 热销product 数据展示
        gridPreferentialAdaper = new GridPreferentialAdapter(
                contentList,
                getActivity(), PreList, PrePic);
        // 配置适配器
        gridPreferential.setAdapter(gridPreferentialAdaper);

        layoutCar.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Cancels the ad timer so its task stops running once the views are destroyed; clearing
        // the field means a later message 0 does not cancel it a second time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    // 放入金车保集合
    private void initData2() {
        // Five empty placeholders for the gold service list.
        for (int i = 0; i < 5; i++) {
            dataList.add("");
        }
    }

    // 放入热销product
    private void initData3() {
        for (int i = 0; i < 2; i++) {
            contentList.add("无违章幸运罗盘");
        }

    }

    // 放入热销product子标题
    private void initData4() {
        for (int i = 0; i < 2; i++) {
            PreList.add("一元疯抢开始");
        }

    }


    private void setImageBackgroud(int selectItems) {
        // Exactly one dot is focused when selectItems is between 0 and tips.length - 1; a value
        // outside that range leaves every dot plain.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.cb_page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.cb_page_indicator);
            }
        }
    }

    private void initData() {
        // Fills nameList with six fixed service labels.
        nameList = new ArrayList<>();
        nameList.add("常规保养");
        nameList.add("超值洗车");
        nameList.add("换轮胎");
        nameList.add("保险比价");
        nameList.add("旧车评估");
        nameList.add("救援服务");
    }

    @Override
    public void onClick(View v) {
        // Only layout_car is handled; it opens CarsortList.
        switch (v.getId()) {
            case R.id.layout_car:
                Intent intent = new Intent(getActivity(), CarsortList.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Registered on grdServceName in onActivityCreated; only position 0 opens
        // MaintainBusiness, and other positions do nothing.
        switch (position) {
            case 0:
                Intent intent = new Intent(getActivity(), MaintainBusiness.class);
                startActivity(intent);
                break;
        }

    }

}
