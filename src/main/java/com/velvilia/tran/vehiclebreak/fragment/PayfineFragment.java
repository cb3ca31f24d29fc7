/*
 * Lists the Vehiclebreak records of the vehicle given in the arguments, built with the handle flag
 * set to false. onActivityCreated finds the XListView and prepares one CarbreakParam holding the
 * activity, flag, vehicle and list view. On every resume it reads the stored BreakLawsModel,
 * builds the list and a new adapter, and starts a CarbreTask with status 2. A pull-to-refresh
 * starts a CarbreTask with status 0 if a network is connected, or else stops the header and shows
 * the activity's network banner.
 */
package com.velvilia.tran.vehiclebreak.fragment;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.breakHandle.services.VehiclebreakService;
import com.velvilia.tran.clubs.pullrefresh.XListView;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.services.CarbreakService;
import com.velvilia.tran.vehiclebreak.adapter.VehiclehandleAdapter;
import com.velvilia.tran.vehiclebreak.entity.CarbreakParam;
import com.velvilia.tran.vehiclebreak.entity.Vehiclebreak;
import com.velvilia.tran.vehiclebreak.task.CarbreTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆处罚的Fragment
 */
public class PayfineFragment extends Fragment implements XListView.IXListViewListener {
    private static final boolean isHandle = false; // 传给CarbreakParam及查询的处理标志
    private CarbreakService carbreakService; // carbreak对象的service类
    private VehiclebreakService vehiclebreakService; // vehiclebreak对象的service类
    private List<Vehiclebreak> vehiclebreakList = new ArrayList<Vehiclebreak>(); // vehiclebreak对象集合
    private Vehicle vehicle = null; // Vehicle对象
    private View netStatus; // 网络未连接时的提示文字视图
    private XListView xListView; // 格式化的列表控件
    private BreakLawsModel breakLawsModel;
    private VehiclehandleAdapter vehiclehandleAdapter;
    private CarbreakParam carbreakParam;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the fragment_carhandle layout; its list is found later in onActivityCreated
        // through getView().
        return inflater.inflate(R.layout.fragment_carhandle, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取传递过来的Vehicle对象
        Bundle bundle = getArguments();
        // vehicle stays null when no arguments were set, yet onResume reads its hphm and hpzl, so
        // the arguments must hold a Vehicle under "vehicle".
        if (bundle != null) {
            vehicle = (Vehicle) bundle.getSerializable("vehicle");
        }

        // Found in the hosting activity's layout rather than in this fragment's own view.
        netStatus = getActivity().findViewById(R.id.networkStatus);
        xListView = (XListView) getView().findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true); // 设置可下拉刷新
        xListView.setPullLoadEnable(false); // 设置不可上拉加载更多
        xListView.setXListViewListener(this);
        // Rows are separated by a 16-pixel divider.
        xListView.setDividerHeight(16);
        carbreakService = new CarbreakService(getActivity());
        vehiclebreakService = new VehiclebreakService(getActivity());

        // This single object is reused by every CarbreTask started here; its list, adapter and
        // status are overwritten before each run.
        carbreakParam = new CarbreakParam();
        carbreakParam.setActivity(getActivity());
        carbreakParam.setHandle(isHandle);
        carbreakParam.setVehicle(vehicle);
        carbreakParam.setxListView(xListView);
    }

    @Override
    public void onRefresh() {
        if (networkStatus()) {
            netStatus.setVisibility(View.GONE);
            carbreakParam.setStatus(0);// 车辆违章状态(0：刷新页面内容（下拉刷新））
            // Passes the adapter most recently built in onResume, since each resume creates a new
            // one.
            carbreakParam.setAdapter(vehiclehandleAdapter);
            CarbreTask carbreTask = new CarbreTask(carbreakParam);
            carbreTask.execute();
        } else {
            // Without a task nothing else would end the pull, so the header is stopped directly.
            xListView.stopRefresh();
            ((TextView) netStatus.findViewById(R.id.notLinkText))
                    .setText("当前网络不可用，请检查您的网络设置。");
            netStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Safe to read the services here because onResume always runs after onActivityCreated.
        breakLawsModel = carbreakService.getCarBreak(vehicle.getHphm(), vehicle.getHpzl());


        vehiclebreakList = vehiclebreakService.getVehiclebreaks(breakLawsModel.getJdcwf_detail(), vehicle,
                 isHandle);

        carbreakParam.setVehiclebreakList(vehiclebreakList);
        // A new adapter wraps the reloaded list on every resume.
        vehiclehandleAdapter = new VehiclehandleAdapter(carbreakParam);

        xListView.setAdapter(vehiclehandleAdapter);
        xListView.setRefreshTime(breakLawsModel.getJdcwf_gxsj());

        // Status and adapter are both set on the shared param before the task below is built from
        // it.
        carbreakParam.setStatus(2);
        carbreakParam.setAdapter(vehiclehandleAdapter);
        CarbreTask carbreTask = new CarbreTask(carbreakParam);
        carbreTask.execute();

    }

    /**
     * Returns false when there is no active network, where getActiveNetworkInfo gives null, or
     * when that network is not connected.
     */
    private boolean networkStatus() {
        boolean netStatus = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            netStatus = true;
        }
        return netStatus;
    }
}
