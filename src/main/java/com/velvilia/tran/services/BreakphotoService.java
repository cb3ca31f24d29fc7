/*
 * Wraps BreakphotoDao with lookups on the breakphoto table, save and update calls that report
 * success as a boolean, and methods that clear or rebuild the table. Lookups build SQL text and
 * pass it to the DAO, which returns a list of entities.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.dao.BreakphotoDao;
import com.velvilia.tran.entity.Breakphoto;

import java.util.List;

public class BreakphotoService {

    private BreakphotoDao dao;

    public BreakphotoService(Context context){
        dao = new BreakphotoDao(context);
    }

    /**
     * 根据ID获取破损照片
     */
    public Breakphoto getBreakphoto(int id){
        // The id is an int, so concatenating it adds no quotes; a null or empty list gives null,
        // otherwise the first row is returned.
        String sql = "select * from breakphoto where id = "+id;
        List<Breakphoto> list = dao.getEntityBySql(sql);
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    public long getBreakphotoCount(){
        return dao.getCount();
    }

    public List<Breakphoto> findPhotos(String hphm,String breakxh){
        // Both values are quote-escaped before being placed inside the literals, and rows come
        // back in ascending id order.
        String sql = "select * from breakphoto where hphm = '"+escape(hphm)+"' and breakxh = '"+escape(breakxh)+"' order by id asc";
        return dao.getEntityBySql(sql);
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escape(String value){
        // Doubles each single quote, so a'b becomes a''b; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 添加照片信息
     */
    public boolean save(Breakphoto breakphoto){
        boolean status = false;
        try{
            dao.save(breakphoto);
            // Reached only if the DAO call did not throw; any exception leaves status false after
            // its stack trace is printed.
            status = true;
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return status;
    }

    /**
     * 更新破损照片信息
     */
    public boolean update(Breakphoto breakphoto){
        boolean status = false;
        try {
            dao.upDate(breakphoto);
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;

    }

    /**
     * 清空破损照片表数据
     */
    public void deleteTableData(){
        dao.deleteTableData(dao.getTableName());
    }

    /**
     * 清空破损照片表
     */
    public void deleteTable(){
        // Passes the table definition: an autoincrement id plus hphm, breakxh, photostr and
        // updatetime as text columns.
        dao.deleteTable(dao.getTableName(),"create table breakphoto (id integer primary key AUTOINCREMENT," +
                "hphm text, breakxh text, photostr text, updatetime text)");
    }
}
