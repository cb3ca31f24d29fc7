/*
 * Holds an insured person's name, ID number, mobile and email as strings with get/set pairs. It
 * mirrors ApplicInfo and OwnerInfo field for field, under insured-prefixed names.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 被保人信息。
 */
public class InsuredInfo implements Serializable {
	/**
	 * The setters store whatever they are given, null included, without checking the format.
	 */
	private String insuredName;
	private String insuredIdNo;
	private String insuredMobile;
	private String insuredEmail;

	public String getInsuredName() {
		return insuredName;
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}

	public String getInsuredIdNo() {
		return insuredIdNo;
	}

	public void setInsuredIdNo(String insuredIdNo) {
		this.insuredIdNo = insuredIdNo;
	}

	public String getInsuredMobile() {
		return insuredMobile;
	}

	public void setInsuredMobile(String insuredMobile) {
		this.insuredMobile = insuredMobile;
	}

	public String getInsuredEmail() {
		return insuredEmail;
	}

	public void setInsuredEmail(String insuredEmail) {
		this.insuredEmail = insuredEmail;
	}
}
