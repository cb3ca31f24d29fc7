/*
 * Gives SimpleDao the breakphoto table, created by DatabaseConfig.breakphotoSql, for Breakphoto
 * rows with String keys.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Breakphoto;

public class BreakphotoDao extends SimpleDao<Breakphoto, String>{

	public final static String TABLE_NAME = "breakphoto";

	public BreakphotoDao(Context context) {
		super(TABLE_NAME, context);
	}

	
}
