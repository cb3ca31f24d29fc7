/*
 * Shows the same one-button title and message layout as the alert dialog, but stretches the window
 * to the full width and height of the display. The view is inflated in the constructor so the
 * setters work before show(); onCreate attaches it and sets the size.
 */
package com.velvilia.tran.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvilia.tran.R;

public class TranDialogbg extends Dialog {

    private android.view.View contentView;

    public TranDialogbg(Context context) {

        super(context, R.style.tran_AlertDialog);
        // Uses the alert layout, so it has the same title, message and dialogButton views that the
        // setters look up.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.alert, null);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // Width and height both take the display's values, so on a 1080 by 1920 display the window
        // is 1080 by 1920.
        lp.width = d.getWidth(); // 宽高铺满屏幕
        lp.height=d.getHeight();
        window.setAttributes(lp);

    }

    public void setTitle(String title) {
        TextView textView = (TextView) contentView.findViewById(R.id.title);
        textView.setText(title);
    }

    public void setMessage(String message) {
        TextView textView = (TextView) contentView.findViewById(R.id.message);
        textView.setText(message);
    }

    /**
     * Sets the label and click listener on dialogButton, replacing any earlier listener.
     */
    public void setButton(String title, View.OnClickListener onClickListener) {
        Button button = (Button) contentView.findViewById(R.id.dialogButton);
        button.setText(title);
        button.setOnClickListener(onClickListener);
    }
}
