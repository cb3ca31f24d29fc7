/*
 * Implements single choice among one package's service items. On a row click it marks the clicked
 * item checked and all others unchecked, and hands the rebuilt list to the adapter. It then stores
 * the list on the package at index and posts message 2 carrying that index and the package. The
 * index is fixed at construction, so each package list needs its own listener.
 */
package com.velvilia.tran.maintain.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.velvilia.tran.entity.BusinesPackage;
import com.velvilia.tran.entity.ServiceItem;
import com.velvilia.tran.maintain.adapter.ServiceItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceOnItemClick implements AdapterView.OnItemClickListener
{
    private List<ServiceItem> itemList;
    private List<BusinesPackage> packageList;
    private ServiceItemAdapter itemAdapter;
    private Handler handler;
    private int index;

    /**
     * The lists come from the caller and are changed in place, so the caller sees the new checked
     * states.
     */
    public ServiceOnItemClick(List<BusinesPackage> packageList , List<ServiceItem> itemList , ServiceItemAdapter itemAdapter , int index , Handler handler)
    {
        this.packageList = packageList;
        this.itemList = itemList;
        this.itemAdapter = itemAdapter;
        this.index = index;
        this.handler = handler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        List<ServiceItem> itemArrayList = new ArrayList<>();

        for(int k = 0; k < itemList.size(); k++)
        {
            ServiceItem serviceItem = itemList.get(k);

            // position is compared with the itemList index, so list rows must map one to one onto
            // itemList.
            if(k == position)    // 第k项保养项被选中
            {
                serviceItem.setChecked(true);                   // 已选择
            }
            else
            {
                serviceItem.setChecked(false);                   // 未选择
            }

            itemArrayList.add(serviceItem);
        }

        // The adapter gets the list before the handler is told, so the checks are already shown
        // when the message arrives.
        itemAdapter.setItemList(itemArrayList);

        BusinesPackage businesPackage = packageList.get(index);
        businesPackage.setItemList(itemArrayList);
        packageList.set(index, businesPackage);

        Message message = new Message();
        // 2 marks an item choice, while SwitchChange sends 3 for a switch toggle.
        message.what = 2;

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putSerializable("businesPackage", businesPackage);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
