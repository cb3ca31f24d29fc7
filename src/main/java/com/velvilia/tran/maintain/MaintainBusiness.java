/*
 * Builds a vehicle maintenance booking on one screen. It loads the signed-in user's stored vehicle
 * and requests the maintenance service items. The checked items' ids are then sent with the city
 * code in a parts request, and the returned parts are listed with a running total. Task results,
 * list-row actions and the chosen date all arrive as messages on handler, while location results
 * arrive on lochandler and set the city code used by later parts requests. Child screens for
 * vehicle, services, part replacement, store and vehicle editing report back through
 * onActivityResult, keyed by the request codes. serviceList, partsList, busines and
 * bookingTimeText hold the order being built, and the submit button checks them in a fixed order
 * before passing a MaintainOrder to the confirmation screen.
 */
package com.velvilia.tran.maintain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.carsort.activity.CarsortList;
import com.velvilia.tran.carsort.activity.EditCarActivity;
import com.velvilia.tran.controls.TranAlert;
import com.velvilia.tran.controls.TranDialog;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.index.fragment.CityFragment;
import com.velvilia.tran.location.LocationClient;
import com.velvilia.tran.location.LocationModel;
import com.velvilia.tran.maintain.adapter.SlideAdapter;
import com.velvilia.tran.maintain.model.BookingInfo;
import com.velvilia.tran.maintain.model.Busines;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.model.Service;
import com.velvilia.tran.maintain.model.VehicleInfo;
import com.velvilia.tran.maintain.task.PartsTask;
import com.velvilia.tran.maintain.task.ServiceTask;
import com.velvilia.tran.maintain.viewcontrol.BookingTime;
import com.velvilia.tran.maintain.viewcontrol.SilderListView;
import com.velvilia.tran.services.UserService;
import com.velvilia.tran.services.VehicleModelService;
import com.velvilia.tran.util.SharedPreferencesHelper;
import com.velvilia.tran.util.StringUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维保业务
 */
