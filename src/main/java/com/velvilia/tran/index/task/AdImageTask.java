/*
 * Advances a carousel index on each timer tick and posts it to the handler. setIndex lets a manual
 * swipe move the position, and the next tick continues from there.
 */
package com.velvilia.tran.index.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * 广告轮播：每次执行转到下一页（最后一页之后回到第一页），以 what 2（MainFragment.IMAGELB）和 "index" 发给 handler
 */
public class AdImageTask extends TimerTask {

	private Handler handler;
	private int lastIndex;
	private int index = 0;

	public AdImageTask(Handler handler, int lastIndex) {
		this.handler = handler;
		this.lastIndex = lastIndex;
	}

	/**
	 * 用户滑动到的页
	 */
	public synchronized void setIndex(int index) {
		this.index = index;
	}

	@Override
	public synchronized void run() {
		// Wraps after lastIndex: with lastIndex 2, ticks starting from 0 give 1, 2, 0, 1. Both
		// methods are synchronized because the timer thread and the swiping caller share index.
		index = index >= lastIndex ? 0 : index + 1;
		Message message = new Message();
		message.what = 2;
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
