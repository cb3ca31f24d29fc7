/*
 * Data access for the "driver" table built on SimpleDao. It adds two bulk deletes that run raw SQL
 * through the inherited databaseHelper and close it afterwards.
 */
package com.velvilia.tran.driver.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Driver;

public class DriverDao extends SimpleDao<Driver, String> {
	public static final String TABLE_NAME = "driver";

	public DriverDao(Context context) {
		this(TABLE_NAME,context);
	}
	
	public DriverDao(String tableName ,Context context) {
		super(tableName,context);
	}
	
	/**
	 * 删除所有数据
	 */
	public void deleteDriver(){
		databaseHelper.getReadableDatabase().execSQL("delete from  "+TABLE_NAME+" ");
		databaseHelper.close();
	}
	
	/**
	 * params is appended verbatim after the table name, so it must be a complete SQL clause such
	 * as a where condition.
	 */
	public void deleteDriverByParam(String params){
		databaseHelper.getReadableDatabase().execSQL("delete from "+TABLE_NAME+" "+params);
		databaseHelper.close();
	}
}
