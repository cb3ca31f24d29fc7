/*
 * Serializable pair of a service range name and its types text, which ServiceRangeAdapter shows as
 * the two lines of each row.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 门店服务范围
 */
public class ServiceRange implements Serializable {

    private String name;
    private String types;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
