/*
 * Lists businesses with logo, name, address, star rating and a percentage figure, and opens
 * BussDetailActivity for the tapped business. getView recycles rows through a HoderView kept in
 * the view's tag and binds the business at that position. It sets a listener on the row's content
 * view that carries that business as the "busines" extra. A null list counts as empty, and
 * setBusinesList swaps the list and refreshes.
 */
package com.velvilia.tran.index.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.controls.star.StarView;
import com.velvilia.tran.imageutil.SmartImageView;
import com.velvilia.tran.maintain.BussDetailActivity;
import com.velvilia.tran.maintain.model.Busines;

import java.util.List;

public class BussAdapter extends BaseAdapter {

	private List<Busines> dataList;
	private FragmentActivity activity;
	private LayoutInflater mInflater;

	public BussAdapter(FragmentActivity activity, List<Busines> dataList) {
		this.activity = activity;
		this.dataList = dataList;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be created before data arrives.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return dataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HoderView holder;
		if (view == null) {
			holder = new HoderView();
			view = mInflater.inflate(R.layout.busslist_itme, null);
			holder.businesContnet = view.findViewById(R.id.businesContnet);
			holder.businesName = (TextView) view.findViewById(R.id.businesName);
			holder.businesDes = (TextView) view.findViewById(R.id.businesDes);
			holder.grade = (StarView) view.findViewById(R.id.str_view);
			holder.hpl = (TextView) view.findViewById(R.id.hpl);
			holder.businesPic = (SmartImageView)view.findViewById(R.id.businesPic);
			view.setTag(holder);
		} else {
			holder = (HoderView) view.getTag();
		}

		Busines loacalbusines = dataList.get(i);
		// The logo string is stored as the image view's tag and the placeholder drawable is set
		// first, so a recycled row stops showing the previous business's logo before this one's is
		// requested.
		holder.businesPic.setTag(loacalbusines.getBusinesLogo());
		holder.businesPic.setImageResource(R.drawable.prodefault);
		// The URL load runs only when the tag matches this business's logo, which also skips it
		// when the logo is null and leaves the placeholder.
		if(holder.businesPic.getTag() !=null && holder.businesPic.getTag().equals(loacalbusines.getBusinesLogo())) {
			holder.businesPic.setImageUrl(loacalbusines.getBusinesLogo());
		}
		holder.businesName.setText(loacalbusines.getBusinesName());
		holder.businesDes.setText(loacalbusines.getAddress());
		// If the level is a string it must parse as a float, for example "4.5" gives 4.5 stars, or
		// Float.valueOf throws NumberFormatException.
		holder.grade.setStar(Float.valueOf(loacalbusines.getLevel()));
		// The value is shown with a percent sign appended, so 98 displays as 98%.
		holder.hpl.setText(loacalbusines.getHpl() + "%");
		holder.businesContnet.setOnClickListener(new OnClick(loacalbusines));
		return view;
	}

	public void setBusinesList(List<Busines> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	private class OnClick implements View.OnClickListener {

		private Busines busines;

		public OnClick(Busines loacalbusines) {
			this.busines = loacalbusines;
		}

		@Override
		public void onClick(View v) {
			// Only clicks from the content view open details; any other id falls to default and
			// does nothing.
			switch (v.getId()) {
				case R.id.businesContnet:
					Intent intent = new Intent();
					intent.setClass(activity, BussDetailActivity.class);
					intent.putExtra("busines", busines);
					activity.startActivity(intent);
					activity.overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);
					break;
				default:
					break;
			}
		}
	}

	private class HoderView {

		SmartImageView businesPic;
		/** TextView */
		TextView businesName;
		/** TextView */
		TextView businesDes;
		/** TextView */
		TextView hpl;
		/** View */
		View businesContnet;
		/** StarView */
		StarView grade;
	}
}
