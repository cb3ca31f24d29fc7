/*
 * Shows a dialog with a title, a message and two buttons, sized to 90 percent of the screen width.
 * The layout is inflated in the constructor, so the setters can fill it before show(). onCreate
 * attaches that view and sizes the window. Each button setter sets the label and click listener of
 * one button in the layout.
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

public class TranDialog extends Dialog {

    private android.view.View contentView;

    public TranDialog(Context context) {

        super(context, R.style.tran_AlertDialog);
        // Inflated early so every setter below has views to write into before onCreate runs.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog, null);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // For example, 1080 pixels of width becomes a 972-pixel dialog.
        lp.width = (int) (d.getWidth() * 0.9F); // 宽度设置为屏幕的0.9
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
     * Fills dialogButton. The listener replaces any earlier one on that button.
     */
    public void setButton(String title, View.OnClickListener onClickListener) {
        Button button = (Button) contentView.findViewById(R.id.dialogButton);
        button.setText(title);
        button.setOnClickListener(onClickListener);
    }
    /**
     * Same as setButton but targets dialogButton2, so each button keeps its own label and
     * listener.
     */
    public void setButton2(String title, View.OnClickListener onClickListener) {
        Button button = (Button) contentView.findViewById(R.id.dialogButton2);
        button.setText(title);
        button.setOnClickListener(onClickListener);
    }
}
