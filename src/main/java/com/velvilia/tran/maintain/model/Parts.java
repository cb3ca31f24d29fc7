/*
 * Serializable spare-part record holding several groups of data: the part's brand and group, and
 * its own id, name and two prices. It also holds quality, volume and weight text, the supplying
 * channel merchant, and a picture URL. Finally it records the service the part belongs to, a
 * quantity, and a flag for its swipe menu. Values pass through plain accessors unchanged;
 * componentNum is the only field with a non-zero default.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 配件；数量默认为 1（解析配件时不设数量）
 */
public class Parts implements Serializable {

    private long brandID; // 品牌ID
    private String brandName; // 品牌名称
    /**
     * The group fields sit beside the brand fields. GroupAdapter lists parts by brandName, so
     * several parts of one brand appear as several rows.
     */
    private long groupid; // 分组ID
    private String groupname; // 分组名称
    private long partsID; // 配件ID
    private String partsName; // 配件名称
    /**
     * Two prices are kept side by side; this class does not decide which one is charged.
     */
    private double price; // 价格
    private double merPrice; // 商家价格
    private String quality;
    private String volume;
    private String weight;
    /**
     * merid and the three channel fields describe the supplying merchant; they are set
     * independently and not checked against each other.
     */
    private long merid; // 渠道商ID
    private String channelAd;
    private String channelName;
    private String channelPhone;
    private String pictureURL; // 图片地址
    /**
     * serviceID refers to a Service by id. serviceName is held separately and is not looked up
     * from that Service.
     */
    private long serviceID; // 所属服务ID
    private String serviceName; // 所属服务名称
    /**
     * Defaults to 1, so a part built without a quantity counts once. For example, price 45.5 with
     * componentNum 2 gives 91.0 when a caller multiplies the two.
     */
    private int componentNum = 1; // 数量
    /**
     * UI state for this row's swipe menu; it is not transient, so it is serialized with the data.
     */
    private boolean isOpen; // 滑动菜单是否打开

    public long getBrandID() {
        return brandID;
    }

    public void setBrandID(long brandID) {
        this.brandID = brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public long getPartsID() {
        return partsID;
    }

    public void setPartsID(long partsID) {
        this.partsID = partsID;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMerPrice() {
        return merPrice;
    }

    public void setMerPrice(double merPrice) {
        this.merPrice = merPrice;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public long getMerid() {
        return merid;
    }

    public void setMerid(long merid) {
        this.merid = merid;
    }

    public String getChannelAd() {
        return channelAd;
    }

    public void setChannelAd(String channelAd) {
        this.channelAd = channelAd;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelPhone() {
        return channelPhone;
    }

    public void setChannelPhone(String channelPhone) {
        this.channelPhone = channelPhone;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public long getServiceID() {
        return serviceID;
    }

    public void setServiceID(long serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getComponentNum() {
        return componentNum;
    }

    public void setComponentNum(int componentNum) {
        this.componentNum = componentNum;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
