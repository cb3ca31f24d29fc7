/*
 * Holds the name, detail text and picture views of one promotion grid cell. They are looked up by
 * id in the constructor and exposed read-only, so the caller can fill them for each item.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

public class ItemGridpreferentialHolder {
	
	private TextView txtActivityName;     //活动名称
	private TextView txtActivityContent;  //活动详情
	private ImageView imgActivityPic;	  //活动图片
	
	/**
	 * Lookups use the cell root passed in; an id absent from its layout leaves that field null.
	 */
	public ItemGridpreferentialHolder(View view){
		txtActivityName = (TextView)view.findViewById(R.id.txt_activityName);
		txtActivityContent = (TextView)view.findViewById(R.id.txt_activityContent);
		imgActivityPic = (ImageView)view.findViewById(R.id.img_activityPic);
	}

	public TextView getTxtActivityContent() {
		return txtActivityContent;
	}

	public ImageView getImgActivityPic() {
		return imgActivityPic;
	}

	public TextView getTxtActivityName() {
		return txtActivityName;
	}

}
