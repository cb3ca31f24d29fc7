/*
 * Holds a vehicle's details as seven String fields with getters and setters.
 * ResolveData.getVehicleInfo reads every field to build the vehicleInfo object of the order JSON.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

public class VehicleInfo implements Serializable{

    private String licenseCode;     // 车牌号
    private String carName;// 品牌
    /**
     * ResolveData writes this value without quotes, so it must hold numeric text: "123" becomes
     * the JSON number 123.
     */
    private String carModelId;      // 车型
    private String carModelName; // 款式
    private String clsbdh; // 车架号
    private String runTime;//上牌时间
    /**
     * ResolveData also writes this without quotes, so "12000" is sent as the number 12000.
     */
    private String travelMileage;//行驶里程
    public String getLicenseCode() {
        return licenseCode;
    }

    public void setLicenseCode(String licenseCode) {
        this.licenseCode = licenseCode;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getClsbdh() {
        return clsbdh;
    }

    public void setClsbdh(String clsbdh) {
        this.clsbdh = clsbdh;
    }

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	/**
	 * @return the travelMileage
	 */
	public String getTravelMileage() {
		return travelMileage;
	}

	/**
	 * @param travelMileage the travelMileage to set
	 */
	public void setTravelMileage(String travelMileage) {
		this.travelMileage = travelMileage;
	}

 
}
