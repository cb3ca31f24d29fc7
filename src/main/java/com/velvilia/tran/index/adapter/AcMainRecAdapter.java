/*
 * Binds the home page's recommended-activity entries to list rows, each showing a picture loaded
 * from a URL, a name and an extra text line. getView reuses rows through a ViewHolder kept in the
 * view's tag and attaches a fresh click listener to each row's content area. Tapping that area
 * opens AcRecDetailActicity with the tapped AcRecom passed as the "acRecom" extra. setDataList
 * swaps the backing list and refreshes the view.
 */
package com.velvilia.tran.index.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.index.AcRecDetailActicity;
import com.velvilia.tran.maintain.model.AcRecom;

import java.util.ArrayList;

/**
 * 
 * ClassName:AcMainRecAdapter
 * 
 * Function: 主页面活动推荐的适配器
 * 
 */
public class AcMainRecAdapter extends BaseAdapter {

	/** 数据源 */
	private ArrayList<AcRecom> dataList = new ArrayList<AcRecom>();

	/**
	 * 点击对象
	 * 
	 */
	private class OnClick implements View.OnClickListener {

		/**
		 * Item captured when the row is bound, so the listener opens details for the entry the row
		 * shows at that moment.
		 */
		private AcRecom acRecom;

		public OnClick(AcRecom acRecom) {
			this.acRecom = acRecom;
		}

		@Override
		public void onClick(View v) {

			// Only the content layout is handled; clicks from any other view fall through and do
			// nothing.
			switch (v.getId()) {
			case R.id.layout_content:
				Intent intent = new Intent();
				intent.setClass(activity, AcRecDetailActicity.class);
				// Passing the object as an extra requires AcRecom to be Serializable or
				// Parcelable.
				intent.putExtra("acRecom", acRecom);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				break;
			}

		}

	}

	/**
	 * ClassName:ViewHolder
	 * 
	 */
	public class ViewHolder {
		/** 广告图标 */
		private SmartImageView imgAd;
		/** 广告 */
		private TextView adnewsName;
		/** 广告内容 */
		private TextView extstrl;
		/** 内容 */
		private LinearLayout content;
	}

	/** 获取当前界面 */
	private FragmentActivity activity;

	public AcMainRecAdapter(ArrayList<AcRecom> dataList,
			FragmentActivity activity) {
		this.dataList = dataList;
		this.activity = activity;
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
		// The row position doubles as the id, so an id refers to a different item after
		// setDataList changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_acmainrec, null);

			viewHolder.imgAd = (SmartImageView) convertView
					.findViewById(R.id.img_ad);
			viewHolder.adnewsName = (TextView) convertView
					.findViewById(R.id.txt_adnewsName);
			viewHolder.extstrl = (TextView) convertView
					.findViewById(R.id.txt_extstrl);
			viewHolder.content = (LinearLayout) convertView
					.findViewById(R.id.layout_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 填充数据
		AcRecom acRecom = dataList.get(position);
		viewHolder.imgAd.setImageUrl(acRecom.getAdnewstoppic());
		viewHolder.adnewsName.setText(acRecom.getAdnewsname());
		viewHolder.extstrl.setText(acRecom.getExtstr1());

		// A new listener replaces the old one on every bind, since a recycled row may have
		// belonged to another position.
		viewHolder.content.setOnClickListener(new OnClick(acRecom));

		return convertView;
	}

	/**
	 * The given list is stored directly, not copied, so later changes the caller makes to it show
	 * after the next refresh.
	 */
	public void setDataList(ArrayList<AcRecom> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

}
