/*
 * Builds the order details view once from the MaintainOrder passed as the serializable argument
 * "mainOrder". It fills in the store name, address and phone, the order number, submit time and
 * totals, one inflated row per service, and a list of parts. The arguments and getBusines are used
 * without null checks, so the fragment needs that argument set before it is shown.
 */
package com.velvilia.tran.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.common.viewholder.LayoutWorkServicceHolder;
import com.velvilia.tran.maintain.adapter.AckListServiceAdapter;
import com.velvilia.tran.maintain.model.MaintainOrder;
import com.velvilia.tran.maintain.model.Parts;
import com.velvilia.tran.maintain.model.Service;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 订单详情页：门店、服务项目（工时费）、配件、金额，数据取自参数 "mainOrder"
 */
public class DetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orderdetails, container, false);
        MaintainOrder maintainOrder = (MaintainOrder) getArguments().getSerializable("mainOrder");
        // Shows every amount with two fixed decimals: 12.5 becomes 12.50 and 3 becomes 3.00.
        DecimalFormat df = new DecimalFormat("0.00");
        ((TextView) rootView.findViewById(R.id.txt_storeName)).setText(maintainOrder.getBusines().getBusinesName());
        ((TextView) rootView.findViewById(R.id.txt_site)).setText(maintainOrder.getBusines().getAddress());
        ((TextView) rootView.findViewById(R.id.txt_storeTel)).setText(maintainOrder.getBusines().getTelno());
        ((TextView) rootView.findViewById(R.id.txt_orderCode)).setText(maintainOrder.getOrderNo());
        ((TextView) rootView.findViewById(R.id.txt_submitTime)).setText(maintainOrder.getSubmitTime());
        ((TextView) rootView.findViewById(R.id.txt_allPay)).setText(df.format(maintainOrder.getOrderTotalPrice()) + "元");
        ((TextView) rootView.findViewById(R.id.txt_actulPay)).setText("￥" + df.format(maintainOrder.getPayPrice()));
        LinearLayout layoutService = (LinearLayout) rootView.findViewById(R.id.layout_service);
        if (maintainOrder.getServiceList() != null) {
            for (Service service : maintainOrder.getServiceList()) {
                // The row is inflated with the container as parent so it gets layout params, but
                // attachToRoot is false, so it is added by hand below.
                View item = inflater.inflate(R.layout.layout_workservicce, layoutService, false);
                // The holder only wraps this row's views and is not kept, since each row is bound
                // once.
                LayoutWorkServicceHolder holder = new LayoutWorkServicceHolder(item);
                holder.getTxtServiceType().setText(service.getServiceName());
                holder.getTxtWorkingPrice().setText("￥" + df.format(service.getWorkPrice()));
                layoutService.addView(item);
            }
        }
        // A missing parts list is replaced with an empty one, so the adapter gets a non-null list
        // in every case.
        ArrayList<Parts> partsList = maintainOrder.getPartsList() == null ? new ArrayList<Parts>() : maintainOrder.getPartsList();
        ((ListView) rootView.findViewById(R.id.list_parts)).setAdapter(new AckListServiceAdapter(partsList, getActivity()));
        return rootView;
    }
}
