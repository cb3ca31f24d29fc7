/*
 * Data-access object for Sort entities keyed by String, stored by default in the "sort" table.
 */
package com.velvilia.tran.clubs.dao;

import android.content.Context;

import com.velvilia.tran.clubs.entity.Sort;
import com.velvilia.tran.core.db.SimpleDao;

public class SortDao extends SimpleDao<Sort, String>{
	public static final String TABLE_NAME = "sort";
	public SortDao(Context context){
		this(TABLE_NAME, context);
	}
	
	/**
	 * Allows a table other than the default to be used.
	 */
	public SortDao(String tableName, Context context){
		super(tableName, context);
	}
}
