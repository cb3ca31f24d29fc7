/*
 * Serializable store review: a numeric id, the review text, an integer type and the reviewer's
 * user name. All are set and read through plain accessors with no checks.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

/**
 * 门店评价
 */
public class Evalate implements Serializable {

    private int id;
    private String text;
    private int type;
    private String userName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
