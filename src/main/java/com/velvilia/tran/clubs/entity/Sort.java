/*
 * Serializable holder for one data-dictionary entry: a numeric id plus five string fields, each
 * reached through a plain getter and setter with no checks.
 */
package com.velvilia.tran.clubs.entity;

import java.io.Serializable;

/**
 * 数据字典实体类
 */
public class Sort implements Serializable{

	/**
	 * Boxed Integer, so an id that was never set reads back as null rather than 0.
	 */
	private Integer id;
	private String sortid;
	private String dname;
	private String dtype;
	private String special;
	private String dimgurl;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getDimgurl() {
		return dimgurl;
	}

	public void setDimgurl(String dimgurl) {
		this.dimgurl = dimgurl;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

}
