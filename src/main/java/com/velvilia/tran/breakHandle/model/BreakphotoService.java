/*
 * Wraps BreakphotoDao with queries on the breakphoto table: each read builds a SQL string and
 * passes it to dao.find, while save, update and the two delete methods pass straight through to
 * the DAO. One DAO is created per service from the given Context and reused by every call.
 */
package com.velvilia.tran.breakHandle.model;

import android.content.Context;

import com.velvilia.tran.database.dao.BreakphotoDao;
import com.velvilia.tran.entity.Breakphoto;

import java.util.List;

public class BreakphotoService {
    private BreakphotoDao dao;

    public BreakphotoService(Context context) {
        dao = new BreakphotoDao(context);
    }

    /*获取Breakphoto方法*/
    public Breakphoto getBreakphoto(int id) {
        // The id is an int, so it needs no quoting; only the first row is returned, and null is
        // returned when find gives null or no rows.
        String sql = "select * from breakphoto where id = " + id;
        List<Breakphoto> breakphotoList = dao.find(sql);
        if (breakphotoList != null && breakphotoList.size() > 0) {
            return breakphotoList.get(0);
        }
        return null;
    }

    /**
     * 获取违章照片的总记录条数
     */
    public long getBreakphotoCount() {
        // Counts by loading every row and taking the size of the list, so a null or empty result
        // gives 0.
        String sql = "select * from breakphoto order by id asc";
        List<Breakphoto> breakphotoList = dao.find(sql);
        if (breakphotoList != null && breakphotoList.size() > 0) {
            return breakphotoList.size();
        }
        return 0;
    }

    /*获取BreakphotoList方法*/
    public List<Breakphoto> findPhotos(String hphm, String breakxh) {
        // Both values are escaped before they are wrapped in quotes; rows come back in ascending
        // id order, exactly as dao.find returns them.
        String sql = "select * from breakphoto where hphm = '" + escape(hphm) + "' and breakxh = '" + escape(breakxh) + "' order by id asc";
        return dao.find(sql);
    }

    /*保存Breakphoto方法*/
    public boolean save(Breakphoto breakphoto) {
        return dao.save(breakphoto);
    }

    /*更新Breakphoto方法*/
    public boolean update(Breakphoto breakphoto) {
        return dao.update(breakphoto);
    }

    public void deleteTableData() {
        dao.deleteTableData();
    }

    public void deleteTable() {
        dao.deleteTable();
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
