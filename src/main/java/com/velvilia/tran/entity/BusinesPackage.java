/*
 * Mutable bean for one package offered on a maintenance order. It holds a name, a price, detail
 * text, a numeric type and id, a list of ServiceItem entries, and two flags, checked and optional.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 保养订单的套餐。
 */
public class BusinesPackage implements Serializable {
	private String packageName;
	private String packagePrice;
	private String packageDetail;
	private int packageType;
	private int packageId;
	/**
	 * The getter returns this same list object, so changes made through it show up in the package.
	 * The field stays null until it is set.
	 */
	private List<ServiceItem> itemList;
	private boolean checked;
	/**
	 * Defaults to false; this class has no setter for it.
	 */
	private boolean optional;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackagePrice(String packagePrice) {
		this.packagePrice = packagePrice;
	}

	public String getPackageDetail() {
		return packageDetail;
	}

	public void setPackageDetail(String packageDetail) {
		this.packageDetail = packageDetail;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public List<ServiceItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<ServiceItem> itemList) {
		this.itemList = itemList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isOptional() {
		return optional;
	}
}
