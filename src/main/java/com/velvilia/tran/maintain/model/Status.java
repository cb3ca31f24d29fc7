/*
 * Serializable record of one step in an order's status history, held as plain fields with getters
 * and setters. OrderStatusAdapter shows type, remarks and dealTime as the row's three texts;
 * status and orderId are not read there.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 订单状态记录
 */
public class Status implements Serializable {

    private String dealTime; // 处理时间
    private String remarks; // 说明
    private String status;
    private String type;
    private int orderId;
    /**
     * OrderStatusAdapter copies this into the row's check box as it is; nothing in this class sets
     * it.
     */
    private boolean checked; // 当前状态
    /**
     * When true, OrderStatusAdapter makes the row's line view INVISIBLE, not GONE.
     */
    private boolean endchked; // 最后一条

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEndchked() {
        return endchked;
    }

    public void setEndchked(boolean endchked) {
        this.endchked = endchked;
    }
}
