/*
 * Mutable bean for the shop attached to a maintenance order. Type, id and grade are ints. Name,
 * city, address, contact, phone, opening and closing times and detail text are Strings.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 保养订单的门店。
 */
public class Business implements Serializable {
	/**
	 * The int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int shopType;
	private int shopId;
	private int grade;
	private String shopInfoName;
	private String cityName;
	private String address;
	private String contacts;
	private String phone;
	/**
	 * Opening and closing times are free text. Nothing here checks their format or that opentime
	 * comes before closetime.
	 */
	private String opentime;
	private String closetime;
	private String shopDetail;

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getShopInfoName() {
		return shopInfoName;
	}

	public void setShopInfoName(String shopInfoName) {
		this.shopInfoName = shopInfoName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public void setShopDetail(String shopDetail) {
		this.shopDetail = shopDetail;
	}
}
