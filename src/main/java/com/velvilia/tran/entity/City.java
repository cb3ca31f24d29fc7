/*
 * Mutable serializable bean for one city row: an int id plus the cname, ccode and cpid strings.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 城市表 city 的一行。
 */
public class City implements Serializable {
	private int id;
	private String cname;
	private String ccode;
	/**
	 * Only id is numeric. The three strings stay null until they are set.
	 */
	private String cpid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}
}
