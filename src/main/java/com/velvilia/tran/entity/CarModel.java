/*
 * Mutable bean for one model in the valuation list. It gives brand, series and model ids and
 * names, a price and a lite string. Unlike most entities in this package, it does not implement
 * Serializable.
 */
package com.velvilia.tran.entity;

/**
 * 估价车型列表的一项。
 */
public class CarModel {
	private String seriesName;
	/**
	 * modelId is a String while brandId and seriesId are ints. Compare modelId with equals and the
	 * two ints with ==.
	 */
	private String modelId;
	private int brandId;
	private String seriesGroupName;
	private double price;
	private String modelName;
	private String lite;
	private String brandName;
	private int seriesId;

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public void setSeriesGroupName(String seriesGroupName) {
		this.seriesGroupName = seriesGroupName;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setLite(String lite) {
		this.lite = lite;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}
}
