/*
 * Mutable bean for where a policy is delivered: recipient name and mobile; province, city and
 * town; a detailed address; and a separate insuredaddresseeDetails string.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 保单配送信息。
 */
public class DeliverInfo implements Serializable {
	private String addresseeName;
	private String addresseeMobile;
	/**
	 * Province, city and town are independent strings. Nothing here keeps them consistent with
	 * each other or with addresseeDetails.
	 */
	private String addresseeProvince;
	private String addresseeCity;
	private String addresseeTown;
	private String addresseeDetails;
	/**
	 * Separate from addresseeDetails. Setting one leaves the other unchanged, so callers must fill
	 * both if both are read.
	 */
	private String insuredaddresseeDetails;

	public String getAddresseeName() {
		return addresseeName;
	}

	public void setAddresseeName(String addresseeName) {
		this.addresseeName = addresseeName;
	}

	public String getAddresseeMobile() {
		return addresseeMobile;
	}

	public void setAddresseeMobile(String addresseeMobile) {
		this.addresseeMobile = addresseeMobile;
	}

	public void setAddresseeProvince(String addresseeProvince) {
		this.addresseeProvince = addresseeProvince;
	}

	public void setAddresseeCity(String addresseeCity) {
		this.addresseeCity = addresseeCity;
	}

	public void setAddresseeTown(String addresseeTown) {
		this.addresseeTown = addresseeTown;
	}

	public String getAddresseeDetails() {
		return addresseeDetails;
	}

	public void setAddresseeDetails(String addresseeDetails) {
		this.addresseeDetails = addresseeDetails;
	}

	public String getInsuredaddresseeDetails() {
		return insuredaddresseeDetails;
	}

	public void setInsuredaddresseeDetails(String insuredaddresseeDetails) {
		this.insuredaddresseeDetails = insuredaddresseeDetails;
	}
}
