/*
 * Feeds recommended activities into item_acrecm rows. Each row shows a banner image loaded from
 * its URL, the activity name, and its start-to-end period. The list is held by reference and
 * replaced wholesale through setDataList, which also refreshes the view.
 */
package com.velvilia.tran.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.model.AcRecom;

import java.util.ArrayList;

/**
 * 活动推荐列表
 */
public class AcRecmAdapter extends BaseAdapter {

	private ArrayList<AcRecom> dataList;
	private Context context;

	public AcRecmAdapter(ArrayList<AcRecom> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	public void setDataList(ArrayList<AcRecom> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Child views are looked up on every bind rather than cached in a holder. A recycled
			// row gets a new image URL and new texts each time.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_acrecm, null);
		}
		// The period reads start 至 end. Per SmartImageView, a recycled row keeps its old banner
		// until the new image arrives.
		AcRecom acRecom = dataList.get(position);
		((SmartImageView) convertView.findViewById(R.id.img_ad)).setImageUrl(acRecom.getAdnewstoppic());
		((TextView) convertView.findViewById(R.id.txt_adnewsName)).setText(acRecom.getAdnewsname());
		((TextView) convertView.findViewById(R.id.txt_acTime)).setText(acRecom.getStime() + " 至 " + acRecom.getEtime());
		return convertView;
	}
}
