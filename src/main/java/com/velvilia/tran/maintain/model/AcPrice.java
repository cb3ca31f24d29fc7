/*
 * Serializable record of an activity price: a description, a quantity and a price. All three are
 * held as strings, so callers must parse them before any arithmetic.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 活动价格
 */
public class AcPrice implements Serializable {

    private String describle;
    private String num;
    private String price;

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
