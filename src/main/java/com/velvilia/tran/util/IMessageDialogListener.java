package com.velvilia.tran.util;

/**
 * Each callback receives the index of the dialog that raised it, so one listener can serve several
 * dialogs.
 */
public interface IMessageDialogListener {
	/**
	 * 确定按钮的点击事件接口
	 * @param index 对话框索引值
	 */
	public void onDialogClickOk(int index);
	/**
	 * 取消按钮的点击事件接口
	 * @param index 对话框索引值
	 */
	public void onDialogClickCancel(int index);
	/**
	 * 关闭按钮的点击事件接口
	 * @param index 对话框索引值
	 */
	public void onDialogClickClose(int index);
}
