/*
 * Gives SimpleDao jszwf_recorder, created by DatabaseConfig.linceseBLSql, for LinceseBLModel rows
 * with Integer keys.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.LinceseBLModel;

public class LinceseBLDao extends SimpleDao<LinceseBLModel, Integer>{

	public final static String TABLE_NAME = "jszwf_recorder";

	public LinceseBLDao(Context context) {
		this(TABLE_NAME, context);
	}

	public LinceseBLDao(String dbName, Context context) {
		// Unlike the other DAOs, this forwards whatever name it receives; DriverActivity passes
		// TABLE_NAME.
		super(dbName, context);
	}

}
