/*
 * Holds the views of one order row: order number, logistics status, amount paid, store name,
 * service and product counts, an order picture, a detail arrow, a status button and a service-type
 * layout. The constructor resolves each of these by id directly from the row view. Getters then
 * hand them to the caller for binding.
 */
package com.velvilia.tran.common.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.NoScrollListview;
import com.velvilia.tran.order.adapter.OrderQueryAdapter2;

import java.util.ArrayList;

public class ItemOrderqueryHolder {
    private TextView txtOrderCode;      //订单号
    private TextView txtGoodsStatus;    //物流状态
    private TextView txtRealPay;        //实付金额
    /**
     * These final fields, together with layout_ServiceType, can be assigned only in the
     * constructor, and the non-final view fields have no setters either.
     */
    private final TextView txtStoreName;      //商店名称
    private final TextView txtServiceNum;      //购买商品数量
    private final TextView txtProductNum;      //购买产品数量
    private ImageView imgOrderPic1;     //订单图片1
    private ImageView imgOrderPic2;     //订单图片2
    private ImageView imgNext;          //订单详情指向
    private Button btnPayStatus;        //订单状态按钮
    private final LinearLayout layout_ServiceType;       //服务类型

    private ArrayList<String> serviceList;      //服务商品数据
    private OrderQueryAdapter2 adapter2;            //服务商品数据
    private NoScrollListview listServiceName;       //服务商品listView
    private Context context;

    /**
     * Each lookup searches the same row view on its own, so their order does not matter. The row
     * must contain every id, and btnPayStatus is bound to the btn_RStatus id.
     */
    public ItemOrderqueryHolder(View view){
        txtOrderCode = (TextView)view.findViewById(R.id.txt_orderCode);
        txtGoodsStatus = (TextView)view.findViewById(R.id.txt_goodsStatus);
        imgOrderPic1 = (ImageView)view.findViewById(R.id.img_orderPic1);
        imgNext = (ImageView)view.findViewById(R.id.img_next);
        txtRealPay = (TextView)view.findViewById(R.id.txt_realPay);
        btnPayStatus = (Button)view.findViewById(R.id.btn_RStatus);
        txtStoreName = (TextView)view.findViewById(R.id.txt_storeName);
        // Only the LinearLayout itself is cached; no views inside it are looked up here.
        layout_ServiceType = (LinearLayout)view.findViewById(R.id.layout_serviceType);
        txtServiceNum = (TextView)view.findViewById(R.id.txt_serviceNum);
        txtProductNum = (TextView)view.findViewById(R.id.txt_productNum);
    }

    private void initData(){
        for(int i=0;i<3;i++){
            serviceList.add("");
        }
        adapter2.notifyDataSetChanged();
    }

    public ImageView getImgOrderPic1() {
        return imgOrderPic1;
    }

    public TextView getTxtGoodsStatus() {
        return txtGoodsStatus;
    }

    public ImageView getImgOrderPic2() {
        return imgOrderPic2;
    }

    public TextView getTxtRealPay() {
        return txtRealPay;
    }

    public ImageView getImgNext() {
        return imgNext;
    }

    public TextView getTxtOrderCode() {
        return txtOrderCode;
    }

    public Button getBtnPayStatus() {
        return btnPayStatus;
    }

    public TextView getTxtStoreName() {
        return txtStoreName;
    }

    public TextView getTxtServiceNum() {
        return txtServiceNum;
    }

    public TextView getTxtProductNum() {
        return txtProductNum;
    }

    public LinearLayout getLayout_ServiceType() {
        return layout_ServiceType;
    }
}
