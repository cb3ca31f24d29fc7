/*
 * Serializable store record: identity, names, address, distance, logo, two phone numbers, rating,
 * positive rate, order count and coordinates. Every field is a string, including the numeric ones.
 * Sorting or comparing by distance or rating therefore needs parsing first.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 门店
 */
public class Busines implements Serializable {

    /**
     * businesID and businesName sit beside a separate name field; the class keeps both and does
     * not keep them in step.
     */
    private String businesID; // 门店ID
    private String businesName; // 门店名称
    private String name;
    private String address; // 地址
    private String distance; // 距离
    private String businesLogo; // 门店图片
    private String phone; // 电话
    private String telno; // 手机
    /**
     * Rating, positive rate and order count are strings, so a value may be empty where a number is
     * expected.
     */
    private String level; // 评分
    private String hpl; // 好评率
    private String ddl; // 订单量
    /**
     * Both coordinates are held in one string; the class does not split or validate it.
     */
    private String jwd; // 经纬度

    public String getBusinesID() {
        return businesID;
    }

    public void setBusinesID(String businesID) {
        this.businesID = businesID;
    }

    public String getBusinesName() {
        return businesName;
    }

    public void setBusinesName(String businesName) {
        this.businesName = businesName;
    }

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBusinesLogo() {
        return businesLogo;
    }

    public void setBusinesLogo(String businesLogo) {
        this.businesLogo = businesLogo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHpl() {
        return hpl;
    }

    public void setHpl(String hpl) {
        this.hpl = hpl;
    }

    public String getDdl() {
        return ddl;
    }

    public void setDdl(String ddl) {
        this.ddl = ddl;
    }

    public String getJwd() {
        return jwd;
    }

    public void setJwd(String jwd) {
        this.jwd = jwd;
    }
}
