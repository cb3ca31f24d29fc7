/*
 * Shows a dialog with a message and an image, styled by tran_AlertpicDialog and sized to 90
 * percent of the screen width. The content is inflated in the constructor so setMessage and setPic
 * can be called before show(); onCreate attaches it.
 */
package com.velvilia.tran.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilia.tran.R;

public class TranAlertpic extends Dialog {

    private android.view.View contentView;

    public TranAlertpic(Context context) {

        super(context, R.style.tran_AlertpicDialog);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.alertpic, null);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // A 720-pixel-wide display gives a 648-pixel dialog.
        lp.width = (int) (d.getWidth() * 0.9F); // 宽度设置为屏幕的0.9
        window.setAttributes(lp);

    }

    public void setMessage(String message) {
        TextView textView = (TextView) contentView.findViewById(R.id.message);
        textView.setText(message);
    }
    /**
     * The argument is a drawable resource id passed to setImageResource.
     */
    public void setPic(int id) {
        ImageView imageView = (ImageView)contentView.findViewById(R.id.pic);
        imageView.setImageResource(id);
    }
}
