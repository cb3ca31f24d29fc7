/*
 * Holds one brand entry as three Strings (id, initial and name), each with a getter and a setter
 * and no checks.
 */
package com.velvilia.tran.entity;

/**
 * 估价品牌列表的一项。
 */
public class AllBrand {
	private String id;
	private String initial;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
