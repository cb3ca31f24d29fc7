/*
 * Compares CountOrder instances by their order time text, second against first, which gives
 * newest-first order.
 */
package com.velvilia.tran.index.service;

import com.velvilia.tran.entity.CountOrder;

import java.util.Comparator;

/**
 * 按下单时间排列订单, 最新的在前 (时间为 yyyy-MM-dd HH:mm:ss 文本, 按文本比较即按时间比较).
 */
public class OrderByTime implements Comparator<CountOrder> {

	@Override
	public int compare(CountOrder order1, CountOrder order2) {
		// A missing time becomes empty text, which sorts after every real time. Orders with a null
		// time therefore end up last.
		String time1 = order1.getOrderTime() == null ? "" : order1.getOrderTime();
		String time2 = order2.getOrderTime() == null ? "" : order2.getOrderTime();
		return time2.compareTo(time1);
	}
}
