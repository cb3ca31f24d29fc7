/*
 * Reports to the handler at most once per instance. The first preview frame sets the reported flag
 * and sends what 1, and later frames are ignored. A new scan therefore needs a new instance.
 */
package com.velvilia.tran.index.adapter;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * 决定书编号识别: 收到预览画面后交给文字识别服务, 识别出编号时发消息 0 (number), 否则消息 1.
 * 文字识别服务 (OCR) 在这里不可得, 也没有可用的包: 每次扫描只报告一次识别失败 (消息 1), 用户改为手工输入编号.
 */
public class MyPreview implements Camera.PreviewCallback {

	private Handler handler;
	private int createHight;
	private boolean reported = false;

	public MyPreview(Handler handler, int createHight) {
		this.handler = handler;
		this.createHight = createHight;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!reported) {
			reported = true;
			handler.sendMessage(Message.obtain(handler, 1));
		}
	}
}