public class MaintainBusiness extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View backBut; // 返回
    private View myCar; // 我的车辆
    private TextView carName; // 车型名称
    private TextView carMileage; // 车行驶里程
    private TextView carSltime; // 使用时间
    private Button btnEdit; // 车辆编辑按钮
    private SilderListView listView; // 配件列表
    private View serviceBut; // 保养项目按钮
    private LinearLayout serviceLable; // 保养项目标签
    private LinearLayout customService; // 人工客服
    private View storeBut; // 选择门店按钮
    private TextView storeName; // 门店名称
    private View dateTime; // 选择日期按钮
    private TextView dateTimeText; // 选择的日期
    private TextView totalPrice; // 合计金额
    private LinearLayout layoutSumPay; // 合计布局
    private Button btnSubmit; // 提交按钮
    private TextView serviceText; // 服务项目提示
    /**
     * Helper over the "tranAppConfig" preferences, created in assignViews. The stored cityName and
     * adCode are read from it at start-up, when location fails and when the user keeps the stored
     * city.
     */
    private SharedPreferencesHelper shdhper;
    private View networkStatus; // 定位状态
    private TextView notLinkText; // 网络状态提示
    private String cityName; // 当前城市
    private View mainView; // 主View布局
    private TranAlert tranAlert;
    private TranDialog tranDialog;

    private TextView cityNameView; // 城市

    private SlideAdapter adapter; // 配件包适配器
    private VehicleModelService modelService; // 车型模块
    private UserService userService;
    private User user;
    private VehicleModel vehicleModel;

    /**
     * Service items, each with a checked flag. initService refills this list, and a result from
     * the service screen replaces the whole list. The checked items decide which parts upParts
     * requests and which services go into the submitted order.
     */
    private ArrayList<Service> serviceList = new ArrayList<Service>();
    /**
     * Rows shown by the adapter. The same list object is handed to the adapter after every change.
     * Adapter messages name rows by position in this list, so edits remove and re-insert at the
     * same index to keep positions stable.
     */
    private ArrayList<Parts> partsList = new ArrayList<Parts>();
    /**
     * Set when the replacement screen opens. The returned part is applied only if this exact
     * object, compared by reference, still sits at the returned index.
     */
    private Parts replacingParts; // 正在更换的配件
    private BookingTime bookingTime; // 预约时间控件
    /**
     * Date kept as yyyy-MM-dd text. It is set only by the EDITBOOKTIME message, and submission
     * stops with an alert while it is empty.
     */
    private String bookingTimeText; // 预约时间

    /**
     * These are startActivityForResult request codes that onActivityResult tells apart.
     */
    public static final int CARSORT_REQUEST_CODE = 0; // 修改车型返回
    public static final int SERVICE_REQUEST_CODE = 1; // 修改服务项目返回
    public static final int PARTS_REQUEST_CODE = 2; // 修改配件返回
    public static final int STORE_REQUEST_CODE = 3; // 选择门店返回
    public static final int EDITCAR_REQUEST_CODE = 4; // 车辆信息编辑保存返回

    /**
     * These codes are message types for handler and are separate from the request codes above.
     */
    public static final int UPSERVICE = 0x00; // 更新服务项目
    public static final int UPPARTS = 0x01; // 更新配件项目
    public static final int EDITPRICE = 0x02;
    public static final int EDITBOOKTIME = 0x03; // 日期选择

    /**
     * Store chosen on the store screen. It is set back to null whenever the service list changes,
     * because the store screen was opened with the earlier service list.
     */
    private Busines busines; // 门店
    /**
     * Starts from the preferences value and is replaced by the located city code. It goes out as
     * cityCode in parts requests and as adCode to the store screen.
     */
    private String adCode; // 城市编码
    /**
     * Text in the form "latitude,longitude", built only after a successful location. It stays null
     * until then, and is passed to the store screen as it stands.
     */
    private String coordinate; // 地理坐标
    /**
     * Stopped and destroyed by lochandler after the first location message of any type, so at most
     * one location result is used per start.
     */
    private LocationClient locationClient = null;

    /**
     * Created while the activity is constructed, so its messages run on the thread that created
     * the activity. ServiceTask, PartsTask, SlideAdapter and BookingTime are each given this
     * handler, and each case reads its inputs from the message's Bundle.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case UPSERVICE:// 保养项目更新代码
                    // Parts belong to the earlier service choice, so they are dropped before the
                    // new services are parsed. initService then calls upParts to request fresh
                    // parts. If the reply fails, the list stays empty and the total shows 0.00.
                    partsList.clear();
                    adapter.setDataList(partsList);
                    // Only code 1 is parsed. Any other code leaves serviceList as it was, with the
                    // parts list already emptied above.
                    switch (bundle.getInt("code")) {
                        case 1: // 获取成功
                            Log.i("sjy", "服务项目结果：" + bundle.getString("data"));
                            String responseData = bundle.getString("data");
                            try {
                                JSONObject jsonData = new JSONObject(responseData);
                                // A head.rspCode other than "0" is ignored. A missing head or body
                                // throws JSONException, which is only logged, so the screen keeps
                                // the empty parts list.
                                if ("0".equals(jsonData.getJSONObject("head").getString("rspCode"))) {
                                    initService(jsonData.getJSONObject("body").optJSONArray("serList"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }

                    calculatedTotalPrice(); // 总计金额
                    break;
                case UPPARTS:
                    // initParts appends without clearing, so the list must be emptied here.
                    // Otherwise a second parts reply would list its parts twice.
                    partsList.clear();
                    adapter.setDataList(partsList);
                    Log.i("sjy", "配件信息结果：" + bundle.getString("data"));
                    String responseData = bundle.getString("data");
                    try {
                        JSONObject jsonData = new JSONObject(responseData);
                        if ("0".equals(jsonData.getJSONObject("head").getString("rspCode"))) {
                            initParts(jsonData.getJSONObject("body"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    calculatedTotalPrice(); // 总计金额
                    break;
                case EDITPRICE:// 配件操作
                    // The index is a row position in partsList as sent by the adapter. The get
                    // below assumes it is still in range.
                    int index = bundle.getInt("index");
                    Parts parts = partsList.get(index);
                    switch (bundle.getInt("action")) {
                        case 0:// 0删除1更换2加数量3减数量4查看详细
                            Log.i("sjy", "您点击了删除:" + partsList.get(index).getPartsName());
                            // Deletion is allowed only while another part of the same group and
                            // service remains. Otherwise an alert names the service the part is
                            // required for, and the list is left unchanged.
                            if (isDelete(parts)) {
                                partsList.remove(index);
                                adapter.setDataList(partsList);
                                calculatedTotalPrice(); // 总计金额
                            }
                            else {
                                tranAlert = new TranAlert(MaintainBusiness.this);
                                tranAlert.setTitle("系统提示");
                                tranAlert.setMessage("此配件为" + parts.getServiceName() + "必备配件，不能删除此配件。");
                                tranAlert.setButton("确定", new DialogClick(1));
                                tranAlert.show();
                            }
                            break;
                        case 1:// 更换
                            Log.i("sjy", "您点击了更换:" + partsList.get(index).getPartsName());
                            Intent intent = new Intent();
                            intent.setClass(MaintainBusiness.this, ChangePackageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("vehicleModel", vehicleModel);
                            intent.putExtra("parts", partsList.get(index));
                            intent.putExtra("index", index);
                            // The index travels out and back so onActivityResult can put the
                            // replacement in the same slot, which requires partsList to still hold
                            // that position when the result arrives.
                            replacingParts = parts;
                            startActivityForResult(intent, PARTS_REQUEST_CODE);
                            break;
                        case 2: // 加数量
                            Log.i("sjy", "您点击了加数量:" + partsList.get(index).getPartsName());
                            // The same object is removed and put back at the same index, so the
                            // order stays as it was. Only its count changes, which the adapter and
                            // the total then pick up. For example, merPrice 30 with count 2 going
                            // to 3 adds 30.00 to the total.
                            partsList.remove(index);
                            parts.setComponentNum(parts.getComponentNum() + 1);
                            partsList.add(index, parts);
                            adapter.setDataList(partsList);
                            calculatedTotalPrice(); // 总计金额
                            break;
                        case 3: // 减数量
                            Log.i("sjy", "您点击了减数量:" + partsList.get(index).getPartsName());

                            // The count never goes below 1. A decrease at count 1 does nothing,
                            // and deleting the row is the only way to remove a part.
                            if (parts.getComponentNum() > 1) {
                                partsList.remove(index);
                                parts.setComponentNum(parts.getComponentNum() - 1);

                                partsList.add(index, parts);
                                adapter.setDataList(partsList);
                                calculatedTotalPrice(); // 总计金额
                            }
                            break;
                        case 4:// 查看详细
                            Log.i("sjy", "您点击了查看详细:" + partsList.get(index).getPartsName());

                            break;
                    }
                    break;
                case EDITBOOKTIME: // 选择日期
                    String time = bundle.getString("data"); // yyyy-MM-dd
                    SimpleDateFormat sdfin = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // An empty string keeps the previous choice. Parsing and reformatting with the
                    // same pattern normalises the text kept for submission, and the label shows
                    // the date in year-month-day characters. Unparsable text is only logged.
                    if (StringUtil.isNotEmpty(time)) {
                        try {
                            Date date = sdfin.parse(time);
                            bookingTimeText = sdfin.format(date);
                            dateTimeText.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        };
    };
    // 定位Handler
    private Handler lochandler = new Handler() {

        // Message 0 means location failed: the stored city and code are used, a notice explains
        // this, and no parts request is sent from here. Message 1 carries a LocationModel under
        // "location" and refreshes city, code, coordinate and parts.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 定位失败
                    cityName = shdhper.getValue("cityName");
                    adCode = shdhper.getValue("adCode");
                    cityNameView.setText(cityName);
                    notLinkText.setText("定位失败,将为您推荐默认设置城市范围内的服务。");
                    networkStatus.setVisibility(View.VISIBLE);
                    break;
                case 1: // 定位成功，地址信息
                    LocationModel model = (LocationModel) msg.getData().getSerializable("location");
                    // Every "市" character is removed from the located city name before it is shown
                    // and stored in cityName.
                    cityName = model.getCity().replace("市", "");
                    cityNameView.setText(cityName);
                    adCode = model.getCityCode();
                    coordinate = model.getLatitude() + "" + "," + model.getLongitude() + "";
                    networkStatus.setVisibility(View.GONE);
                    // The dialog opens first, then upParts requests parts for the located city
                    // code. Confirming the dialog switches back to the stored city and requests
                    // the parts again.
                    showAlert();
                    upParts();
                    break;
                default:
                    break;
            }

            // Runs after every message, including unknown types, so location stops after the first
            // result whether it succeeded or not.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
            }

        };
    };

    /**
     * Must run after setContentView, since every lookup searches that layout. It also creates the
     * preferences helper and both services that onCreate reads right after it. Header and footer
     * are added here, before onCreate sets the adapter.
     */
    private void assignViews() {
        shdhper = new SharedPreferencesHelper(this, "tranAppConfig");
        modelService = new VehicleModelService(this);
        userService = new UserService(this);
        listView = (SilderListView) findViewById(R.id.listView);
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.header_maintainbuiness,
                null));
        listView.addFooterView(getLayoutInflater().inflate(R.layout.footer_maintainbusiness,
                null));

        backBut = this.findViewById(R.id.backBut); // 返回
        myCar = this.findViewById(R.id.myCar); // 我的车辆
        carName = (TextView) findViewById(R.id.carName); // 车型名称
        carMileage = (TextView) findViewById(R.id.carMileage); // 车行驶里程
        carSltime = (TextView) findViewById(R.id.carSltime); // 使用时间
        btnEdit = (Button) findViewById(R.id.btn_edit); // 编辑按钮
        totalPrice = (TextView) findViewById(R.id.totalPrice); // 合计金额
        serviceBut = findViewById(R.id.serviceBut); // 保养项目按钮
        storeBut = findViewById(R.id.storeBut); // 选择门店按钮
        storeName = (TextView) findViewById(R.id.storeName); // 门店名称
        dateTime = findViewById(R.id.dateTime); // 选择日期按钮
        dateTimeText = (TextView) findViewById(R.id.dateTimeText); // 选择的日期
        layoutSumPay = (LinearLayout) findViewById(R.id.layout_sumPay);// 合计布局
        btnSubmit = (Button) findViewById(R.id.btn_submit); // 提交按钮
        mainView = findViewById(R.id.mainView);
        // The date picker is given handler and reports the chosen day as an EDITBOOKTIME message.
        bookingTime = new BookingTime(this, handler);
        serviceText = (TextView) findViewById(R.id.serviceText); // 服务项目标签提示
        serviceLable = (LinearLayout) findViewById(R.id.serviceLable); // 服务项目标签
        customService = (LinearLayout) findViewById(R.id.layout_customService); // 人工客服
        cityNameView = (TextView) findViewById(R.id.cityNameView); // 所在城市
        networkStatus = findViewById(R.id.networkStatus);
        notLinkText = (TextView) findViewById(R.id.notLinkText);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintainbusiness);
        assignViews();

        cityName = shdhper.getValue("cityName");
        adCode = shdhper.getValue("adCode");
        cityNameView.setText(cityName);
        // The adapter posts part actions to handler as EDITPRICE, carrying index and action in its
        // data.
        adapter = new SlideAdapter(this, handler); // 适配器
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // With no stored user, vehicleModel stays null and the choose-vehicle alert below is shown
        // instead of any service request.
        if (user == null) {
            user = userService.getUser();
        }
        if (user != null) {
            vehicleModel = modelService.getVehicleModel(user.getUsername()); // 默认车型
        }

        // 获取定位的回调
        locationClient = new LocationClient(this, lochandler); // 定位初始化
        cityNameView.setText("正在获取您的位置信息..请稍后...");
        locationClient.startLocation(); // 开始定位

        if (vehicleModel != null) {// 有车型信息
            // The vehicle label joins brand, series, the NkValue field and model name, separated
            // by two spaces. The same text is built again in onActivityResult.
            StringBuffer carBF = new StringBuffer(vehicleModel.getBrandName());
            carBF.append("  ").append(vehicleModel.getSeriesName());
            carBF.append("  ").append(vehicleModel.getNkValue());
            carBF.append("  ").append(vehicleModel.getModelName());
            carName.setText(carBF.toString());

            // An empty mileage or usage time shows "--" rather than a blank field.
            if (StringUtil.isNotEmpty(vehicleModel.getMileage())) {
                carMileage.setText(vehicleModel.getMileage());
            }
            else {
                carMileage.setText("--");
            }
            if (StringUtil.isNotEmpty(vehicleModel.getSltime())) {
                carSltime.setText(vehicleModel.getSltime());
            }
            else {
                carSltime.setText("--");
            }

            // 更新默认服务
            if (serviceList == null || serviceList.size() == 0) { // 请求默认服务项目
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("serType", "4"); // 保养类型
                new ServiceTask(this, handler, false).execute(hashMap); // 保养项目请求
            }
            else {
                if (partsList == null && partsList.size() == 0) {
                    upParts();
                }
                else {
                    adapter.setDataList(partsList);
                }
            }
        }
        else {
            tranAlert = new TranAlert(this);
            tranAlert.setTitle("系统提示");
            tranAlert.setMessage("请选择您要保养的车型，才能为您提供更优质的服务。");
            tranAlert.setButton("确定", new DialogClick(0));
            tranAlert.show();
        }

        backBut.setOnClickListener(this);
        myCar.setOnClickListener(this);
        serviceBut.setOnClickListener(this);
        storeBut.setOnClickListener(this);
        dateTime.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        customService.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        // Shows 0.00 at start, since no parts are loaded yet.
        calculatedTotalPrice(); // 总计金额
    }

    /**
     * Empties the rows and, when there are services, asks PartsTask for the parts of the checked
     * ones. It does not update the total itself; the UPPARTS reply or the caller does that. With
     * no services the total row is hidden. With services but none checked, or no vehicle, nothing
     * is requested and the list stays empty.
     */
    private void upParts() {
        partsList.clear();
        adapter.setDataList(partsList);
        if (serviceList != null && serviceList.size() > 0) {
            layoutSumPay.setVisibility(View.VISIBLE);
            String serviceID = "";

            // k counts the checked services so a comma goes only between ids. For example, checked
            // ids 3 and 7 with 5 unchecked give "3,7".
            int k = 0;
            for (int i = 0; i < serviceList.size(); i++) {
                Service service = serviceList.get(i);
                if (service.isChecked()) { // 勾选的
                    if (k > 0) {
                        serviceID += ",";
                    }
                    serviceID += serviceList.get(i).getServiceID();
                    k++;
                }
            }

            if (StringUtil.isNotEmpty(serviceID)) {
                if (vehicleModel != null) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    // Sent with the vehicle's model id, the joined service ids and the current
                    // city code. The reply comes back to handler as UPPARTS.
                    hashMap.put("carid", vehicleModel.getModelID() + "");
                    hashMap.put("serids", serviceID);
                    hashMap.put("cityCode", adCode);
                    new PartsTask(this, handler, false).execute(hashMap);
                }
            }
        }
        else {
            layoutSumPay.setVisibility(View.INVISIBLE);
        }
    }

    // 计算总计金额
    private void calculatedTotalPrice() {
        Double price = 0.0;
        if (partsList != null && partsList.size() > 0) {
            for (int i = 0; i < partsList.size(); i++) {
                Parts parts = partsList.get(i);
                // Each part adds price times quantity. For example, 120.5 × 1 + 30 × 2 gives
                // 180.5, shown as "180.50". An empty list shows "0.00".
                price += (parts.getMerPrice() * parts.getComponentNum());
            }
        }

        // The "0.00" pattern always prints two decimals and at least one integer digit. For
        // example, 0.5 prints as "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        totalPrice.setText(decimalFormat.format(price));
    }

    // 同一服务同一分组下还有其他配件时才允许删除
    private boolean isDelete(Parts parts) {
        // Counts the other parts, those with a different partsID, that share this part's group id
        // and service id. Example: group 5 of service 2 holds parts A and B. Deleting A finds B,
        // so sum is 1 and the result is true. Deleting B after that finds nothing, so the result
        // is false. A null part or an empty list gives false.
        int sum = 0;
        if (partsList != null && partsList.size() > 0 && parts != null) {
            for (int i = 0; i < partsList.size(); i++) {
                Parts partsItem = partsList.get(i);
                if (!(parts.getPartsID() == partsItem.getPartsID())) {
                    if ((parts.getGroupid() == partsItem.getGroupid()) && parts.getServiceID() == partsItem.getServiceID()) {
                        sum++;
                    }
                }
            }
        }
        if (sum > 0) {
            return true;
        }
        return false;
    }

    // 初始化服务
    private void initService(JSONArray jsonArray) {
        JSONObject jsonService;
        // A null or empty array leaves the previous serviceList in place and sends no parts
        // request.
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                serviceList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonService = jsonArray.getJSONObject(i);
                    Service service = new Service();
                    service.setServiceID(jsonService.optLong("id"));
                    service.setServiceType(jsonService.optLong("busi_type"));
                    service.setServiceName(jsonService.optString("name"));

                    // A service starts checked only when its "del" field is the string "1". Any
                    // other value, or a missing field, leaves it unchecked.
                    if ("1".equals(jsonService.optString("del"))) {
                        service.setChecked(true);
                    }
                    else {
                        service.setChecked(false);
                    }
                    serviceList.add(service);
                }
                // Runs once after all services are added, so a single parts request covers every
                // checked item.
                upParts();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 初始化配件
    private void initParts(JSONObject bodyJSON) {
        // Each serComList entry is one service with its parts in comList. Every part takes serid
        // and serName from its entry, and the channel fields from the body, which are shared by
        // all parts. Missing numbers become 0 through optLong and NaN through optDouble.
        JSONArray serComList = bodyJSON.optJSONArray("serComList");
        if (serComList != null && serComList.length() > 0) {
            JSONObject serCom;
            try {
                for (int i = 0; i < serComList.length(); i++) {
                    serCom = serComList.getJSONObject(i);
                    JSONArray comList = serCom.optJSONArray("comList");
                    if (comList != null && comList.length() > 0) {
                        JSONObject com;
                        for (int k = 0; k < comList.length(); k++) {
                            com = comList.getJSONObject(k);
                            Parts parts = new Parts();

                            parts.setBrandID(com.optLong("brandId"));
                            parts.setBrandName(com.optString("brandName"));
                            parts.setGroupid(com.optLong("groupid"));
                            parts.setGroupname(com.optString("groupname"));
                            parts.setPartsID(com.optLong("id"));
                            parts.setPartsName(com.optString("name"));
                            parts.setPrice(com.optDouble("price"));
                            parts.setMerPrice(com.optDouble("merPrice"));
                            parts.setQuality(com.optString("quality"));
                            parts.setVolume(com.optString("volume"));
                            parts.setWeight(com.optString("weight"));
                            parts.setMerid(com.optLong("merid"));
                            parts.setChannelAd(bodyJSON.optString("channelAd"));
                            parts.setChannelName(bodyJSON.optString("channelName"));
                            parts.setChannelPhone(bodyJSON.optString("channelPhone"));
                            parts.setPictureURL(com.optString("url"));

                            parts.setServiceID(serCom.optLong("serid"));
                            parts.setServiceName(serCom.optString("serName"));
                            partsList.add(parts);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs even when nothing was parsed, so the adapter always gets the current list.
        adapter.setDataList(partsList);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 提交
                // Checks vehicle, checked services, store, parts and booking time in that order.
                // The first one missing shows a single alert and returns, so no order is sent with
                // a gap.
                MaintainOrder maintainOrder = new MaintainOrder();
                if (vehicleModel != null) {
                    VehicleInfo vehicleInfo = new VehicleInfo();
                    // The car name joins brand, series, the PlValue field and the NkValue field
                    // with no separators, unlike the on-screen label.
                    vehicleInfo.setCarName(vehicleModel.getBrandName() + vehicleModel.getSeriesName()
                            + vehicleModel.getPlValue() + vehicleModel.getNkValue());
                    vehicleInfo.setCarModelId(vehicleModel.getModelID() + "");
                    vehicleInfo.setCarModelName(vehicleModel.getModelName());
                    vehicleInfo.setClsbdh(vehicleModel.getVinNo());
                    vehicleInfo.setLicenseCode("京A66888");
                    vehicleInfo.setRunTime("2013-02-28");
                    vehicleInfo.setTravelMileage("16.5");
                    maintainOrder.setVehicleInfo(vehicleInfo);
                }
                else {
                    tranAlert = new TranAlert(this);
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("请选择您的车型。");
                    tranAlert.setButton("确定", new DialogClick(1));
                    tranAlert.show();
                    return;
                }
                if (serviceList != null && serviceList.size() > 0) {
                    // 设置服务项目信息
                    ArrayList<Service> services = new ArrayList<Service>();
                    for (int i = 0; i < serviceList.size(); i++) {
                        if (serviceList.get(i).isChecked()) {
                            services.add(serviceList.get(i));
                        }
                    }
                    if (services.size() > 0) {
                        maintainOrder.setServiceList(services);
                    }
                    else {
                        tranAlert = new TranAlert(this);
                        tranAlert.setTitle("系统提示");
                        tranAlert.setMessage("请选择您服务项目。");
                        tranAlert.setButton("确定", new DialogClick(1));
                        tranAlert.show();
                        return;
                    }
                }
                else {
                    tranAlert = new TranAlert(this);
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("请选择服务项目。");
                    tranAlert.setButton("确定", new DialogClick(1));
                    tranAlert.show();
                    return;
                }

                if (busines != null) {
                    maintainOrder.setBusines(busines);
                }
                else {
                    tranAlert = new TranAlert(this);
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("请选择服务门店。");
                    tranAlert.setButton("确定", new DialogClick(1));
                    tranAlert.show();
                    return;
                }

                // The list object itself is attached to the order, so it includes the quantities
                // and replacements made on this screen.
                if (partsList != null && partsList.size() > 0) {
                    maintainOrder.setPartsList(partsList);
                }
                else {
                    tranAlert = new TranAlert(this);
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("没有相关配件信息。");
                    tranAlert.setButton("确定", new DialogClick(1));
                    tranAlert.show();
                    return;
                }
                // The empty BookingInfo is attached before the time is checked. A missing time
                // still returns before the order leaves the screen.
                BookingInfo bookingInfo = new BookingInfo(); // 预约安装时间
                maintainOrder.setBookingInfo(bookingInfo);
                if (StringUtil.isNotEmpty(bookingTimeText)) {
                    maintainOrder.getBookingInfo().setBookingTime(bookingTimeText);
                }
                else {
                    tranAlert = new TranAlert(this);
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("请选择预约安装时间。");
                    tranAlert.setButton("确定", new DialogClick(1));
                    tranAlert.show();
                    return;
                }
                // Opens the confirmation screen but does not finish this one, so Back returns to
                // the filled form.
                Intent intentOrder = new Intent(MaintainBusiness.this, AckOrderActivity.class);
                intentOrder.putExtra("maintainOrder", maintainOrder);
                startActivity(intentOrder);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.myCar: // 车型选择

                Intent carsortListIntent = new Intent();
                carsortListIntent.setClass(this, CarsortList.class);
                carsortListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The CARSORT_REQUEST_CODE result reloads the vehicle from storage for the current
                // user and does not read this screen's returned data.
                carsortListIntent.putExtra("callback", 1);
                startActivityForResult(carsortListIntent, CARSORT_REQUEST_CODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.backBut: // 返回
                MaintainBusiness.this.finish();
                MaintainBusiness.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            case R.id.btn_edit: // 编辑车辆
                Intent intent = new Intent();
                // The current vehicle, possibly null, is handed to the edit screen. The
                // EDITCAR_REQUEST_CODE result reloads it from storage.
                intent.putExtra("vehicleModel", vehicleModel);
                intent.setClass(this, EditCarActivity.class);
                startActivityForResult(intent, EDITCAR_REQUEST_CODE);
                break;
            case R.id.layout_customService: // 人工客服
                Intent intentP = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call.
                intentP.setAction(Intent.ACTION_DIAL);
                intentP.setData(Uri.parse("tel:4000000000"));
                startActivity(intentP);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.serviceBut: // 保养项目
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(this, MaintainServiceActivity.class);
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The service screen gets the current list. Its result replaces serviceList in
                // onActivityResult.
                serviceIntent.putExtra("serviceList", serviceList);
                startActivityForResult(serviceIntent, SERVICE_REQUEST_CODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.storeBut: // 选择商家
                Intent intentStore = new Intent();
                intentStore.setClass(this, MaintainStoreActivity.class);
                intentStore.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The store screen gets the services, the city code and the coordinate. The
                // coordinate is null if location has not yet succeeded.
                intentStore.putExtra("serviceList", serviceList);
                intentStore.putExtra("adCode", adCode);
                intentStore.putExtra("coordinate", coordinate);
                startActivityForResult(intentStore, STORE_REQUEST_CODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.dateTime:

                // The picker is anchored at the bottom centre of mainView, and the chosen day
                // comes back as an EDITBOOKTIME message.
                bookingTime.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * resultCode is never checked. The vehicle cases reload from storage even when the child
     * screen was left with Back. The other cases change nothing when no data Intent is returned.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuffer carBF;
        switch (requestCode) {
        // 车型编辑
            case CARSORT_REQUEST_CODE:
                // A null user or no stored vehicle leads to the choose-vehicle alert and an early
                // return.
                vehicleModel = user != null ? modelService.getVehicleModel(user.getUsername()) : null;
                if (vehicleModel != null) {
                    carBF = new StringBuffer(vehicleModel.getBrandName());
                    carBF.append("  ").append(vehicleModel.getSeriesName());
                    carBF.append("  ").append(vehicleModel.getNkValue());
                    carBF.append("  ").append(vehicleModel.getModelName());
                    carName.setText(carBF.toString());

                    if (StringUtil.isNotEmpty(vehicleModel.getMileage())) {
                        carMileage.setText(vehicleModel.getMileage());
                    }
                    else {
                        carMileage.setText("--");
                    }
                    if (StringUtil.isNotEmpty(vehicleModel.getSltime())) {
                        carSltime.setText(vehicleModel.getSltime());
                    }
                    else {
                        carSltime.setText("--");
                    }

                    // 更新默认服务
                    if (serviceList == null || serviceList.size() <= 0) { // 请求默认服务项目
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("serType", "4"); // 保养类型
                        new ServiceTask(this, handler, false).execute(hashMap); // 保养项目请求
                    }
                    else {
                        upParts();
                    }
                }
                else {
                    tranAlert = new TranAlert(this);
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("请选择您要保养的车型，才能为您提供更优质的服务。");
                    tranAlert.setButton("确定", new DialogClick(0));
                    tranAlert.show();
                    return;
                }

                break;
            case SERVICE_REQUEST_CODE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    @SuppressWarnings("unchecked")
                    ArrayList<Service> services = (ArrayList<Service>) bundle.getSerializable("serviceList");
                    // The returned list replaces the old one entirely. The labels are rebuilt and
                    // the store is cleared. upParts empties the rows and requests new parts, so
                    // the total reads 0.00 until the UPPARTS reply arrives.
                    serviceList = services;
                    upServiceLable();
                    busines = null; // 切换服务项目后门店数据重置
                    storeName.setText("选择门店");
                    upParts(); // 更新配件

                    calculatedTotalPrice(); // 总计金额
                }
                break;
            case PARTS_REQUEST_CODE:
                Log.i("sjy", "更换配件执行回调：");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    int index = bundle.getInt("index");
                    Parts newParts = (Parts) bundle.getSerializable("parts");

                    // For example, if the services changed while the replacement screen was open,
                    // the refilled list holds new objects. The reference check then fails and the
                    // returned part is dropped.
                    if (index < partsList.size() && partsList.get(index) == replacingParts) {
                        partsList.remove(index);
                        partsList.add(index, newParts);
                    }

                    adapter.setDataList(partsList);
                    calculatedTotalPrice(); // 总计金额
                }
                break;
            case STORE_REQUEST_CODE:
                Log.i("sjy", "选择门店执行回调");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // A null store from the result resets the label to the prompt text.
                    busines = (Busines) bundle.getSerializable("busines");
                    if (busines != null) {
                        storeName.setText(busines.getBusinesName());
                    }
                    else {
                        storeName.setText("选择门店");
                    }
                }
                break;
            case EDITCAR_REQUEST_CODE:
                // The vehicle is reloaded exactly as in the vehicle-selection case above, so edits
                // saved on the edit screen show here.
                vehicleModel = user != null ? modelService.getVehicleModel(user.getUsername()) : null;
                if (vehicleModel != null) {
                    carBF = new StringBuffer(vehicleModel.getBrandName());
                    carBF.append("  ").append(vehicleModel.getSeriesName());
                    carBF.append("  ").append(vehicleModel.getNkValue());
                    carBF.append("  ").append(vehicleModel.getModelName());
                    carName.setText(carBF.toString());

                    if (StringUtil.isNotEmpty(vehicleModel.getMileage())) {
                        carMileage.setText(vehicleModel.getMileage());
                    }
                    else {
                        carMileage.setText("--");
                    }
                    if (StringUtil.isNotEmpty(vehicleModel.getSltime())) {
                        carSltime.setText(vehicleModel.getSltime());
                    }
                    else {
                        carSltime.setText("--");
                    }

                    // 更新默认服务
                    if (serviceList == null || serviceList.size() <= 0) { // 请求默认服务项目
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("serType", "4"); // 保养类型
                        new ServiceTask(this, handler, false).execute(hashMap); // 保养项目请求
                    }
                    else {
                        upParts();
                    }
                }
                else {
                    tranAlert = new TranAlert(this);
                    tranAlert.setTitle("系统提示");
                    tranAlert.setMessage("请选择您要保养的车型，才能为您提供更优质的服务。");
                    tranAlert.setButton("确定", new DialogClick(0));
                    tranAlert.show();
                    return;
                }

                break;
        }
    }

    // tag 更新标签
    private void upServiceLable() {
        // A row is inflated for every service, but only checked ones are added. With none checked,
        // the hint text replaces the label strip.
        serviceLable.removeAllViews();
        boolean isChecked = false;
        if (serviceList != null && serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                Service service = serviceList.get(i);

                View itemView = LayoutInflater.from(this).inflate(R.layout.service_grid_item, null);
                TextView serviceName = (TextView) itemView.findViewById(R.id.serviceName);
                if (service.isChecked()) { // 勾选的
                    serviceName.setText(service.getServiceName());
                    serviceLable.addView(itemView);
                    isChecked = true;
                }
            }
        }

        if (isChecked) {
            serviceText.setVisibility(View.GONE);
            serviceLable.setVisibility(View.VISIBLE);
        }
        else {
            serviceText.setVisibility(View.VISIBLE);
            serviceLable.setVisibility(View.GONE);
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the replacement screen without extras and not for a result, so a row tap changes
        // nothing here. Row edits go through the adapter's EDITPRICE messages.
        Intent intent = new Intent(this, ChangePackageActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        // If a fragment is on the back stack, such as the one openCityFragment adds, Back removes
        // it. Only when nothing is popped does the activity finish with the zoom animation.
        if (!getSupportFragmentManager().popBackStackImmediate()) { // 实现Back键关闭Fragment而不是退出
            this.finish();
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    // 对话框点击
    private class DialogClick implements View.OnClickListener {
        private int sum;

        public DialogClick(int sum) {
            this.sum = sum;
        }

        public void onClick(View view) {
            switch (sum) {
                case 0:
                    tranAlert.dismiss();
                    break;
                case 1:
                    tranAlert.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles one broadcast: it reloads the stored city and code, requests parts for them, then
     * unregisters itself so later broadcasts are not handled.
     */
    BroadcastReceiver notify = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            cityNameView.setText(shdhper.getValue("cityName"));
            adCode = shdhper.getValue("adCode");
            upParts();
            unregisterReceiver(notify);
        }
    };

    /**
     * 更新城市回调
     */
    private void updateCity() {
        // Registers notify for the "TRANACTION" action. notify removes itself after the first
        // broadcast, so each call here covers one update.
        IntentFilter filter = new IntentFilter();
        filter.addAction("TRANACTION");
        registerReceiver(notify, filter);
    }

    private void showAlert() {
        // Cancel keeps the located city already in use. Confirm switches back to the stored city
        // and code and requests parts again for them.
        tranDialog = new TranDialog(this);
        tranDialog.setTitle("温馨提示");
        tranDialog.setMessage("是否切换城市");
        tranDialog.setButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tranDialog.dismiss();
            }
        });
        tranDialog.setButton2("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tranDialog.dismiss();
                cityNameView.setText(shdhper.getValue("cityName"));
                adCode = shdhper.getValue("adCode");
                upParts();
            }
        });
        tranDialog.show();
    }

    /**
     * 打开所在城市页面
     */
    private void openCityFragment() {
        // The city fragment gets index 2 and replaces layout_content, which is brought in front of
        // the other views first. It is added to the back stack so onBackPressed can pop it.
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved, but such a commit is not restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CityFragment cityFragment = new CityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", 2);
        cityFragment.setArguments(bundle);
        findViewById(R.id.layout_content).bringToFront();
        transaction.replace(R.id.layout_content, cityFragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
