/*
 * Keeps the package picture, name, content, qhc, parts price and parts number views of one goods
 * row, looked up once from the row view, so code filling the row reads them through getters
 * instead of searching the layout again.
 */
package com.velvilia.tran.common.viewholder;

import android.view.View;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;

public class ItemWaitforgoodsHolder {

	private SmartImageView imgPackagePic;
	private TextView txtPackageName;
	private TextView qhc;
	private TextView txtPackageContent;
	private final TextView txtPartsPrice;
	private final TextView txtPartsNum;

	public TextView getTxtPartsPrice() {
		return txtPartsPrice;
	}

	public TextView getTxtPartsNum() {
		return txtPartsNum;
	}

	/**
	 * Each lookup searches only the passed row view, so an id absent from that layout leaves its
	 * field null and the matching getter returns null.
	 */
	public ItemWaitforgoodsHolder(View view) {
		imgPackagePic = (SmartImageView) view.findViewById(R.id.img_packagePic);
		txtPackageName = (TextView) view.findViewById(R.id.txt_packageName);
		qhc = (TextView) view.findViewById(R.id.qhc);
		txtPackageContent = (TextView) view
				.findViewById(R.id.txt_packageContent);

		txtPartsPrice = (TextView) view.findViewById(R.id.partsPrice);
		txtPartsNum = (TextView) view.findViewById(R.id.partsNum);
	}

	public TextView getQhc() {
		return qhc;
	}

	public TextView getTxtPackageContent() {
		return txtPackageContent;
	}

	public TextView getTxtPackageName() {
		return txtPackageName;
	}

	public SmartImageView getImgPackagePic() {
		return imgPackagePic;
	}

}
