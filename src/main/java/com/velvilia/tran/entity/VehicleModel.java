/*
 * Serializable holder describing one vehicle's configuration: userName, plate fields, and numeric
 * id plus display name (and for some a value) for brand, series, pqID/pl, nk, bsx and model. Every
 * field is a plain getter/setter slot with no checks. Int ids read 0 and Strings read null until
 * set. toString renders every field for logging.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class VehicleModel implements Serializable {
    /**
     * A primitive int, so an unassigned record reports 0 rather than null.
     */
    private int id;
    private String userName;
    private String hphm;
    private String hpzl;//号牌种类
    private int brandID;//品牌的id
    private String brandName;
    /**
     * letter and brandLogo are stored next to brandID/brandName, but nothing here checks that they
     * belong to the same brand.
     */
    private String letter;
    private String brandLogo;
    private int seriesID;//车系的id
    private String seriesName;
    private String technology;
    /**
     * vinNo is a free String; no length or character check is applied.
     */
    private String vinNo;
    /**
     * pqID is grouped with plName and plValue; the accessors keep these exact names, so callers
     * pair getPqID with getPlName and getPlValue.
     */
    private int pqID;//进气量编号
    private String plName;//进气量的名字
    private String plValue;
    private int nkID;
    private String nkName;
    private String nkValue;
    private int bsxID;//变速箱编号
    private String bsxName;
    private String bsxValue;
    private int modelID;//车型id
    private String modelName;//车型的名称
    /**
     * mileage and sltime are Strings, so no unit or date format is enforced; parsing is left to
     * callers.
     */
    private String mileage;
    private String sltime;
    /**
     * Neither int status is given a meaning in this class; unset, both read 0.
     */
    private int vehicleStatus;
    private int defaultStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public int getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(int seriesID) {
        this.seriesID = seriesID;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getVinNo() {
        return vinNo;
    }

    public void setVinNo(String vinNo) {
        this.vinNo = vinNo;
    }

    public int getPqID() {
        return pqID;
    }

    public void setPqID(int pqID) {
        this.pqID = pqID;
    }

    public String getPlName() {
        return plName;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public String getPlValue() {
        return plValue;
    }

    public void setPlValue(String plValue) {
        this.plValue = plValue;
    }

    public int getNkID() {
        return nkID;
    }

    public void setNkID(int nkID) {
        this.nkID = nkID;
    }

    public String getNkName() {
        return nkName;
    }

    public void setNkName(String nkName) {
        this.nkName = nkName;
    }

    public String getNkValue() {
        return nkValue;
    }

    public void setNkValue(String nkValue) {
        this.nkValue = nkValue;
    }

    public int getBsxID() {
        return bsxID;
    }

    public void setBsxID(int bsxID) {
        this.bsxID = bsxID;
    }

    public String getBsxName() {
        return bsxName;
    }

    public void setBsxName(String bsxName) {
        this.bsxName = bsxName;
    }

    public String getBsxValue() {
        return bsxValue;
    }

    public void setBsxValue(String bsxValue) {
        this.bsxValue = bsxValue;
    }

    public int getModelID() {
        return modelID;
    }

    public void setModelID(int modelID) {
        this.modelID = modelID;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getSltime() {
        return sltime;
    }

    public void setSltime(String sltime) {
        this.sltime = sltime;
    }

    public int getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(int vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(int defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    /**
     * Builds a one-line dump of all 27 fields in declaration order. String fields are wrapped in
     * single quotes and int fields are not, so a fresh object prints hphm='null' but brandID=0.
     * Values are concatenated without escaping.
     */
    @Override
    public String toString() {
        return "VehicleModel{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", hphm='" + hphm + '\'' +
                ", hpzl='" + hpzl + '\'' +
                ", brandID=" + brandID +
                ", brandName='" + brandName + '\'' +
                ", letter='" + letter + '\'' +
                ", brandLogo='" + brandLogo + '\'' +
                ", seriesID=" + seriesID +
                ", seriesName='" + seriesName + '\'' +
                ", technology='" + technology + '\'' +
                ", vinNo='" + vinNo + '\'' +
                ", pqID=" + pqID +
                ", plName='" + plName + '\'' +
                ", plValue='" + plValue + '\'' +
                ", nkID=" + nkID +
                ", nkName='" + nkName + '\'' +
                ", nkValue='" + nkValue + '\'' +
                ", bsxID=" + bsxID +
                ", bsxName='" + bsxName + '\'' +
                ", bsxValue='" + bsxValue + '\'' +
                ", modelID=" + modelID +
                ", modelName='" + modelName + '\'' +
                ", mileage='" + mileage + '\'' +
                ", sltime='" + sltime + '\'' +
                ", vehicleStatus=" + vehicleStatus +
                ", defaultStatus=" + defaultStatus +
                '}';
    }
}
