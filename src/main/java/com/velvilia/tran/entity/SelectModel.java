/*
 * Holds one choice of a selection control as a serializable bean: a display name, the value it
 * stands for and a selected flag. Each field has its own getter and setter.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 选择框的一项：名称、取值和是否选中。
 */
public class SelectModel implements Serializable {
	private String selectName;
	private String value;
	private boolean areSelected;

	public String getSelectName() {
		return selectName;
	}

	public void setSelectName(String selectName) {
		this.selectName = selectName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isAreSelected() {
		return areSelected;
	}

	public void setAreSelected(boolean areSelected) {
		this.areSelected = areSelected;
	}
}
