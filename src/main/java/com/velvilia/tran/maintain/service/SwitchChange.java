/*
 * Forwards a slide switch's new state to a handler as message 3, with the row's index and the
 * checked state in the bundle. The index is fixed when the listener is made, so the handler can
 * tell which row's switch changed.
 */
package com.velvilia.tran.maintain.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvilia.tran.controls.SlideSwitchView;

public class SwitchChange implements SlideSwitchView.OnSwitchChangedListener
{
    private Handler handler;
    private int index;

    public SwitchChange(Handler handler , int index)
    {
        this.handler = handler;
        this.index = index;
    }

    @Override
    public void onSwitchChange(SlideSwitchView switchView, boolean isChecked)
    {
        Message message = new Message();
        // 3 tells a switch toggle apart from the 2 that ServiceOnItemClick sends.
        message.what = 3;

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putBoolean("checked", isChecked);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
