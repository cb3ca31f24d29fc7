/*
 * Reads and writes weather rows through WeatherDao. getWeather returns the lowest-id row, while
 * WeatherForecast returns every row in id order.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.WeatherDao;
import com.velvilia.tran.entity.Weather;

import java.util.List;

public class WeatherService {
    private WeatherDao dao;
    public WeatherService(Context context) {
        dao=new WeatherDao(context);
    }
    //返回第一条信息
    public Weather getWeather(){
        String sql="select * from weather order by id asc";
        List<Weather> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;

    }
    //返回总记录数
    public long getWactherCount(){
        String sql="select * from weather order by id asc";
        List<Weather> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list.size();
        }
        return 0;
    }
//获取未来天气
    public List<Weather> WeatherForecast(){
        String sql="select * from weather order by id asc";
        return this.dao.find(sql);
    }

    //保存天气信息
    public boolean save(Weather weather) {
        return this.dao.save(weather);
    }
    //更新天气信息
    public boolean update(Weather weather) {
        return this.dao.update(weather);
    }

    public void deleteTableData(){
        dao.deleteTableData();
    }

    public void deleteTable(){
        dao.deleteTable();
    }

}
