/*
 * Holds an owner's name, ID number, mobile and email as strings. It matches ApplicInfo and
 * InsuredInfo under owner-prefixed names.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 车主信息。
 */
public class OwnerInfo implements Serializable {
	/**
	 * All four fields start null, and the setters store any value, null included, without checks.
	 */
	private String ownerName;
	private String ownerIdNo;
	private String ownerMobile;
	private String ownerEmail;

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerIdNo() {
		return ownerIdNo;
	}

	public void setOwnerIdNo(String ownerIdNo) {
		this.ownerIdNo = ownerIdNo;
	}

	public String getOwnerMobile() {
		return ownerMobile;
	}

	public void setOwnerMobile(String ownerMobile) {
		this.ownerMobile = ownerMobile;
	}

	public String getOwnerEmail() {
		return ownerEmail;
	}

	public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}
}
