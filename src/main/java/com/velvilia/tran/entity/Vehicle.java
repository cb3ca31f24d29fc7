/*
 * Carries one vehicle record as a serializable bean: plate, frame, brand, dates and status as
 * strings, and four int fields for the id and three flags, each behind a plain getter and setter,
 * with a toString that lists every field. Dates such as yxqz, bxzzrq, ccdjrq, vehiclegxsj and
 * bdTime are kept as text, so no format or order among them is enforced here.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class Vehicle implements Serializable {
    /**
     * Primitive id, so it is 0 until set; the accessors use int too, so unlike Driver no null can
     * be passed in.
     */
    private int id;
    /**
     * hpzl and hpzlname are separate fields, and setting one does not change the other, so a
     * caller that changes the plate type must set both.
     */
    private String   hpzl;//号牌种类
    private String   hpzlname;//号牌种类名称
    private String   hphm;//号牌号码
    private String   clsbdh;//车架号
    private String   clpp1;//车辆品牌名称
    private String vehicletypename;//车辆品牌类型
    private String vehiclepic;//车辆图片
    /**
     * Likewise vehiclestatus is a stored name apart from the clzt value; the class does not derive
     * one from the other.
     */
    private String vehiclestatus;//车辆状态名称
    private String   yxqz;//有效期止
    private String   bxzzrq;//保险终止日期
    private String   ccdjrq;//初次登记日期
    private String   vehiclegxsj;//更新时间
    private String   clzt;//车辆状态
    private String   sfzhm;//所有人身份证明号码
    private String   clsyr;//车辆使用人
    /**
     * isbd and isgx are ints rather than booleans and read 0 until set; no code here limits them
     * to 0 and 1.
     */
    private int isbd;//是否绑定
    private int isgx;//是否更新
    /**
     * checkowners also reads 0 until set, and as a primitive it cannot tell a returned 0 from a
     * value that was never filled.
     */
    private int checkowners;//checkowners:新版返回状态
    private String fdjh;//发动机号
    private String bdTime;//绑定同步时间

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

    public int getIsbd() {
        return isbd;
    }

    public void setIsbd(int isbd) {
        this.isbd = isbd;
    }

    public int getIsgx() {
        return isgx;
    }

    public void setIsgx(int isgx) {
        this.isgx = isgx;
    }

    public int getCheckowners() {
        return checkowners;
    }

    public void setCheckowners(int checkowners) {
        this.checkowners = checkowners;
    }

    public String getFdjh() {
        return fdjh;
    }

    public void setFdjh(String fdjh) {
        this.fdjh = fdjh;
    }

    public String getBdTime() {
        return bdTime;
    }

    /**
     * Stores the text as given; nothing here updates it when isbd changes.
     */
    public void setBdTime(String bdTime) {
        this.bdTime = bdTime;
    }

    /**
     * Strings print in single quotes and the four ints bare, so a fresh Vehicle gives
     * Vehicle{id=0, hpzl='null', ..., isbd=0, isgx=0, checkowners=0, fdjh='null', bdTime='null'};
     * sfzhm and every other field appear in full.
     */
    @Override
    public String toString() {
        return "Vehicle{" +
                "id=" + id +
                ", hpzl='" + hpzl + '\'' +
                ", hpzlname='" + hpzlname + '\'' +
                ", hphm='" + hphm + '\'' +
                ", clsbdh='" + clsbdh + '\'' +
                ", clpp1='" + clpp1 + '\'' +
                ", vehicletypename='" + vehicletypename + '\'' +
                ", vehiclepic='" + vehiclepic + '\'' +
                ", vehiclestatus='" + vehiclestatus + '\'' +
                ", yxqz='" + yxqz + '\'' +
                ", bxzzrq='" + bxzzrq + '\'' +
                ", ccdjrq='" + ccdjrq + '\'' +
                ", vehiclegxsj='" + vehiclegxsj + '\'' +
                ", clzt='" + clzt + '\'' +
                ", sfzhm='" + sfzhm + '\'' +
                ", clsyr='" + clsyr + '\'' +
                ", isbd=" + isbd +
                ", isgx=" + isgx +
                ", checkowners=" + checkowners +
                ", fdjh='" + fdjh + '\'' +
                ", bdTime='" + bdTime + '\'' +
                '}';
    }
}
