/*
 * Shows a one-button dialog with a title and a message, styled by tran_AlertDialog and sized to 90
 * percent of the screen width. The layout is inflated in the constructor, so the setters can fill
 * it before show(). onCreate attaches that view and sizes the window.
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

public class TranAlert extends Dialog {

    private android.view.View contentView;

    public TranAlert(Context context) {

        super(context, R.style.tran_AlertDialog);
        // Inflating here rather than in onCreate is what lets setTitle, setMessage and setButton
        // work before the dialog is first shown.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.alert, null);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // For example, a display 1080 pixels wide gives a dialog 972 pixels wide; the int cast
        // drops any fraction.
        lp.width = (int) (d.getWidth() * 0.9F); // 宽度设置为屏幕的0.9
        window.setAttributes(lp);

    }

    /**
     * Takes a String, so calls with a String argument pick this method over
     * Dialog.setTitle(CharSequence) and write into the layout's own title view.
     */
    public void setTitle(String title) {
        TextView textView = (TextView) contentView.findViewById(R.id.title);
        textView.setText(title);
    }

    public void setMessage(String message) {
        TextView textView = (TextView) contentView.findViewById(R.id.message);
        textView.setText(message);
    }

    public void setButton(String title, View.OnClickListener onClickListener) {
        Button button = (Button) contentView.findViewById(R.id.dialogButton);
        button.setText(title);
        button.setOnClickListener(onClickListener);
    }
}
