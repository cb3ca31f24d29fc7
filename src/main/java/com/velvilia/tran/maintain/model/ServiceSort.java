/*
 * Serializable tile for the home service grid: a display name, a drawable resource id, and an
 * integer click code that tells the tiles apart.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 首页服务分类格子：名称、图片资源、点击编号（OnclickService）
 */
public class ServiceSort implements Serializable {

    /**
     * The click code values are not defined in this class.
     */
    private int chickID; // 点击编号
    private String name;
    private int picID; // 图片资源ID

    public int getChickID() {
        return chickID;
    }

    public void setChickID(int chickID) {
        this.chickID = chickID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicID() {
        return picID;
    }

    public void setPicID(int picID) {
        this.picID = picID;
    }
}
