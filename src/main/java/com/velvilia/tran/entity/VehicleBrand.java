/*
 * Serializable holder for one brand entry: a key/value pair plus vehicleFgwCode and seats. All
 * four are Strings returned as set and null until assigned, and seats is never parsed into a
 * number.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class VehicleBrand implements Serializable {
    private String key;
    private String vehicleFgwCode;
    private String value;
    private String seats;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVehicleFgwCode() {
        return vehicleFgwCode;
    }

    public void setVehicleFgwCode(String vehicleFgwCode) {
        this.vehicleFgwCode = vehicleFgwCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }
}
