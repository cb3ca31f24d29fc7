/*
 * Plain serializable holder for one vehicle record. Every field has a matching getter and setter
 * with no validation, defaults or derived values. Int fields (id, isbinding, isupdate) read 0
 * until set, and String fields read null. Implementing Serializable lets an instance be written
 * with Java serialization, for example placed in an Android Bundle with putSerializable.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class VehicleAll implements Serializable {
    /**
     * id is a primitive int, so a record that never had setId called reports 0 rather than null.
     */
    private int id;
    private String hpzl;
    private String hpzlname;
    private String hphm;
    private String clsbdh;
    private String clpp1;
    private String vehicletypename;

    private String vehiclepic;
    private String vehiclestatus;
    /**
     * Like the other String fields, these values are stored exactly as given; no date or other
     * format is checked or parsed here.
     */
    private String yxqz;
    private String bxzzrq;
    private String njsj;

    private String ccdjrq;
    private String vehiclegxsj;
    private String clzt;
    private String sfzhm;
    private String clsyr;
    /**
     * isbinding and isupdate are ints, so they can never be null; an unset value reads as 0, the
     * same as an explicit 0.
     */
    private int isbinding;
    private int isupdate;

    /**
     * createTime is declared below its accessors, which Java allows; the value is stored and
     * returned unchanged.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String createTime;

    /**
     * 违法数量
     */
    private String wfs;

    /**
     * 防控数量
     */
    private String fks;

    /**
     * 缴费数量
     */
    private String jfs;

    /**
     * 线下找回数量
     */
    private String zhaohui;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public String getHpzlname() {
        return hpzlname;
    }

    public void setHpzlname(String hpzlname) {
        this.hpzlname = hpzlname;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getClsbdh() {
        return clsbdh;
    }

    public void setClsbdh(String clsbdh) {
        this.clsbdh = clsbdh;
    }

    public String getClpp1() {
        return clpp1;
    }

    public void setClpp1(String clpp1) {
        this.clpp1 = clpp1;
    }

    public String getVehicletypename() {
        return vehicletypename;
    }

    public void setVehicletypename(String vehicletypename) {
        this.vehicletypename = vehicletypename;
    }

    public String getVehiclepic() {
        return vehiclepic;
    }

    public void setVehiclepic(String vehiclepic) {
        this.vehiclepic = vehiclepic;
    }

    public String getVehiclestatus() {
        return vehiclestatus;
    }

    public void setVehiclestatus(String vehiclestatus) {
        this.vehiclestatus = vehiclestatus;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getBxzzrq() {
        return bxzzrq;
    }

    public void setBxzzrq(String bxzzrq) {
        this.bxzzrq = bxzzrq;
    }

    public String getCcdjrq() {
        return ccdjrq;
    }

    public void setCcdjrq(String ccdjrq) {
        this.ccdjrq = ccdjrq;
    }

    public String getVehiclegxsj() {
        return vehiclegxsj;
    }

    public void setVehiclegxsj(String vehiclegxsj) {
        this.vehiclegxsj = vehiclegxsj;
    }

    public String getClzt() {
        return clzt;
    }

    public void setClzt(String clzt) {
        this.clzt = clzt;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getClsyr() {
        return clsyr;
    }

    public void setClsyr(String clsyr) {
        this.clsyr = clsyr;
    }

    public int getIsbinding() {
        return isbinding;
    }

    public void setIsbinding(int isbinding) {
        this.isbinding = isbinding;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    /**
     * The four count fields are kept as Strings, so callers must parse them before doing
     * arithmetic, and a missing count is null, not 0.
     */
    public String getWfs() {
        return wfs;
    }

    public void setWfs(String wfs) {
        this.wfs = wfs;
    }

    public String getFks() {
        return fks;
    }

    public void setFks(String fks) {
        this.fks = fks;
    }

    public String getJfs() {
        return jfs;
    }

    public void setJfs(String jfs) {
        this.jfs = jfs;
    }

    public String getZhaohui() {
        return zhaohui;
    }

    public void setZhaohui(String zhaohui) {
        this.zhaohui = zhaohui;
    }

    public String getNjsj() {
        return njsj;
    }

    public void setNjsj(String njsj) {
        this.njsj = njsj;
    }
}
