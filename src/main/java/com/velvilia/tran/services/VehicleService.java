/*
 * Stores and queries vehicles in the car table through VehicleDao, matching mostly by plate type
 * hpzl and plate number hphm. Plate numbers are upper-cased before each query that uses them, so
 * lowercase input matches upper-case stored plates, and hphm must be non-null. List lookups return
 * null instead of an empty list.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.VehicleDao;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.util.StringUtil;

import java.util.List;

public class VehicleService {
    private VehicleDao dao;
    public VehicleService(Context context) {
        dao=new VehicleDao(context);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value){
        return value==null?null:value.replace("'","''");
    }

    //返回全部信息
    public List<Vehicle> getVehicleList(){
        String sql="select * from ["+ "car"+"] order by isbd desc, id asc";
        List<Vehicle> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list;
        }else{
            return null;
        }
    }
    //返回全部信息
    public List<Vehicle> getVehicleList(String hpzl,String hphm){
        String sql="select * from [car] where hpzl='"+escapeSql(hpzl)+"' and hphm='"+escapeSql(hphm.toUpperCase())+"' order by id asc";
        List<Vehicle> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list;
        }else{
            return null;
        }
    }

    //根据id返回车辆
    public Vehicle getVehicle(String id) {
        return this.dao.findByID(Integer.parseInt(id));
    }
    /**
     * Runs the same query as the two-argument list lookup but returns only its lowest-id row, or
     * null.
     */
    public Vehicle getVehicle(String hpzl,String hphm){
        String sql="select * from [car] where hpzl='"+escapeSql(hpzl)+"' and hphm='"+escapeSql(hphm.toUpperCase())+"' order by id asc";
        List<Vehicle> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list.get(0);
        }else{
            return null;
        }
    }

    //返回总记录数
    public long getVehicleCount(){
        String sql="select * from ["+ "car"+"] order by id asc";
        List<Vehicle> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list.size();
        }else{
            return 0;
        }
    }
    //保存车辆信息
    public boolean saveVehicle(Vehicle vehicle) {
        boolean status=false;
        try{
            this.dao.save(vehicle);
            status=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }
    //更新车辆信息
    public boolean updateVehicle(Vehicle vehicle) {
        boolean status=false;
        try{
            this.dao.update(vehicle);
            status=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    /**
     * The argument order is hphm then hpzl, the reverse of getVehicle and getVehicleList.
     */
    public void deleteVehicle(String hphm,String hpzl){
        String sql="delete from [car] where hpzl='"+escapeSql(hpzl)+"' and hphm='"+escapeSql(hphm.toUpperCase())+"'";
        dao.executeSQL(sql);
    }

    public void deleteTableData(){
        dao.deleteTableData();
    }

    public void deleteTable(){
        dao.deleteTable();
    }

    //判断车辆是否存在
    public Boolean Judge(String hphm,String hpzl){
        String sql="select * from [car] where hpzl='"+escapeSql(hpzl)+"' and hphm='"+escapeSql(hphm.toUpperCase())+"' order by id asc";
        List<Vehicle> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return true;
        }else{
            return false;
        }
    }
    //判断车辆是否存在
    public int verifyStatus(String clsbdh){
        int status=0;
        if(StringUtil.isNotEmpty(clsbdh)){
            String sql="select * from [car] where clsbdh like '"+escapeSql(clsbdh.toUpperCase())+"%' order by id asc";
            List<Vehicle> list=this.dao.find(sql);
            if(list!=null&&list.size()>0){
                status=1;
            }
        }
        return status;
    }

}
