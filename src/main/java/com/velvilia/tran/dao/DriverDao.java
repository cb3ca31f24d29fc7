/*
 * Gives SimpleDao the driver table from DatabaseConfig.sqlDriver for Driver rows with String keys;
 * both constructors pass TABLE_NAME to SimpleDao.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Driver;

public class DriverDao extends SimpleDao<Driver, String>{

	public final static String TABLE_NAME = "driver";

	public DriverDao(Context context) {
		this(TABLE_NAME, context);
	}


	public DriverDao(String dbName, Context context) {
		super(TABLE_NAME, context);
	}


}
