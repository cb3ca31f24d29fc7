/*
 * Plain ListView subclass with only the XML constructor, so it can be inflated from a layout but
 * not built in code.
 */
package com.velvilia.tran.maintain.viewcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放 SliderView 行的列表
 */
public class SilderListView extends ListView {

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
