/*
 * Serializable holder for one location fix: coordinates, accuracy, time, and the address split
 * into country, province, city, district, road and two codes. Only latitude, longitude, city and
 * cityCode have getters; the other fields can only be set.
 */
package com.velvilia.tran.location;

import java.io.Serializable;

/**
 * 定位结果
 */
public class LocationModel implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int locationType;
	/**
	 * Coordinates are stored exactly as given; no range check is made.
	 */
	private double latitude;
	private double longitude;
	private float accuracy;
	/**
	 * Kept as text; this class applies no format to it.
	 */
	private String locationTime;
	private String address;
	private String country;
	private String province;
	private String city;
	private String district;
	private String road;
	private String cityCode;
	private String adCode;

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
