/*
 * Pairs an order time with either an Insurance or a MaintainOrder, chosen by an int type code.
 */
package com.velvilia.tran.entity;

/**
 * 服务订单列表的一项：保险订单(1)或保养订单(2)。
 */
public class CountOrder {
	/**
	 * Nothing links this value to which reference is set; both may be null, or both may be set.
	 * Branch on orderType, and still null-check the object you read.
	 */
	private int orderType;
	private Insurance insurance;
	private MaintainOrder maintainOrder;
	private String orderTime;

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public Insurance getInsurance() {
		return insurance;
	}

	public void setInsurance(Insurance insurance) {
		this.insurance = insurance;
	}

	public MaintainOrder getMaintainOrder() {
		return maintainOrder;
	}

	public void setMaintainOrder(MaintainOrder maintainOrder) {
		this.maintainOrder = maintainOrder;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
