/*
 * Maps the "driver" table to Driver objects using one AbstractDBHelper, which each method opens
 * for a single statement and closes straight afterwards. find is the only reading path: it creates
 * a Driver for every cursor row and lets SimpleDao copy each column into it. findByID builds an id
 * query for find. save and update use SimpleDao's generated statements, and the other writers
 * build their own SQL.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.Driver;

import java.util.ArrayList;
import java.util.List;

public class DriverDao {
	public static final String TABLENAME = "driver";
	/**
	 * Bound to "driver", the table that SimpleDao's insert and update statements will name.
	 */
	private SimpleDao simpleDao = new SimpleDao(DriverDao.TABLENAME);
	private AbstractDBHelper dbHelper = null;
	public DriverDao(Context context) {
		this.dbHelper = new AbstractDBHelper(context);
	}
	/**
	 * query 发起一次查询并返回Driver对象
	 * @param sql
	 * @return List<Driver>
	 */
	public List<Driver> find(String sql){
		List<Driver> list = new ArrayList<Driver>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			// Each row produces one new Driver; an empty result gives an empty list.
			while (cursor.moveToNext()) {
				Driver model = new Driver();
				for (int i = 0; i < columnNames.length; i++) {
					// The column name and the cursor on the current row go to SimpleDao, which
					// fills that Driver property.
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			cursor.close();
			dbHelper.close();
		}
		return list;
	}
	
	public Driver findByID(Integer id){
		Driver model = null;
		if(id!=null){
			// For id 4 the SQL is "select * from driver where id = 4 order by id desc"; only the
			// first returned row is kept, and a null id gives null.
			String sql = "select * from "+DriverDao.TABLENAME+" where id = "+id+" order by id desc";
			List<Driver> list = this.find(sql);
			if(list!=null && list.size()>0){
				model = list.get(0);
			}
		}
		return model;
	}
	
	/**
	 * save  新增Driver
	 * @param model
	 * @return boolean
	 */
	public boolean save(Driver model){
		boolean status = false;
		if(model!=null){
			String sqlStr = simpleDao.getSavesql(model);
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	/**
	 * delete 删除数组内包含的ids对应的Driver对象
	 * @param ids
	 * @return boolean
	 */
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null && ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				// Only the second and later ids get a leading comma, so {10,11} becomes "where id
				// in(10,11)".
				if(i>0) id.append(",");
				id.append(ids[i]);
			}
			String sqlStr = "delete from "+DriverDao.TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * update 更新Driver
	 * @param model
	 * @return boolean
	 */
	public boolean update(Driver model) {
		boolean status = false;
		if (model != null) {
			// Adding " where id=" and the model's id makes the update affect only that Driver's
			// row.
			String sqlStr = simpleDao.getUpdatesql(model) + " where id="+ model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean executeSQL(String sql) {		
		boolean status =false;
		// Returns false for null or empty SQL without opening the helper.
		if (sql!=null && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	public void deleteTableData(){
		dbHelper.open();
		// Clears all rows but leaves the table defined; the result is discarded.
		dbHelper.executeSQL("delete from "+DriverDao.TABLENAME);
		dbHelper.close();
	}
	
	public void deleteTable(){
		dbHelper.open();
		dbHelper.executeSQL("drop table "+DriverDao.TABLENAME);
		dbHelper.close();
	}
}
