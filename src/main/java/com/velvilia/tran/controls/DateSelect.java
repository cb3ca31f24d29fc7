/*
 * Shows a full-width popup with a grid of dates from the given DateModel list, each cell showing a
 * date name and a week name. Grid taps go straight to the caller's item click listener, which gets
 * only the position because the adapter returns no item or id of its own. setSelectDate stores a
 * date name and refreshes the grid, painting the matching cell green with white text and the rest
 * gray. The close text and a tap above pop_layout both dismiss the popup.
 */
package com.velvilia.tran.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvilia.tran.R;
import com.velvilia.tran.entity.DateModel;

import java.util.List;

public class DateSelect extends PopupWindow implements View.OnClickListener {

	private Activity context;

	/**
	 * Read live by the adapter on each count and bind, so the caller's list is the data; changes
	 * to it show after the grid refreshes.
	 */
	private List<DateModel> modelList;

	private View mMenuView;

	private TextView close;
	
	private GridView gridView;
	
	private DateAdapter dateAdapter;

	/**
	 * Null until setSelectDate runs, and a non-null date name never equals null, so no cell starts
	 * highlighted.
	 */
	private String selectDate;

	public DateSelect(Activity context, List<DateModel> modelList, AdapterView.OnItemClickListener onItemClickListener) {
		super(context);
		this.context = context;
		this.modelList = modelList;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_date_item, null);
		
		this.close = (TextView) mMenuView.findViewById(R.id.close);
		this.close.setOnClickListener(this);
		
		this.gridView = (GridView) mMenuView.findViewById(R.id.gridView);
		this.dateAdapter = new DateAdapter();
		
		this.gridView.setOnItemClickListener(onItemClickListener);
		this.gridView.setAdapter(this.dateAdapter);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// Semi-transparent black backdrop behind the popup content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击弹出框上方区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Acts only on finger lift: with pop_layout's top at 400, a lift at y 250 closes
				// the popup while y 500 does nothing; returning true consumes every touch reaching
				// the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
			this.dismiss();
			break;
		}
	}
	
	public void setSelectDate(String selectDate){
		this.selectDate = selectDate;
		// Rebinds the visible cells so the highlight moves to the new date at once.
		this.dateAdapter.notifyDataSetChanged();
	}
	
	private class DateAdapter extends BaseAdapter{
		
		LayoutInflater mInfalater = LayoutInflater.from(context);
		
		
		private class ViewHolder{
			View contentView;
			TextView dateText;
			TextView weekText;
		}
		
		@Override
		public int getCount() {
			return modelList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// A recycled cell keeps its ViewHolder in its tag, so only new cells inflate and
			// search for their views.
			if (view == null) {
				view = mInfalater.inflate(R.layout.date_item, null);
				viewHolder = new ViewHolder();
				viewHolder.contentView = view.findViewById(R.id.contentView);
				viewHolder.dateText = (TextView) view.findViewById(R.id.dateText);
				viewHolder.weekText = (TextView) view.findViewById(R.id.weekText);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			DateModel dateModel = modelList.get(position);
			viewHolder.dateText.setText(dateModel.getDateName());
			viewHolder.weekText.setText(dateModel.getWeekName());
			// Both branches set the background and both text colors, so a recycled cell carries no
			// stale highlight.
			if(dateModel.getDateName().equals(selectDate)){
				viewHolder.contentView.setBackgroundResource(R.color.green);
				viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.weekText.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				viewHolder.contentView.setBackgroundResource(R.drawable.buttonbianse);
				viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.weekText.setTextColor(context.getResources().getColor(R.color.gray));
			}
			return view;
		}	
		
	}

}
