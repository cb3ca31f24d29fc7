/*
 * Loads and stores City objects in the "city" table through an AbstractDBHelper built from the
 * given Context. Each method opens the helper, runs one statement and closes it, so no connection
 * stays open between calls. find converts each cursor row into a City by passing every column to
 * SimpleDao, and findByID builds an id query and keeps the first result. save and update take
 * their statements from SimpleDao, while delete builds an id list itself.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.City;

import java.util.ArrayList;
import java.util.List;

public class CityDAO {
    public static final String TABLENAME = "city";
    /**
     * SimpleDao is given the table name so the statements it generates for save and update target
     * "city".
     */
    private SimpleDao simpleDao = new SimpleDao(CityDAO.TABLENAME);
    private AbstractDBHelper dbHelper = null;

    public CityDAO(Context context) {
        this.dbHelper = new AbstractDBHelper(context);
    }

    /**
     * query 发起一次查询并返回City对象集
     *
     * @param sql
     * @return List<City>
     */
    public List<City> find(String sql) {
        // No matching rows leave this list empty; the method does not return null.
        List<City> list = new ArrayList<City>();
        if (dbHelper != null) {
            dbHelper.open();
            Cursor cursor = dbHelper.Query(sql);
            // The column set is fixed for the query, so it is read once before iterating the rows.
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                City model = new City();
                for (int i = 0; i < columnNames.length; i++) {
                    // Each of the row's columns is passed by name, together with the cursor, to
                    // SimpleDao to set the corresponding City property.
                    simpleDao.setPrivateProperty(model, columnNames[i], cursor);
                }
                list.add(model);
            }
            // The cursor is closed before the helper, and both are closed only after every row has
            // been read.
            cursor.close();
            dbHelper.close();
        }
        return list;
    }

    /**
     * 根据id获取唯一一个city
     *
     * @param id
     */
    public City findByID(Integer id) {
        City model = null;
        if (id != null) {
            // For id 9 the SQL is "select * from city where id = 9 order by id desc"; a null id,
            // or no matching row, makes the method return null.
            String sql = "select * from " + CityDAO.TABLENAME + " where id = " + id + " order by id desc";
            List<City> list = this.find(sql);
            if (list != null && list.size() > 0) {
                model = list.get(0);
            }
        }
        return model;
    }

    /**
     * save  新增city
     *
     * @param model
     * @return boolean
     */
    public boolean save(City model) {
        boolean status = false;
        if (model != null) {
            // A null model skips statement building and the method returns false.
            String sqlStr = simpleDao.getSavesql(model);
            dbHelper.open();
            status = dbHelper.executeSQL(sqlStr);
            dbHelper.close();
        }
        return status;
    }

    /**
     * delete 删除数组内包含的ids对应的City对象
     *
     * @param ids
     * @return boolean
     */
    public boolean delete(int[] ids) {
        boolean status = false;
        if (ids != null && ids.length > 0) {
            StringBuffer id = new StringBuffer();
            for (int i = 0; i < ids.length; i++) {
                // Commas separate the ids, so {2,3} yields "delete from city where id in(2,3)"; a
                // null or empty array returns false without touching the database.
                if (i > 0) id.append(",");
                id.append(ids[i]);
            }
            String sqlStr = "delete from " + CityDAO.TABLENAME + " where id in(" + id.toString() + ")";
            dbHelper.open();
            status = dbHelper.executeSQL(sqlStr);
            dbHelper.close();
        }
        return status;
    }

    /**
     * update 更新City
     *
     * @param model
     * @return boolean
     */
    public boolean update(City model) {
        boolean status = false;
        if (model != null) {
            // The model's id is appended as the where condition, restricting the update to that
            // one row.
            String sqlStr = simpleDao.getUpdatesql(model) + " where id=" + model.getId();
            dbHelper.open();
            status = dbHelper.executeSQL(sqlStr);
            dbHelper.close();
        }
        return status;
    }
}
