/*
 * Serializable item for one page or menu row. sort tells which case it is, and MenuAdapter reads
 * getVehicle only for sort 0. Serializing an item also serializes its vehicle, driver and weather,
 * so each of them that is non-null must itself be Serializable.
 */
package com.velvilia.tran.breakHandle.model;

import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.Vehicle;
import java.io.Serializable;

/**
 * 一页或一个菜单项: sort 0 车辆, 1 驾驶证, 2 添加车辆, 3 添加驾驶证, 4 未绑定
 */
public class VehicleAndDriver implements Serializable {

	/**
	 * Defaults to 0, the vehicle case, when never set.
	 */
	private int sort;
	private Vehicle vehicle;
	private Driver driver;
	private Weather weather;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}
}
