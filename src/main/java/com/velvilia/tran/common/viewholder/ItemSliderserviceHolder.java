/*
 * Holds views of one product row that contains a nested businesContnet container. The constructor
 * finds that container, then the name, qhc, service-name and next-arrow views inside it. The price
 * view is looked up from the whole row, so it may sit inside or outside the container.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;

public class ItemSliderserviceHolder {
	
	private SmartImageView imgPic;		//商品图片
	private TextView txtName;		    //商品名称
	private TextView txtPrice;		    //价格
	private TextView txtService;		//购买服务
	private TextView jian;			    //减
	private TextView jia;			    //加
	private TextView txtServiceName;     //服务名称
	private ImageView imgNext;           //选择指向标
	private LinearLayout businesContnet;
	private TextView qhc;
	
	public ItemSliderserviceHolder(View view){
		// Resolved first because four of the following lookups search only its subtree. A missing
		// container makes the next line throw NullPointerException.
		businesContnet = (LinearLayout)view.findViewById(R.id.businesContnet);
		txtName = (TextView)businesContnet.findViewById(R.id.txt_name);
		qhc=  (TextView)businesContnet.findViewById(R.id.qhc);
		txtServiceName = (TextView)businesContnet.findViewById(R.id.txt_serviceName);
		imgNext= (ImageView)businesContnet.findViewById(R.id.img_next);
		// Searched from the row root rather than from businesContnet, which still finds the price
		// view if it lies inside the container.
		txtPrice = (TextView)view.findViewById(R.id.txt_price);
	}

	public TextView getJia() {
		return jia;
	}

	public TextView getTxtServiceName() {
		return txtServiceName;
	}

	public LinearLayout getBusinesContnet() {
		return businesContnet;
	}

	public TextView getTxtService() {
		return txtService;
	}

	public TextView getQhc() {
		return qhc;
	}

	public TextView getTxtName() {
		return txtName;
	}

	public TextView getTxtPrice() {
		return txtPrice;
	}

	public SmartImageView getImgPic() {
		return imgPic;
	}

	public TextView getJian() {
		return jian;
	}

	public ImageView getImgNext() {
		return imgNext;
	}

    
   
}
