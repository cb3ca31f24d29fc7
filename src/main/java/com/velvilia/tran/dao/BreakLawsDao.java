/*
 * Gives SimpleDao the jdcwf_recorder table, created by DatabaseConfig.breaklawsSql, for
 * BreakLawsModel rows with String keys; both constructors pass TABLE_NAME.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.BreakLawsModel;

public class BreakLawsDao extends SimpleDao<BreakLawsModel, String>{

	public final static String TABLE_NAME = "jdcwf_recorder";

	public BreakLawsDao(Context context) {
		this(TABLE_NAME, context);
	}

	public BreakLawsDao(String dbName, Context context) {
		super(TABLE_NAME, context);
	}

}
