/*
 * Mutable bean for one city and its province in the valuation region list.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 估价地区的一个城市及其所属省。
 */
public class Datas implements Serializable {
	private String cityId;
	private String cityName;
	/**
	 * An int, like Provs.provId, so a city's province is found with ==. cityId is a String and
	 * needs equals.
	 */
	private int provId;
	private String provName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getProvId() {
		return provId;
	}

	public void setProvId(int provId) {
		this.provId = provId;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}
}
