/*
 * Serializable store record with a name, an address and one jwd string. Nothing here parses or
 * checks jwd, so its format is left to the code that reads it.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 地图上显示的门店
 */
public class Storeinfo implements Serializable {

    private String name;
    private String address;
    private String jwd; // 经纬度

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJwd() {
        return jwd;
    }

    public void setJwd(String jwd) {
        this.jwd = jwd;
    }
}
