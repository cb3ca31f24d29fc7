/*
 * Shows a bottom popup with a grid of time ranges taken from a list of TimeModel entries, where
 * the grid cell whose begin and end match the chosen time is drawn green with white text. The
 * constructor builds the whole popup: it inflates the layout, wires the close button, and attaches
 * the adapter and the caller's item-click listener to the grid. Item clicks go straight to the
 * caller, so the caller must call setSelectTime to move the highlight. The adapter reads modelList
 * and selectTime each time the grid redraws. Releasing a touch above the inner pop_layout also
 * dismisses the popup.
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
import com.velvilia.tran.entity.TimeModel;

import java.util.List;

/**
 * 描述：选择时间控件
 */
public class TimeSelect extends PopupWindow implements View.OnClickListener {
    /**
     * Kept so the inner adapter can inflate cells and read color resources.
     */
    private Activity context;
    private View mMenuView;
    private DateAdapter dateAdapter;
    private GridView gridView;
    /**
     * Stored as given, not copied, and must be non-null because getCount reads its size.
     */
    private List<TimeModel> modelList;
    private TextView close;
    /**
     * Null until setSelectTime is called; String.equals returns false for null, so no cell is
     * highlighted until then.
     */
    private String selectTime;

    public TimeSelect(Activity context, List<TimeModel> modelList, AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.modelList = modelList;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.select_time_item, null);
        close = (TextView) mMenuView.findViewById(R.id.close);
        close.setOnClickListener(this);
        gridView = (GridView) mMenuView.findViewById(R.id.gridView);
        dateAdapter = new DateAdapter();
        // The listener gets the clicked position; this class never changes selectTime on a click.
        gridView.setOnItemClickListener(listener);
        gridView.setAdapter(dateAdapter);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // Sets a translucent black background on the popup window.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Top edge of pop_layout in mMenuView coordinates. For example, if it is 600 and
                // the finger lifts at y=400, the popup dismisses; at y=700 it stays open.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event, including ACTION_DOWN, so this listener
                // keeps getting the matching ACTION_UP.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The value must match the cell key exactly. A model with begin "08:00" and end "09:00"
     * matches only "08:00~09:00". notifyDataSetChanged makes the grid redraw and re-run the
     * comparison in getView.
     */
    public void setSelectTime(String selectTime) {
        this.selectTime = selectTime;
        dateAdapter.notifyDataSetChanged();
    }


    private class DateAdapter extends BaseAdapter {

        private LayoutInflater mInfalater;// 动态布局映射

        public DateAdapter() {
            mInfalater = LayoutInflater.from(context);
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
            ViewHolder holder;
            // Cells are recycled. A ViewHolder is attached through the tag on first inflation so
            // later calls skip the findViewById lookups.
            if (view == null) {
                view = mInfalater.inflate(R.layout.time_item, null);
                holder = new ViewHolder();
                holder.contentView = view.findViewById(R.id.contentView);
                holder.beginText = (TextView) view.findViewById(R.id.beginText);
                holder.zhiText = (TextView) view.findViewById(R.id.zhiText);
                holder.endText = (TextView) view.findViewById(R.id.endText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TimeModel timeModel = modelList.get(position);
            holder.beginText.setText(timeModel.getBeginTime());
            holder.endText.setText(timeModel.getEndTime());
            // Builds the same "begin~end" key that callers pass to setSelectTime.
            String time = timeModel.getBeginTime() + "~" + timeModel.getEndTime();
            // Both branches set the background and all three text colors, because a recycled cell
            // may still show the previous cell's highlight.
            if (time.equals(TimeSelect.this.selectTime)) {
                holder.contentView.setBackgroundResource(R.color.green);
                holder.beginText.setTextColor(context.getResources().getColor(R.color.white));
                holder.zhiText.setTextColor(context.getResources().getColor(R.color.white));
                holder.endText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.contentView.setBackgroundResource(R.drawable.buttonbianse);
                holder.beginText.setTextColor(context.getResources().getColor(R.color.gray));
                holder.zhiText.setTextColor(context.getResources().getColor(R.color.gray));
                holder.endText.setTextColor(context.getResources().getColor(R.color.gray));
            }
            return view;
        }

        private class ViewHolder {
            View contentView;
            TextView beginText;
            TextView zhiText;
            TextView endText;
        }
    }
}
