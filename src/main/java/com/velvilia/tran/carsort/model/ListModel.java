/*
 * Plain mutable holder for one picker row: an int id plus name, sort, picture and vin strings,
 * with no validation. Until set, modelID is 0 and the strings are null.
 */
package com.velvilia.tran.carsort.model;

/**
 * 选车型列表（品牌、车系、排量、年款、车型）的一项。
 */
public class ListModel {
	private int modelID;
	private String modelName;
	private String modelSort;
	private String modelPic;
	private String vin;

	public int getModelID() {
		return modelID;
	}

	public void setModelID(int modelID) {
		this.modelID = modelID;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelSort() {
		return modelSort;
	}

	public void setModelSort(String modelSort) {
		this.modelSort = modelSort;
	}

	public String getModelPic() {
		return modelPic;
	}

	public void setModelPic(String modelPic) {
		this.modelPic = modelPic;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
}
