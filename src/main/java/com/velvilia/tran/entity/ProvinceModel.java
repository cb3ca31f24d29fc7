/*
 * Mutable bean for one entry in a city picker: city name, cityCode, adCode and cityLetter, all
 * Strings with get/set pairs.
 */
package com.velvilia.tran.entity;

/**
 * 城市选择列表的一项。
 */
public class ProvinceModel {
	private String cityName;
	private String cityCode;
	/**
	 * cityCode and adCode are separate fields. Setting one leaves the other unchanged.
	 */
	private String adCode;
	private String cityLetter;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getCityLetter() {
		return cityLetter;
	}

	public void setCityLetter(String cityLetter) {
		this.cityLetter = cityLetter;
	}
}
