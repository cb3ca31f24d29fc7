/*
 * Serializable order review: a long id, a type code, level and status strings, the text, the
 * reviewer's account, a head image reference and a time string. Nothing is validated or converted;
 * the accessors pass values through unchanged.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 订单评价
 */
public class Evaluation implements Serializable {

    /**
     * A long, unlike the int id of Evalate.
     */
    private long id;
    private int type;
    private String level;
    private String status;
    private String text;
    private String account;
    private String headImage;
    /**
     * The time is kept as text in whatever form it was set.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
