/*
 * Edit dialog 90% of the screen width with one text field and cancel and submit buttons; the
 * caller supplies both button listeners and uses checkForm to tell whether the field holds any
 * non-blank text.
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
import android.widget.EditText;

import com.velvilia.tran.R;

public class EditAlert extends Dialog {

	private View contentView;
	
	public EditAlert(Context context) {
		super(context,R.style.tran_EditAlert);
		// Inflated at construction so the button setters and checkForm work before show.
		contentView = LayoutInflater.from(context).inflate(R.layout.edit_alert, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		
		// 布局参数
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		lp.width = (int) (d.getWidth() * 0.9f); // 宽度为屏幕 %90
		window.setAttributes(lp);
	}
	
	public void setCancel(View.OnClickListener onClickListener){
		Button button = (Button) contentView.findViewById(R.id.cancel);
		// The listener is the only click handling; the dialog does not dismiss itself unless the
		// listener does.
		button.setOnClickListener(onClickListener);
	}
	
	public void setSubmit(View.OnClickListener onClickListener){
		Button button = (Button) contentView.findViewById(R.id.submit);
		button.setOnClickListener(onClickListener);
	}
	
	/**
	 * Trims the field text first, so input of only spaces becomes an empty string and gives false;
	 * any other text gives true.
	 */
	public boolean checkForm(){
		boolean status = false;
		EditText editText = (EditText) contentView.findViewById(R.id.editText);
		String hphm = editText.getText().toString().trim();
		if(hphm!=null && !"".equals(hphm)){
			status = true;
		}
		return status;
	}
	
}
