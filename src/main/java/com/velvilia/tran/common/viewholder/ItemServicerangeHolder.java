/*
 * Caches the service name and service detail text views of one service-range row. They are found
 * by id once in the constructor and then returned by the two getters.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;

public class ItemServicerangeHolder {
    private TextView txtServiceName;	  //服务名称
    private TextView txtServiceContent;   //服务详情

    public ItemServicerangeHolder(View view){
        txtServiceName = (TextView)view.findViewById(R.id.txt_serviceName);
        txtServiceContent = (TextView)view.findViewById(R.id.txt_serviceContent);
    }

    public TextView getTxtServiceContent() {
        return txtServiceContent;
    }

    public TextView getTxtServiceName() {
        return txtServiceName;
    }
}
