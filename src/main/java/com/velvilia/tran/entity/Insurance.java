/*
 * Collects the data for one insurance order in a single serializable bean: vehicle and owner
 * details, the chosen coverages, underwriting and payment status, and nested objects for the
 * insured, applicant, owner and delivery details. Each optional coverage is a string code that
 * starts at "0", several of them with a display label that starts as 不投保, so a fresh object shows
 * each coverage at its default code and label. Fields are only stored and returned; no method here
 * checks a value or links one field to another.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;
import java.util.List;

public class Insurance implements Serializable {
    private String  hphm;//行驶证号码
    private String cname;//联系人姓名
    private String  sfzh;//身份证号码
    private  String mobile;//手机
    private String fdjh;//发动机号

    private String clsbdh;//车辆识别代号/车架号
    private String firstDate;//首次登记日期
    private String vid;//车型id
    private String clxh;//型号
    private String seats;//座位数
    private String citycode;
    private String cityName;//上牌地名称
    private String forceDate;//强制险起保时间
    private String bizDate;//商业险起保时间
    private String hbstatus;//核保状态
    private String hbTime;//核保时间
    private String jkstatus;//缴款状态
    private String jkTime;//缴款时间
    private String orderId;//我们保单id
    private String insuredId;//核保id
    private String jkmod;//缴款模式
    /**
     * Each coverage code such as sanzhe has a matching _text label, but the two are separate
     * fields with separate setters, so changing a code leaves its label as it was and callers must
     * set both to keep them in step.
     */
    private String sanzhe = "0";
    private String sanzhe_text = "不投保";
    private String s_zuo = "0";
    private String s_zuo_text = "不投保";
    private String c_zuo = "0";
    private String c_zuo_text = "不投保";
    private String boli = "0";
    private String boli_text = "不投保";
    private String huahen = "0";
    private String huahen_text = "不投保";
    /**
     * chesun, daoqiang, ziran and buji default to "0" like the others but have no label field, so
     * only the code is carried for them.
     */
    private String chesun = "0";
    private String daoqiang = "0";
    private String ziran = "0";
    private String buji = "0";
    /**
     * Kept as the string "1" or "0" rather than a boolean, so comparisons must be made on the
     * text.
     */
    private String forceFlag = "0";//是否仅交强险，1：仅交强险；0：不仅交强险
    /**
     * fdjx also defaults to "0" and has no label field.
     */
    private String fdjx="0";
    private String sessionid;//本次请求sessionid

    /**
     * The three int fields hold 0 until set, which lies outside the listed values for
     * insuranceType and paymentMethod, so 0 there marks a value that was never filled.
     */
    private int insuranceType;//[1:wap端保险，2:客户端保险]
    private int totalAmount;//保险总类
    private  int paymentMethod;//支付方式[1：支付宝wap支付 2：招行支付 ]
    /**
     * Unlike totalAmount this is text, and no code here derives it from modelList or the coverage
     * fields; it holds whatever a caller stores.
     */
    private String totalPrice;// 总价字符串(该字段为视图使用)
    private  List<InsuranceModel> modelList;//保险信息
    private  String userName;//投保人
    private InsuredInfo  insuredInfo;//被保人信息
    private ApplicInfo applicantInfo;//申请人信息
    private OwnerInfo ownerInfo;//车辆所有人信息
    private DeliverInfo deliverInfo;//送货信息
    private String tipsMessage;//提示信息

    /**
     * Leaves every field at its initializer: coverage codes at "0", their labels at 不投保, ints at 0
     * and all other fields null.
     */
    public  Insurance(){}

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFdjh() {
        return fdjh;
    }

    public void setFdjh(String fdjh) {
        this.fdjh = fdjh;
    }

    public String getClsbdh() {
        return clsbdh;
    }

    public void setClsbdh(String clsbdh) {
        this.clsbdh = clsbdh;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getClxh() {
        return clxh;
    }

    public void setClxh(String clxh) {
        this.clxh = clxh;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getForceDate() {
        return forceDate;
    }

    public void setForceDate(String forceDate) {
        this.forceDate = forceDate;
    }

    public String getBizDate() {
        return bizDate;
    }

    public void setBizDate(String bizDate) {
        this.bizDate = bizDate;
    }

    /**
     * Underwriting and payment status and times are all strings; nothing here orders the time
     * fields or ties a status to its time.
     */
    public String getHbstatus() {
        return hbstatus;
    }

    public void setHbstatus(String hbstatus) {
        this.hbstatus = hbstatus;
    }

    public String getHbTime() {
        return hbTime;
    }

    public void setHbTime(String hbTime) {
        this.hbTime = hbTime;
    }

    public String getJkstatus() {
        return jkstatus;
    }

    public void setJkstatus(String jkstatus) {
        this.jkstatus = jkstatus;
    }

    public String getJkTime() {
        return jkTime;
    }

    public void setJkTime(String jkTime) {
        this.jkTime = jkTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInsuredId() {
        return insuredId;
    }

    public void setInsuredId(String insuredId) {
        this.insuredId = insuredId;
    }

    public String getJkmod() {
        return jkmod;
    }

    public void setJkmod(String jkmod) {
        this.jkmod = jkmod;
    }

    public String getSanzhe() {
        return sanzhe;
    }

    public void setSanzhe(String sanzhe) {
        this.sanzhe = sanzhe;
    }

    public String getSanzhe_text() {
        return sanzhe_text;
    }

    public void setSanzhe_text(String sanzhe_text) {
        this.sanzhe_text = sanzhe_text;
    }

    public String getS_zuo() {
        return s_zuo;
    }

    public void setS_zuo(String s_zuo) {
        this.s_zuo = s_zuo;
    }

    public String getS_zuo_text() {
        return s_zuo_text;
    }

    public void setS_zuo_text(String s_zuo_text) {
        this.s_zuo_text = s_zuo_text;
    }

    public String getC_zuo() {
        return c_zuo;
    }

    public void setC_zuo(String c_zuo) {
        this.c_zuo = c_zuo;
    }

    public String getC_zuo_text() {
        return c_zuo_text;
    }

    public void setC_zuo_text(String c_zuo_text) {
        this.c_zuo_text = c_zuo_text;
    }

    public String getBoli() {
        return boli;
    }

    public void setBoli(String boli) {
        this.boli = boli;
    }

    public String getBoli_text() {
        return boli_text;
    }

    public void setBoli_text(String boli_text) {
        this.boli_text = boli_text;
    }

    public String getHuahen() {
        return huahen;
    }

    public void setHuahen(String huahen) {
        this.huahen = huahen;
    }

    public String getHuahen_text() {
        return huahen_text;
    }

    public void setHuahen_text(String huahen_text) {
        this.huahen_text = huahen_text;
    }

    public String getChesun() {
        return chesun;
    }

    public void setChesun(String chesun) {
        this.chesun = chesun;
    }

    public String getDaoqiang() {
        return daoqiang;
    }

    public void setDaoqiang(String daoqiang) {
        this.daoqiang = daoqiang;
    }

    public String getZiran() {
        return ziran;
    }

    public void setZiran(String ziran) {
        this.ziran = ziran;
    }

    public String getBuji() {
        return buji;
    }

    public void setBuji(String buji) {
        this.buji = buji;
    }

    public String getForceFlag() {
        return forceFlag;
    }

    /**
     * Accepts any string; nothing here restricts it to "1" or "0" or resets the optional coverages
     * when it is "1".
     */
    public void setForceFlag(String forceFlag) {
        this.forceFlag = forceFlag;
    }

    public String getFdjx() {
        return fdjx;
    }

    public void setFdjx(String fdjx) {
        this.fdjx = fdjx;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Returns 0 when never set, since the field has no initializer.
     */
    public int getInsuranceType() {
        return insuranceType;
    }

    /**
     * No range check: values other than 1 and 2 are stored as given.
     */
    public void setInsuranceType(int insuranceType) {
        this.insuranceType = insuranceType;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Like setInsuranceType, stores any int without checking it against the listed methods.
     */
    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Returns the list reference that was set, or null before any setModelList call, so callers
     * need a null check before iterating.
     */
    public List<InsuranceModel> getModelList() {
        return modelList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through this object.
     */
    public void setModelList(List<InsuranceModel> modelList) {
        this.modelList = modelList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * insuredInfo, applicantInfo, ownerInfo and deliverInfo all start null; each getter returns
     * null until its setter has run.
     */
    public InsuredInfo getInsuredInfo() {
        return insuredInfo;
    }

    public void setInsuredInfo(InsuredInfo insuredInfo) {
        this.insuredInfo = insuredInfo;
    }

    /**
     * The field is named applicantInfo while its type is ApplicInfo; the accessor names follow the
     * field.
     */
    public ApplicInfo getApplicantInfo() {
        return applicantInfo;
    }

    public void setApplicantInfo(ApplicInfo applicantInfo) {
        this.applicantInfo = applicantInfo;
    }

    public OwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(OwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public DeliverInfo getDeliverInfo() {
        return deliverInfo;
    }

    public void setDeliverInfo(DeliverInfo deliverInfo) {
        this.deliverInfo = deliverInfo;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    /**
     * Plain text slot; nothing in this class fills or reads it.
     */
    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }
}
