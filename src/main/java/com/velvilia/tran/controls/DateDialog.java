/*
 * Shows a dialog holding a DatePicker, a title and one button, sized to 90% of the screen width;
 * the content is inflated at construction, so the title, button and picker can be set up before
 * the dialog is shown.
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
import android.widget.DatePicker;
import android.widget.TextView;

import com.velvilia.tran.R;

public class DateDialog extends Dialog  {
	
	private View contentView;
	
	public DateDialog(Context context) {
		super(context,R.style.tran_AlertDialog);
		// Inflating here rather than in onCreate lets setTitle, setButton and getDatePicker work
		// before show, and onCreate then installs this same view.
		contentView = LayoutInflater.from(context).inflate(R.layout.date_dialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		
		// 布局参数
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		// For a 1080-pixel-wide display this gives 972 pixels.
		lp.width = (int) (d.getWidth() * 0.9f); // 宽度为屏幕 %90
		window.setAttributes(lp);
	}
	
	public DatePicker getDatePicker(){
		return (DatePicker) contentView.findViewById(R.id.date_picker);
	}
	
	public void setTitle(String title){
		TextView textView = (TextView) contentView.findViewById(R.id.title);
		textView.setText(title);
	}
	
	public void setButton(String title,View.OnClickListener onClickListener){
		Button button = (Button) contentView.findViewById(R.id.dialogButton);
		button.setText(title);
		button.setOnClickListener(onClickListener);
	}
	
}
