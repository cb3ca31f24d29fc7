/*
 * Small Android UI helpers: a focusable popup window around a caller's view, a spinner progress
 * dialog that cannot be cancelled, and plain-text read and write on the system clipboard. Only the
 * popup builder keeps state. The most recent window is held in a field so the back-key listener on
 * the content view can dismiss it.
 */
package com.velvilia.tran.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Dialog辅助类
 */
public class DialogUtil {
	private PopupWindow popupWindow = null;
	/**
	 * 定义PopupWindow
	 * @param index 1:宽度占满屏幕，2:宽高自适应内容
	 */
	public PopupWindow getPopupWindow(Activity activity,View viewPopup,int index) {
		// index must be 1 for full width or 2 for width that wraps content. Any other value leaves
		// the field as a previous call set it, or null on the first call.
		if (index == 1) {
			popupWindow = new PopupWindow(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		if (index == 2) {
			popupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setContentView(viewPopup);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw=new ColorDrawable(0);
		// ColorDrawable(0) is fully transparent.
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.update();
		viewPopup.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The listener reads the field, so it dismisses whichever window this object built
				// last. Returning false leaves the key event unconsumed.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow != null) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		return popupWindow;
	}
	/**
	 * 定义进度条
	 * @param activity 上下文
	 * @param str 提示内容
	 */
	public ProgressDialog getProgressDialog(Activity activity,String str){
		// The dialog is returned unshown. Neither the back key nor outside taps close it, so the
		// caller must dismiss it.
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);// true表示点击屏幕及物理返回键，dialog消失
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(str);
		return progressDialog;
	}
	
	/***
	 * 粘贴板的值
	 * @return
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	public String pasteToResult(Activity activity){
		ClipboardManager mClipboard = null;
		if(mClipboard == null){
        	mClipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);        	
        }
		String resultString = "";
		//判断是否存在粘贴板数据
		if(mClipboard.hasPrimaryClip()){
			//获得粘贴板数据
			ClipData clipData= mClipboard.getPrimaryClip();
			//////一次可复制多条数据
			int itemCont = clipData.getItemCount();
			for(int i = 0; i < itemCont; ++i){
				ClipData.Item item = clipData.getItemAt(i);
				CharSequence str = item.coerceToText(activity);
				// Items are concatenated with no separator, each coerced to text. With no primary
				// clip the result is an empty string.
				resultString += str;
			}
		}
		return resultString;
	}
	/**
	 * Replaces the clipboard with one plain-text clip labelled "simple text", trimmed of
	 * surrounding whitespace.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	public void copyFromText(Activity activity,String content){
		ClipboardManager mClipboard = null;
		if(mClipboard == null){
			mClipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);        	
		}
		//创建一个新的剪切文本类
		ClipData clip = ClipData.newPlainText("simple text", content.trim());
		//复制文本内容
		mClipboard.setPrimaryClip(clip);
	}
}
