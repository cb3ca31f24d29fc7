/*
 * Supplies ViewPager pages, one per VehicleAndDriver, and picks each page's view type from the
 * entry's sort. Each page is itself the key object returned by instantiateItem, and its view id is
 * set to its position. That id lets getItemPosition drop pages that fall beyond a shorter list.
 * notifyDataSetChanged records the current count in childCount before delegating, and
 * getItemPosition uses up that count so the pages that exist at refresh time are rebuilt with the
 * new data. Page state is neither saved nor restored.
 */
package com.velvilia.tran.breakHandle.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velvilia.tran.breakHandle.model.VehicleAndDriver;
import com.velvilia.tran.breakHandle.viewcontrol.BindingHome;
import com.velvilia.tran.breakHandle.viewcontrol.CarView;
import com.velvilia.tran.breakHandle.viewcontrol.DriverView;

import java.util.ArrayList;

/**
 * 绑定车辆/驾驶员后展示车辆/驾驶员信息
 * @see PagerAdapter
 *
 */
public class HomePagerAdapter extends PagerAdapter {

    private ArrayList<VehicleAndDriver> modelList = new ArrayList<VehicleAndDriver>();

    /**
     * Number of upcoming getItemPosition calls that should answer POSITION_NONE; it is set on each
     * refresh and decremented on each call.
     */
    private int childCount = 0;

    private Context context;

    public HomePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view added in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup page = null;
        
        VehicleAndDriver model = modelList.get(position);
        // Sort 0 builds a CarView from the vehicle and the weather, sort 1 builds a DriverView
        // from the driver, and any other value builds a BindingHome.
        switch (model.getSort()) {
        case 0:
            page = new CarView(context,model.getVehicle(),model.getWeather());
            page.setId(position);
            break;
        case 1:
            page = new DriverView(context,model.getDriver());
            break;
        default:
            page = new BindingHome(context);
            break;
        }
        page.setId(position);
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup arg0) {
    }

    @Override
    public void notifyDataSetChanged() {
        childCount = getCount();
        super.notifyDataSetChanged();
    }

    // 数据刷新后让现有页面全部重建
    @Override
    public int getItemPosition(Object object) {
        // Example: setViewList with 3 entries sets childCount to 3, so the next three calls return
        // POSITION_NONE and those pages are destroyed and created again.
        if (childCount > 0) {
            childCount--;
            return POSITION_NONE;
        }
        // Once the count is used up, a page whose id (its old position) is at or past the new
        // count, such as id 4 after the list drops to 3, is removed. Other pages keep
        // PagerAdapter's default answer.
        if (((View) object).getId() >= getCount()) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void setViewList(ArrayList<VehicleAndDriver> viewList) {
        this.modelList = viewList;
        notifyDataSetChanged();
    }
}
