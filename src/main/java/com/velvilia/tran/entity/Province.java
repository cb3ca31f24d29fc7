/*
 * Mutable serializable pair of a region name and its code. Both are Strings and start null.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 省、市、区县：名称和编码。
 */
public class Province implements Serializable {
	private String provinceName;
	/**
	 * Compare codes with equals, not ==, because they are Strings.
	 */
	private String provinceCode;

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
}
