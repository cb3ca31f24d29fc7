/*
 * Mutable serializable bean for one recall row. id and recallid are ints; vin, brand, cartype,
 * dealway, method, period, reason and result are text.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 召回表 recall 的一行。
 */
public class Recall implements Serializable {
	/**
	 * id and recallid are separate ints, and both read 0 until set.
	 */
	private int id;
	private int recallid;
	/**
	 * Kept exactly as given. Nothing here trims it or changes its case, so lookups by vin must
	 * match case and spacing.
	 */
	private String vin;
	private String brand;
	private String cartype;
	private String dealway;
	private String method;
	/**
	 * period is free text, not a date range, so it cannot be compared as dates without parsing.
	 */
	private String period;
	private String reason;
	private String result;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRecallid(int recallid) {
		this.recallid = recallid;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getDealway() {
		return dealway;
	}

	public void setDealway(String dealway) {
		this.dealway = dealway;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
