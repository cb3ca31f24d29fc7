/*
 * Holds seven string fields with getters and setters; being Serializable lets it travel in a
 * Bundle, which is how BreakHome's handler reads it back under "weather" and passes it to vehicle
 * pages.
 */
package com.velvilia.tran.breakHandle.model;

import java.io.Serializable;

public class Weather implements Serializable {
    /**
     * Each field starts as null and changes only through its setter; nothing here parses or checks
     * the strings, so values are kept exactly as they were given.
     */
    private String day_txt;
    private String max_w;
    private String min_w;
    private String cc_title;
    private String cc_txt;
    private String times;
    private String status;


    public String getDay_txt() {
        return day_txt;
    }

    public void setDay_txt(String day_txt) {
        this.day_txt = day_txt;
    }

    public String getMax_w() {
        return max_w;
    }

    public void setMax_w(String max_w) {
        this.max_w = max_w;
    }

    public String getMin_w() {
        return min_w;
    }

    public void setMin_w(String min_w) {
        this.min_w = min_w;
    }

    public String getCc_title() {
        return cc_title;
    }

    public void setCc_title(String cc_title) {
        this.cc_title = cc_title;
    }

    public String getCc_txt() {
        return cc_txt;
    }

    public void setCc_txt(String cc_txt) {
        this.cc_txt = cc_txt;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
