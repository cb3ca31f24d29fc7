/*
 * Serializable booking details for a maintenance order: account, contact name and phone, address,
 * city code, postal code and booking date. Every value is a plain string with no checks, so
 * formats such as the date depend on whoever fills them in.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 预约信息
 */
public class BookingInfo implements Serializable {

    private String account;
    private String name; // 联系人
    private String phoneNo; // 联系电话
    private String address;
    private String cityCode;
    private String postalCode;
    /**
     * Stored as text; the setter does not enforce the yyyy-MM-dd form.
     */
    private String bookingTime; // 预约时间 yyyy-MM-dd

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }
}
