/*
 * Binds the generic SimpleDao to the "city" table for City entities with String keys, passing only
 * the table name and context to the base class.
 */
package com.velvilia.tran.options.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.options.model.City;

/**
 * 城市DAO层操作类
 *
 */
public class CityDAO extends SimpleDao<City,String>{

	/**
	 * city表名
	 */
	public static final String TABLE_NAME = "city";
	
	public CityDAO(Context context) {
		super(TABLE_NAME, context);
	}

}
