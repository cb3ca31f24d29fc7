/*
 * Handles data access for the weather table, mapping its rows to Weather objects and writing them
 * back with SQL from SimpleDao or built inline. Each public method opens the AbstractDBHelper,
 * runs one query or statement, closes it again and returns the result or the helper's success
 * flag. findByID, delete and update all filter on the id column.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.Weather;

import java.util.ArrayList;
import java.util.List;

public class WeatherDao {
    private SimpleDao simpleDao = new SimpleDao(TABLENAME);
	private  AbstractDBHelper dbHelper = null;
	public static final String TABLENAME = "weather";
	public WeatherDao(Context context){
		dbHelper = new AbstractDBHelper(context);
	}

	/**
	 * Returns every row the given SELECT yields, one new Weather per row, filled column by column
	 * through simpleDao.setPrivateProperty; the dbHelper guard always passes because the
	 * constructor sets it.
	 */
	public List<Weather> find(String sql){
		List<Weather> list = new ArrayList<Weather>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			while(cursor.moveToNext()){
                Weather model = new Weather();
				for(int i=0;i<columnNames.length;i++){
					simpleDao.setPrivateProperty(model,columnNames[i],cursor);
				}
				list.add(model);
			}
			cursor.close();
			dbHelper.close();
		}
		return list;
	}

    /**
     * A null id skips the query and returns null, as does a query that finds no row.
     */
    public Weather findByID(Integer id){
        Weather model = null;
        if(id!=null){
            String sql = "select * from "+TABLENAME+" where id = "+id+" order by id desc";
            List<Weather> list = find(sql);
            if(list!=null&&list.size()>0){
                model = list.get(0);
            }
        }
        return model;
    }

    public boolean save(Weather model){
        boolean status = false;
        if(model!=null){
            String sqlStr = simpleDao.getSavesql(model);
            dbHelper.open();
            status = dbHelper.executeSQL(sqlStr);
            dbHelper.close();
        }
        return status;
    }

    public boolean delete(int[] ids){
        boolean status = false;
        if(ids!=null&&ids.length>0){
            StringBuffer id = new StringBuffer();
            for(int i=0;i<ids.length;i++){
                if(i>0){
                    id.append(",");
                }
                id.append(ids[i]);
            }
            // Joins the ids with commas, so {5} gives "delete from weather where id in(5)".
            String sqlStr = "delete from "+TABLENAME+" where id in("+id.toString()+")";
            dbHelper.open();
            status = dbHelper.executeSQL(sqlStr);
            dbHelper.close();
        }
        return status;
    }


    public boolean update(Weather model){
        boolean status = false;
        if(model!=null){
            // The id filter is appended to whatever getUpdatesql returns, so only the row whose id
            // equals model.getId() is changed.
            String sqlStr = simpleDao.getUpdatesql(model)+" where id="+model.getId();
            dbHelper.open();
            status = dbHelper.executeSQL(sqlStr);
            dbHelper.close();
        }
        return status;
    }

    public boolean executeSQL(String sql){
		boolean status = false;
		// Null or empty text returns false before the database is opened.
		if(null != sql && !"".equals(sql)){
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * Removes all rows but keeps the table, so later save calls can still insert.
	 */
	public void deleteTableData(){	
		dbHelper.open();		
		dbHelper.executeSQL("delete from "+TABLENAME);
		dbHelper.close();
		
	}
	
	public void deleteTable(){	
		dbHelper.open();		
		dbHelper.executeSQL("drop table "+TABLENAME);
		dbHelper.close();
		
	}
}
