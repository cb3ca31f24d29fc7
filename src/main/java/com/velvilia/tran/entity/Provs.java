/*
 * Mutable serializable bean for one province in the valuation region list, holding its name and an
 * int id. Datas refers to a province by the same int provId.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 估价地区的一个省。
 */
public class Provs implements Serializable {
	private String provName;
	private int provId;

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public int getProvId() {
		return provId;
	}

	public void setProvId(int provId) {
		this.provId = provId;
	}
}
