/*
 * Serializable record that holds a weather payload as one opaque String plus an update time, also
 * a String. Nothing is parsed here.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

public class Weather implements Serializable {
    private int id;
    private String weatherdata;
    private String updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWeatherdata() {
        return weatherdata;
    }

    public void setWeatherdata(String weatherdata) {
        this.weatherdata = weatherdata;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Prints id unquoted and both Strings in single quotes: after only setId(3), the output is
     * Weather{id=3, weatherdata='null', updatetime='null'}.
     */
    @Override
    public String toString() {
        return "Weather{" +
                "id=" + id +
                ", weatherdata='" + weatherdata + '\'' +
                ", updatetime='" + updatetime + '\'' +
                '}';
    }
}
