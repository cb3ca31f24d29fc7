package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 消费码实体类
 */
public class Consumer implements Serializable {

    /**
     * consumerId is a boxed Long, so it can be null where a primitive would default to 0.
     */
    private Long consumerId;
    private String consumerCode;
    /**
     * Status and time are kept as raw strings; nothing here parses or checks them.
     */
    private String consumerStatus;
    private String consumerTime;
    /**
     * @return the consumerId
     */
    public Long getConsumerId() {
        return consumerId;
    }
    /**
     * @param consumerId the consumerId to set
     */
    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }
    /**
     * @return the consumerCode
     */
    public String getConsumerCode() {
        return consumerCode;
    }
    /**
     * @param consumerCode the consumerCode to set
     */
    public void setConsumerCode(String consumerCode) {
        this.consumerCode = consumerCode;
    }
    /**
     * @return the consumerStatus
     */
    public String getConsumerStatus() {
        return consumerStatus;
    }
    /**
     * @param consumerStatus the consumerStatus to set
     */
    public void setConsumerStatus(String consumerStatus) {
        this.consumerStatus = consumerStatus;
    }
    /**
     * @return the consumerTime
     */
    public String getConsumerTime() {
        return consumerTime;
    }
    /**
     * @param consumerTime the consumerTime to set
     */
    public void setConsumerTime(String consumerTime) {
        this.consumerTime = consumerTime;
    }
}
