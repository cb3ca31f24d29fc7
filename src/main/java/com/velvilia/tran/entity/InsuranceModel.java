/*
 * Mutable serializable pair of an insurance name and its price.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 险种及其报价。
 */
public class InsuranceModel implements Serializable {
	private String insuranceName;
	/**
	 * The price is text, so parse it before adding quotes together.
	 */
	private String insurancePrice;

	public String getInsuranceName() {
		return insuranceName;
	}

	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public String getInsurancePrice() {
		return insurancePrice;
	}

	public void setInsurancePrice(String insurancePrice) {
		this.insurancePrice = insurancePrice;
	}
}
