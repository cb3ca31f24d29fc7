/*
 * Mutable bean for one series in the valuation car list: brand id and name, group name, and series
 * id and name.
 */
package com.velvilia.tran.entity;

/**
 * 估价车系列表的一项。
 */
public class CarSeries {
	private int brandId;
	private String brandName;
	private String seriesGroupName;
	/**
	 * A String here, whereas CarModel holds seriesId as an int. Convert one of them before
	 * matching.
	 */
	private String seriesId;
	private String seriesName;

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setSeriesGroupName(String seriesGroupName) {
		this.seriesGroupName = seriesGroupName;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
}
