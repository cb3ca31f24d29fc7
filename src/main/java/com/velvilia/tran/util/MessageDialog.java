package com.velvilia.tran.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.velvilia.tran.controls.Loding;

/**
 * 提示工具：Toast 提示和加载中对话框
 */
public class MessageDialog {

	private Context context;

	public MessageDialog(Context context) {
		this.context = context;
	}

	public void ShowToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建加载中对话框（未显示，由调用方 show）
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Loding loding = new Loding(context);
		loding.setMessage(msg);
		loding.setCancelable(false);
		loding.setCanceledOnTouchOutside(false);
		return loding;
	}
}
