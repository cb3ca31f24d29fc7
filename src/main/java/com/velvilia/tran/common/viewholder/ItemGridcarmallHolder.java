/*
 * Caches the name text, picture and content layout of one grid cell, all found by id once in the
 * constructor.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;

public class ItemGridcarmallHolder {

	private TextView txtName;	
	private ImageView imgPic;
	 /**
	  * Declared final, so the layout reference is fixed at construction; the other two fields have
	  * no setters either.
	  */
	 private final LinearLayout contentBut;
	
	public ItemGridcarmallHolder(View view){
		txtName = (TextView)view.findViewById(R.id.txt_name);
		imgPic = (ImageView)view.findViewById(R.id.img_pic);

        contentBut = (LinearLayout)view.findViewById(R.id.contentBut);
	}

	public ImageView getImgPic() {
		return imgPic;
	}

	public TextView getTxtName() {
		return txtName;
	}
	 public LinearLayout getContentBut() {
	        return contentBut;
	    }
}
