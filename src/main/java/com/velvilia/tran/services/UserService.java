/*
 * Reads and writes user rows through UserDao, with each method either running its own query or
 * passing straight through to the DAO. Lookups build SQL strings and run user-supplied text
 * through escapeSql first. Save and update turn a DAO exception into a false result.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.UserDao;
import com.velvilia.tran.entity.User;

import java.util.List;

public class UserService {
    private UserDao dao;
    public UserService(Context context) {
        dao=new UserDao(context);
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value){
        return value==null?null:value.replace("'","''");
    }

    //返回全部信息 集合
    public List<User> getUserList(){
        String sql="select * from user order by id asc";
        return this.dao.find(sql);
    }
    //返回第一条信息
    public User getUser(){
        String sql="select * from user order by id asc";
        List<User> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list.get(0);
        }else{
            return null;
        }

    }
    //返回总记录数
    public long getUserCount(){
        String sql="select * from user order by id asc";
        List<User> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list.size();
        }else{
            return 0;
        }
    }
    //更新用户信息
    public boolean updateUser(User user) {
        boolean status=false;
        try{
            this.dao.update(user);
            status=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }
    //保存用户信息
    public boolean saveUser(User user) {
        boolean status=false;
        try{
            this.dao.save(user);
            status=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    public User getUser(String userName){
        // A name such as O'Neil is sent as 'O''Neil'. With several matches the lowest id wins, and
        // no match gives null.
        String sql="select * from user where username='"+escapeSql(userName)+"' order by id asc";
        List<User> list=this.dao.find(sql);
        if(list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    public void deleteTableData(){
        dao.deleteTableData();
    }

    public void deleteTable(){
        dao.deleteTable();
    }

}
