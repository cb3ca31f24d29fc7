/*
 * Mutable serializable record of one maintenance order. It holds ids and codes; customer and
 * vehicle fields; booking date and time; numeric status, service-type and payment codes; totals
 * and mileage; and the chosen shop with its list of packages.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 保养订单。
 */
public class MaintainOrder implements Serializable {
	private String orderId;
	private String serviceCode;
	private String userName;
	private String orderTime;
	/**
	 * A String, not a boolean, so test its text with equals rather than treating it as a flag.
	 */
	private String isdelete;
	private String hphm;
	/**
	 * hphm, clsbdm and ccdjrq are kept as plain Strings with no format checks.
	 */
	private String clsbdm;
	private String ccdjrq;
	private String actualName;
	private String phone;
	private String address;
	private String maintainDate;
	private String maintainTime;
	/**
	 * Status, service type and payment are int codes whose meanings are not defined here. An unset
	 * code reads as 0.
	 */
	private int orderStatus;
	private int totalAmount;
	/**
	 * totalPrice and marketPrice are doubles, which hold decimal money only approximately. For
	 * example, 0.1 + 0.2 gives 0.30000000000000004, so round before display.
	 */
	private double totalPrice;
	private int serviceType;
	private int payBy;
	/**
	 * A long, so large readings do not overflow as an int would past 2,147,483,647.
	 */
	private long mileage;
	private double marketPrice;
	/**
	 * Null until it is set. Callers that read shop details through getBusiness() must handle that
	 * case.
	 */
	private Business business;
	/**
	 * getPackageList returns this same list, not a copy, so edits made through it change the
	 * order's packages.
	 */
	private List<BusinesPackage> packageList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public void setClsbdm(String clsbdm) {
		this.clsbdm = clsbdm;
	}

	public String getCcdjrq() {
		return ccdjrq;
	}

	public void setCcdjrq(String ccdjrq) {
		this.ccdjrq = ccdjrq;
	}

	public void setActualName(String actualName) {
		this.actualName = actualName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMaintainDate() {
		return maintainDate;
	}

	public void setMaintainDate(String maintainDate) {
		this.maintainDate = maintainDate;
	}

	public String getMaintainTime() {
		return maintainTime;
	}

	public void setMaintainTime(String maintainTime) {
		this.maintainTime = maintainTime;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getPayBy() {
		return payBy;
	}

	public void setPayBy(int payBy) {
		this.payBy = payBy;
	}

	public long getMileage() {
		return mileage;
	}

	public void setMileage(long mileage) {
		this.mileage = mileage;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public Business getBusiness() {
		return business;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}

	public List<BusinesPackage> getPackageList() {
		return packageList;
	}

	public void setPackageList(List<BusinesPackage> packageList) {
		this.packageList = packageList;
	}
}
