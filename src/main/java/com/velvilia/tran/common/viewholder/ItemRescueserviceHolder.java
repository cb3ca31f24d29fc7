/*
 * Holds the name and phone text views of one rescue-service row. They are looked up inside the
 * layoutXinhua container, which the constructor finds first.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;

public class ItemRescueserviceHolder {

	private TextView txtName;		//op名称
	private TextView txtTell;		//电话
	private LinearLayout layoutXinhua;  
	
	public ItemRescueserviceHolder(View view){
		// Fetched first because both text lookups search only its subtree; if it is absent, the
		// next line throws NullPointerException.
		layoutXinhua = (LinearLayout)view.findViewById(R.id.layout_xinhua);
		txtName = (TextView)layoutXinhua.findViewById(R.id.txt_name);
		txtTell = (TextView)layoutXinhua.findViewById(R.id.txt_tell);
	}

	public TextView getTxtName() {
		return txtName;
	}

	public LinearLayout getLayoutXinhua() {
		return layoutXinhua;
	}

	public TextView getTxtTell() {
		return txtTell;
	}
	

}
