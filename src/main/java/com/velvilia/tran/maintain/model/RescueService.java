/*
 * Immutable pair of an insurer name and its rescue phone number, both set once in the constructor
 * and only read afterwards.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 救援服务电话
 */
public class RescueService implements Serializable {

    private String name; // 保险公司
    private String tell; // 救援电话

    public RescueService(String name, String tell) {
        this.name = name;
        this.tell = tell;
    }

    public String getName() {
        return name;
    }

    public String getTell() {
        return tell;
    }
}
