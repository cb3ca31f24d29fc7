/*
 * Horizontal row whose first child is the content and whose last child is the menu. onMeasure lets
 * the menu keep its own width, so it sits past the right edge. A tap on the content scrolls the
 * whole row by the menu's width to show it. isOpen tracks the state, and the listener hears each
 * change made by a tap.
 */
package com.velvilia.tran.maintain.viewcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可左滑的列表行：setContentView 放入的内容在前，布局里写在本控件内的菜单在后；
 * 点击内容滑开或收起菜单，并通知 OnScrollItemListener。
 */
public class SliderView extends LinearLayout {

    public interface OnScrollItemListener {
        void onScrolled(SliderView view, boolean isOpen);
    }

    private OnScrollItemListener onScrollItemListener;
    private boolean isOpen;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 内容占满整行；菜单按自身宽度量，排在行外右侧，滑开才露出
        if (getChildCount() > 1) {
            getChildAt(getChildCount() - 1).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void setContentView(View view) {
        // Index 0 puts the content before a menu inflated from XML, so getChildAt(getChildCount()
        // - 1) stays the menu.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                // Uses the menu's laid-out width: a 120 px menu scrolls the row to x=120. With no
                // menu child, the last child is the content itself.
                scrollTo(isOpen ? getChildAt(getChildCount() - 1).getWidth() : 0, 0);
                if (onScrollItemListener != null) {
                    onScrollItemListener.onScrolled(SliderView.this, isOpen);
                }
            }
        });
    }

    /**
     * 收起菜单
     */
    public void shrink() {
        // Unlike a tap, this does not call the listener.
        isOpen = false;
        scrollTo(0, 0);
    }

    public void setOnScrollItemListener(OnScrollItemListener onScrollItemListener) {
        this.onScrollItemListener = onScrollItemListener;
    }
}
