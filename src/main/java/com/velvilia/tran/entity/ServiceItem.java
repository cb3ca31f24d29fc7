/*
 * Serializable bean for one service item of a package, filled through setters. PackageListAdapter
 * reads the name and price when it lists a package, and the checked flag can be set and read by
 * callers.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 套餐中的服务项目。
 */
public class ServiceItem implements Serializable {
	private int forType;
	private int itemId;
	private String itemName;
	private String itemDesc;
	/**
	 * The price is kept as text. PackageListAdapter shows it as given with a unit suffix appended
	 * and never parses it.
	 */
	private String price;
	private boolean checked;

	public void setForType(int forType) {
		this.forType = forType;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
