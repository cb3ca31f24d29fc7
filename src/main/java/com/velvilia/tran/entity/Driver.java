/*
 * Carries one driver record as a serializable bean of mostly string fields, each read and written
 * through a plain getter and setter pair, with a toString that lists every field.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class Driver implements Serializable {
    /**
     * Stored as a primitive, so it reads 0 until set, while the accessors use Integer: the getter
     * boxes the value, and passing null to setId throws a NullPointerException on unboxing.
     */
    private int id;
    private String driversfzmhm;//身份证明号码
    private String dabh;//档案编号
    private String xm;//姓名
    private String driverstatus;//驾驶证发证状态
    /**
     * Kept as a String like every other value here, not as a number, so any arithmetic on it needs
     * parsing first.
     */
    private String ljjf;//累计记分
    private String zjcx;//准驾车型
    private String yxqz;//有效期止
    private String zxbh;
    private String drivergxsj;//更新时间
    private String djzsxxdz;//地址
    private String driverzt;//驾驶证状态

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDriversfzmhm() {
        return driversfzmhm;
    }

    public void setDriversfzmhm(String driversfzmhm) {
        this.driversfzmhm = driversfzmhm;
    }

    public String getDabh() {
        return dabh;
    }

    public void setDabh(String dabh) {
        this.dabh = dabh;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getDriverstatus() {
        return driverstatus;
    }

    public void setDriverstatus(String driverstatus) {
        this.driverstatus = driverstatus;
    }

    public String getLjjf() {
        return ljjf;
    }

    public void setLjjf(String ljjf) {
        this.ljjf = ljjf;
    }

    public String getZjcx() {
        return zjcx;
    }

    public void setZjcx(String zjcx) {
        this.zjcx = zjcx;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getZxbh() {
        return zxbh;
    }

    public void setZxbh(String zxbh) {
        this.zxbh = zxbh;
    }

    public String getDrivergxsj() {
        return drivergxsj;
    }

    public void setDrivergxsj(String drivergxsj) {
        this.drivergxsj = drivergxsj;
    }

    public String getDjzsxxdz() {
        return djzsxxdz;
    }

    public void setDjzsxxdz(String djzsxxdz) {
        this.djzsxxdz = djzsxxdz;
    }

    public String getDriverzt() {
        return driverzt;
    }

    public void setDriverzt(String driverzt) {
        this.driverzt = driverzt;
    }

    /**
     * Strings print in single quotes and id bare, and a null field prints as 'null', so a Driver
     * with only id 7 set gives Driver{id=7, driversfzmhm='null', dabh='null', ...}; the output
     * also includes every identity and address field in full.
     */
    @Override
    public String toString() {
        return "Driver{" +
                "id=" + id +
                ", driversfzmhm='" + driversfzmhm + '\'' +
                ", dabh='" + dabh + '\'' +
                ", xm='" + xm + '\'' +
                ", driverstatus='" + driverstatus + '\'' +
                ", ljjf='" + ljjf + '\'' +
                ", zjcx='" + zjcx + '\'' +
                ", yxqz='" + yxqz + '\'' +
                ", zxbh='" + zxbh + '\'' +
                ", drivergxsj='" + drivergxsj + '\'' +
                ", djzsxxdz='" + djzsxxdz + '\'' +
                ", driverzt='" + driverzt + '\'' +
                '}';
    }
}
