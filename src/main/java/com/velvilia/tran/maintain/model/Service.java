/*
 * Serializable service item: its id, type and name, a checked flag, and the labour fee that
 * AckListServicePayAdapter formats to two decimals.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 服务项目
 */
public class Service implements Serializable {

    private long serviceID; // 服务ID
    private long serviceType; // 服务类型
    private String serviceName; // 服务名称
    /**
     * Selection state kept on the model itself; it defaults to false and is serialized with the
     * rest of the fields.
     */
    private boolean checked; // 是否勾选
    /**
     * A double, so a sum of several fees can carry rounding error until it is formatted.
     */
    private double workPrice; // 工时费

    public long getServiceID() {
        return serviceID;
    }

    public void setServiceID(long serviceID) {
        this.serviceID = serviceID;
    }

    public long getServiceType() {
        return serviceType;
    }

    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getWorkPrice() {
        return workPrice;
    }

    public void setWorkPrice(double workPrice) {
        this.workPrice = workPrice;
    }
}
