/*
 * Shows a focusable drop-down popup listing VehicleAndDriver entries and turns a tapped entry into
 * an OnclickService action. The constructor builds the content once, with a width of half the
 * screen plus 50 px and a wrapped height, and a touch outside closes it. showPopupWindow toggles:
 * when hidden it attaches a fresh MenuAdapter for the given list and anchors below the parent, and
 * when showing it only dismisses. onItemClick reads from the list saved by the last show, so
 * showPopupWindow must have run first.
 */
package com.velvilia.tran.breakHandle.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.model.VehicleAndDriver;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.services.OnclickService;

import java.util.List;

/**
 * 绑定车辆/驾驶员 弹窗
 * @see PopupWindow
 * @see OnItemClickListener
 * @see MenuAdapter
 */
public class BindingWindow extends PopupWindow implements OnItemClickListener {

    private View conentView;
    private FragmentActivity activity;
    private List<VehicleAndDriver> list;
    private NoScrollListview listView;
    @SuppressWarnings("deprecation")
	public BindingWindow(FragmentActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.binding_popup, null);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Display width in pixels; a 1080 px wide screen gives a popup width of 1080 / 2 + 50 =
        // 590.
        int w = size.x;

        // 设置弹窗的View
        this.setContentView(conentView);
        this.setWidth((w / 2)+50);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        ColorDrawable dw = new ColorDrawable(00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);//添加动画  

        listView = (NoScrollListview) conentView.findViewById(R.id.listView);
    }

    /**
     * 显示popupWindow
     * @param parent
     * @param menuList
     */
	public void showPopupWindow(View parent ,List<VehicleAndDriver> menuList ) {
        // When the popup is already showing, the call only dismisses it and menuList is ignored.
        if (!this.isShowing()) {
            list = menuList;
            listView.setAdapter(new MenuAdapter(activity , list));
            listView.setOnItemClickListener(this);
            // The horizontal offset is half the anchor's layout-params width, so 300 gives 150,
            // and there is no vertical offset.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VehicleAndDriver model = list.get(position);
        // Sort 0 builds OnclickService with the entry's vehicle and code 2, sorts 1 and 3 both use
        // code 7, and sort 2 uses code 1. Any other sort does nothing. Each branch fires the
        // service at once with the tapped row view.
        switch (model.getSort()) {
        case 0:
            OnclickService onclickService = new OnclickService(activity, model.getVehicle(),2);
            onclickService.onClick(view);
            break;
        case 1:
            onclickService = new OnclickService(activity, 7);
            onclickService.onClick(view);
            break;
        case 2:
            onclickService = new OnclickService(activity,1);
            onclickService.onClick(view);
            break;
        case 3:
            onclickService = new OnclickService(activity, 7);
            onclickService.onClick(view);
            break;

        default:
            break;
        }
        // Runs after every branch, including the default, so any tap closes the popup.
        this.dismiss(); 
    }
}
