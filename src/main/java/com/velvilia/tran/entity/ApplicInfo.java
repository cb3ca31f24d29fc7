/*
 * Holds one applicant's name, ID number, mobile and email as plain strings with get/set pairs and
 * no checks. InsuredInfo and OwnerInfo have the same four-part shape under different field names.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 投保人信息。
 */
public class ApplicInfo implements Serializable {
	/**
	 * Every field starts as null, and the setters store any value unchanged, null included.
	 */
	private String applicantName;
	private String applicantIdNo;
	private String applicantMobile;
	private String applicantEmail;

	public String getApplicantName() {
		return applicantName;
	}

	public void setApplicantName(String applicantName) {
		this.applicantName = applicantName;
	}

	public String getApplicantIdNo() {
		return applicantIdNo;
	}

	public void setApplicantIdNo(String applicantIdNo) {
		this.applicantIdNo = applicantIdNo;
	}

	public String getApplicantMobile() {
		return applicantMobile;
	}

	public void setApplicantMobile(String applicantMobile) {
		this.applicantMobile = applicantMobile;
	}

	public String getApplicantEmail() {
		return applicantEmail;
	}

	public void setApplicantEmail(String applicantEmail) {
		this.applicantEmail = applicantEmail;
	}
}
