/*
 * Holds one serializable entry with an Integer id and five string fields, each behind a plain
 * getter and setter.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class Sort implements Serializable {
    /**
     * A boxed Integer, so unlike the int ids in the other entities it stays null until set and may
     * be set back to null.
     */
    private Integer id;
    private String sortid;//标识
    private String dname;//板块名称
    private String dimgurl;//板块图标地址
    private String dtype;//板块分类
    /**
     * No code here reads special or any other field, so nothing limits their values.
     */
    private String special;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDimgurl() {
        return dimgurl;
    }

    public void setDimgurl(String dimgurl) {
        this.dimgurl = dimgurl;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }
}
