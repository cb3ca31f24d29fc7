/*
 * Shows the alternative parts that can replace one part for one vehicle model, and returns the
 * part the user picks to the calling screen. onCreate builds a first-page query from the vehicle
 * model and part passed in and runs it through EditPartsTask. The result comes back to handler,
 * which parses the JSON and, when rspCode is "0", lets initParts rebuild the lists. dataList holds
 * every part in the latest response, and brandList holds what the main list shows: either all of
 * dataList or the single entry picked in the brand popup. Tapping a row in the main list sends
 * that part and the original index back as result code 2.
 */
package com.velvilia.tran.maintain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.maintain.adapter.ChangePackageAdapter;
import com.velvilia.tran.maintain.adapter.GroupAdapter;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.task.EditPartsTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更配件
 */
public class ChangePackageActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The handler only acts on messages whose what value equals this code; other messages are
     * ignored.
     */
    private static final int UPPARTS = 0;
    private ImageButton btnBack;
    private ImageView imgNext;
    private ListView listPackage;
    private LinearLayout allBrand;
    private ChangePackageAdapter packageAdapter;
    private PopupWindow popupWindow;
    private ListView lv_group;
    private View view;
    /**
     * dataList is the full parsed response and backs the brand popup; brandList is the view of it
     * that the main list adapter shows.
     */
    private ArrayList<Parts> dataList = new ArrayList<Parts>();
    private ArrayList<Parts> brandList = new ArrayList<Parts>();
    private VehicleModel vehicleModel;
    private Parts parts;
    /**
     * Position received from the caller under "index"; it is sent back unchanged with the chosen
     * part.
     */
    private int index;
    /**
     * Only the first page of 10 rows is ever requested; no code here asks for a later page.
     */
    private int page = 1;
    private int rows = 10;

    private void assignViews() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        imgNext = (ImageView) findViewById(R.id.img_next);
        listPackage = (ListView) findViewById(R.id.list_package);
        allBrand = (LinearLayout) findViewById(R.id.layout_allBrand);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepackage);
        assignViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.vehicleModel = (VehicleModel) bundle.getSerializable("vehicleModel");
            this.parts = (Parts) bundle.getSerializable("parts");
            this.index = bundle.getInt("index");
        }
        // The adapter is bound to brandList while it is still empty, so the list shows nothing
        // until the handler delivers a response.
        this.packageAdapter = new ChangePackageAdapter(this, this.brandList);
        this.listPackage.setAdapter(packageAdapter);
        // The query runs only when both the vehicleModel and parts extras were present; otherwise
        // the list stays empty. The volume, merchant id and group id all come from the part passed
        // in.
        if (this.vehicleModel != null && this.parts != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "" + this.page);
            map.put("rows", "" + this.rows);
            map.put("carid", "" + this.vehicleModel.getModelID());
            map.put("volume", this.parts.getVolume());
            map.put("merid", "" + this.parts.getMerid());
            map.put("groupid", "" + this.parts.getGroupid());
            new EditPartsTask(this, handler, true).execute(map);
        }
        this.listPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes brandList because the main adapter shows brandList; after a
                // popup pick it holds one entry, so only position 0 exists.
                Parts p = brandList.get(position);
                // The launching intent is reused, so its original extras go back to the caller
                // along with the overwritten "parts" and "index" values.
                Intent intent = getIntent();
                intent.putExtra("parts", p);
                intent.putExtra("index", index);
                setResult(2, intent);
                finish();
            }
        });
        this.btnBack.setOnClickListener(this);
        this.allBrand.setOnClickListener(this);
    }

    //	初始化配件信息
    private Handler handler = new Handler() {
        // Only code 1 under UPPARTS is handled. Other codes, a rspCode other than "0", and
        // malformed JSON (the exception is only printed) all leave the lists as they were.
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case UPPARTS:
                    switch (bundle.getInt("code")) {
                        case 1:
                            Log.i("sjy", "配件返回结果：" + bundle.getString("data"));
                            String str = bundle.getString("data");
                            try {
                                JSONObject obj = new JSONObject(str);
                                String rspCode = obj.getJSONObject("head")
                                        .getString("rspCode");
                                if ("0".equals(rspCode)) {
                                    initParts(obj.getJSONObject("body"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * <b>funciton:</b>判断服务项和车型有无对应配件若有，就加载数据
     *
     * @param data
     */
    private void initParts(JSONObject data) {
        // A null body skips the rebuild, but the adapter is still handed the current brandList
        // below.
        if (data != null) {
            try {
                // Both lists are cleared before parsing, so a response with a missing or empty
                // comList empties the display.
                this.dataList.clear();
                this.brandList.clear();
                JSONArray jsonArray = data.optJSONArray("comList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws if an element is not an object; the loop then
                        // stops, and parts added before that element are kept.
                        JSONObject partsJson = jsonArray.getJSONObject(i);
                        Parts pParts = new Parts();
                        // The opt getters return defaults instead of throwing when a key is
                        // missing: 0 for the longs, "" for the strings and NaN for the two prices.
                        pParts.setBrandID(partsJson.optLong("brandId"));
                        pParts.setBrandName(partsJson.optString("brandName"));
                        pParts.setMerid(partsJson.optLong("merid"));
                        pParts.setGroupid(partsJson.optLong("groupid"));
                        // Group name, weight and the service id and name are not read from the
                        // response. They are copied from the part passed in, so every candidate
                        // keeps the caller's service context.
                        pParts.setGroupname(this.parts.getGroupname());
                        pParts.setPartsID(partsJson.optLong("id"));
                        pParts.setPartsName(partsJson.optString("name"));
                        pParts.setPrice(partsJson.optDouble("price"));
                        pParts.setMerPrice(partsJson.optDouble("merPrice"));
                        pParts.setQuality(partsJson.optString("quality"));
                        pParts.setVolume(partsJson.optString("volume"));
                        pParts.setWeight(this.parts.getWeight());
                        pParts.setPictureURL(partsJson.optString("url"));
                        pParts.setServiceID(this.parts.getServiceID());
                        pParts.setServiceName(this.parts.getServiceName());
                        this.dataList.add(pParts);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This also runs after a JSONException, so a partly parsed response still shows the
            // entries read before the failure.
            this.brandList.addAll(dataList);
        }
        this.packageAdapter.setDataList(this.brandList);
    }

    /**
     * 调用其他控件的监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                // Called after finish so the zoom animation applies to leaving this screen.
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                break;
            case R.id.layout_allBrand:
                showPopupWindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * <b>funciton:</b>全部品牌的弹框
     *
     * @param v
     */
    private void showPopupWindow(View v) {

        // The window manager supplies the display size, which is used both for the popup's size
        // and for its x offset.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 获取自定义布局文件的视图
        if (popupWindow == null) {
            // The popup and its list are inflated only on the first call and then reused.
            // GroupAdapter is given dataList, the full list, not the possibly narrowed brandList.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.group_list, null);
            this.lv_group = (ListView) view.findViewById(R.id.lvGroup);
            GroupAdapter adapter = new GroupAdapter(this.dataList, this);
            this.lv_group.setAdapter(adapter);
            // The popup is as wide and as tall as the default display.
            popupWindow = new PopupWindow(view,
                    wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getHeight());
        }

        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 需要设置背景，点击外边才可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The transparent ColorDrawable set last is the background in effect. Outside touches
        // dismiss the popup only when a background is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is as wide as the screen, so this offset is 0. For example, with a 1080 px
        // display: 540 - 540 = 0.
        int xPos = wm.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;
        // 显示的位置为:屏幕的宽度的一半-PopupWindow的宽度的一半
        popupWindow.showAsDropDown(v, xPos, 4);
        // The listener is set again on each show. position indexes dataList, because the popup
        // adapter was built on dataList.
        this.lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // brandList is narrowed to the one picked entry, so the main list shows a single
                // row and a tap there returns this part.
                brandList.clear();
                brandList.add(dataList.get(position));
                packageAdapter.setDataList(brandList);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

}
