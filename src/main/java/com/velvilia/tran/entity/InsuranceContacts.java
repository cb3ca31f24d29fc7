/*
 * Mutable serializable bean for one insurance contact. It holds a name, sfzhm, mobile and email, a
 * name and code each for province, city and county, and a street address. The no-argument
 * constructor leaves every field null, and the copy constructor makes an independent duplicate.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 投保联系人（被保人、投保人、车主、收件人）：姓名、证件、电话、邮箱和地址。
 */
public class InsuranceContacts implements Serializable {
	/**
	 * A field added to this class must also be copied in the copy constructor, or copies will
	 * leave it null.
	 */
	private String name;
	private String sfzhm;
	private String mobile;
	private String email;
	/**
	 * Each name and code pair is set separately, and nothing keeps provinceName matching
	 * provinceCode. Set both together.
	 */
	private String provinceName;
	private String provinceCode;
	private String cityName;
	private String cityCode;
	private String countyName;
	private String countyCode;
	private String address;

	public InsuranceContacts() {
	}

	/** A copy, so that each form of PurchaseInsurance keeps its own contact. */
	public InsuranceContacts(InsuranceContacts other) {
		// Copies field by field. Strings are immutable, so sharing them is enough for the two
		// objects to change independently afterwards. Passing null throws NullPointerException at
		// the first read of other.
		name = other.name;
		sfzhm = other.sfzhm;
		mobile = other.mobile;
		email = other.email;
		provinceName = other.provinceName;
		provinceCode = other.provinceCode;
		cityName = other.cityName;
		cityCode = other.cityCode;
		countyName = other.countyName;
		countyCode = other.countyCode;
		address = other.address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSfzhm() {
		return sfzhm;
	}

	public void setSfzhm(String sfzhm) {
		this.sfzhm = sfzhm;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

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

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getCountyCode() {
		return countyCode;
	}

	public void setCountyCode(String countyCode) {
		this.countyCode = countyCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
