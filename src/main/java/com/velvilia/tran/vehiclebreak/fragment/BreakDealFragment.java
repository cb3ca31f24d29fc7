/*
 * Shows a fixed demo list: each time the view is created, it builds a fresh list of five identical
 * text rows and hands it to a BreakDealAdapter bound to list_breakdeal.
 */
package com.velvilia.tran.vehiclebreak.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvilia.tran.R;
import com.velvilia.tran.vehiclebreak.adapter.BreakDealAdapter;

import java.util.ArrayList;

public class BreakDealFragment extends Fragment {
    private ListView listBreakDeal;
    private BreakDealAdapter statusAdapter;
    private ArrayList<String> dataList;
    private View rootView;


    /**
     * Needs the inflated root view, and listBreakDeal stays null until this lookup runs.
     */
    private void assignViews(View v) {
        listBreakDeal  = (ListView) v.findViewById(R.id.list_breakdeal);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_breakdeal, container, false);
        dataList = new ArrayList<String>();
        assignViews(rootView);
        // Runs after dataList is created and before the adapter is built, so the adapter receives
        // all five rows.
        initData();
        statusAdapter = new BreakDealAdapter(getActivity(),dataList);
        listBreakDeal.setAdapter(statusAdapter);
        return rootView;
    }

    private void initData() {
        for (int i=0;i<5;i++) {
            dataList.add("更换空气滤清器");
        }
    }
}
