/*
 * Popup list of booking dates. The constructor builds seven yyyy-MM-dd strings and shows them in a
 * plain white ListView. On a tap it sends the chosen date to the given handler and closes itself.
 * The handler message is the only output; the popup returns nothing and keeps only the day list
 * captured by the click listener.
 */
package com.velvilia.tran.maintain.viewcontrol;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 预约时间选择：列出明天起的七天，选中后以 what=3、"data"=yyyy-MM-dd 发给 handler。
 */
public class BookingTime extends PopupWindow {

    private static final int EDITBOOKTIME = 3;

    public BookingTime(Activity activity, final Handler handler) {
        super(activity);
        final ArrayList<String> days = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // Adding before formatting makes the first entry tomorrow, not today. The DAY_OF_MONTH
            // add rolls over month and year ends, so 31 Dec gives 1 Jan of the next year.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            days.add(format.format(calendar.getTime()));
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, days));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new Message is built for each tap, and the date goes in its Bundle under
                // "data", not in obj.
                Message msg = new Message();
                msg.what = EDITBOOKTIME;
                Bundle bundle = new Bundle();
                bundle.putString("data", days.get(position));
                msg.setData(bundle);
                handler.sendMessage(msg);
                // Dismissing after the send means one tap produces one message.
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable and has a background drawable set, so the Back key can dismiss
        // it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
