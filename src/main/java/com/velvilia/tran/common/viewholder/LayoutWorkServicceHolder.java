/*
 * Holds the service type text, working price text and service icon of one work service layout,
 * found once from the given view and handed out through getters.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

public class LayoutWorkServicceHolder {
	
	private TextView txtServiceType;
	
	private TextView txtWorkingPrice;
	
	private ImageView imgServiceIcon;
	
	/**
	 * An id missing from the passed view leaves that field null.
	 */
	public LayoutWorkServicceHolder(View view){
		txtServiceType = (TextView) view.findViewById(R.id.txt_serviceType);
		txtWorkingPrice = (TextView) view.findViewById(R.id.txt_working_price);
		imgServiceIcon = (ImageView) view.findViewById(R.id.img_service_icon);
	}

	public ImageView getImgServiceIcon() {
		return imgServiceIcon;
	}

	public TextView getTxtServiceType() {
		return txtServiceType;
	}

	public TextView getTxtWorkingPrice() {
		return txtWorkingPrice;
	}

	
}
