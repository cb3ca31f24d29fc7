/*
 * Serializable maintenance order that gathers what one order needs: ids and status, the price
 * breakdown, payment details, merchant contact text, and nested store, consumer, vehicle, booking,
 * service, part, status and evaluation records. Every field is a plain accessor pair with no
 * derived values, so totals, counts and states are exactly what was set. Nested objects and lists
 * are held by reference, so changing a list returned by a getter changes this order too. Java
 * serialization also requires every nested type to be Serializable for the order to pass through
 * an Intent or Bundle.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 维保订单
 */
public class MaintainOrder implements Serializable {

    /**
     * orderId is the numeric key and orderNo the display string; the class does not link the two.
     */
    private long orderId;
    private String orderNo; // 订单号
    /**
     * Free-text status, separate from payStatus, which is an int code.
     */
    private String status; // 订单状态
    private int orderType;
    private int serviceType;
    /**
     * The three prices are independent doubles; nothing enforces payPrice = orderTotalPrice −
     * discountPrice. For example, a 300 total with 50 off reads 250 only if whoever fills the
     * order sets it that way.
     */
    private double orderTotalPrice; // 总计价格
    private double discountPrice; // 优惠金额
    private double payPrice; // 实付金额
    /**
     * payType and payStatus are int codes whose meanings are not defined in this class; both read
     * 0 until set.
     */
    private int payType; // 支付方式
    private int payStatus; // 支付结果
    /**
     * These counts are held as strings, so they can disagree with the sizes of partsList and
     * serviceList.
     */
    private String partsNum;
    private String serviceNum;
    private String bookingTime;
    /**
     * Merchant name, address and phone are kept as flat text next to the busines object, and the
     * two are not kept in step.
     */
    private String merchantName;
    private String merchantAddress;
    private String merchantPhone;
    private String payTime;
    private String submitTime;
    private Busines busines;
    private Consumer consumer;
    private VehicleInfo vehicleInfo;
    private BookingInfo bookingInfo;
    /**
     * The lists stay null until set, so callers must check for null before iterating.
     */
    private ArrayList<Service> serviceList;
    private ArrayList<Parts> partsList;
    private ArrayList<Status> statusList;
    private ArrayList<Evaluation> evaluationList;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public double getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(double orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPartsNum() {
        return partsNum;
    }

    public void setPartsNum(String partsNum) {
        this.partsNum = partsNum;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantAddress() {
        return merchantAddress;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public Busines getBusines() {
        return busines;
    }

    public void setBusines(Busines busines) {
        this.busines = busines;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(VehicleInfo vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public BookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public void setBookingInfo(BookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public ArrayList<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(ArrayList<Service> serviceList) {
        this.serviceList = serviceList;
    }

    public ArrayList<Parts> getPartsList() {
        return partsList;
    }

    public void setPartsList(ArrayList<Parts> partsList) {
        this.partsList = partsList;
    }

    public ArrayList<Status> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<Status> statusList) {
        this.statusList = statusList;
    }

    public ArrayList<Evaluation> getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(ArrayList<Evaluation> evaluationList) {
        this.evaluationList = evaluationList;
    }
}
