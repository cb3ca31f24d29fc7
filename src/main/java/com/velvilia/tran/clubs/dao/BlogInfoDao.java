/*
 * Data-access object for BlogInfo entities keyed by String, using the "bloginfo" table by default.
 */
package com.velvilia.tran.clubs.dao;

import android.content.Context;

import com.velvilia.tran.clubs.entity.BlogInfo;
import com.velvilia.tran.core.db.SimpleDao;

public class BlogInfoDao extends SimpleDao<BlogInfo, String>{
	public static final String TABLE_NAME = "bloginfo";
	public BlogInfoDao(Context context){
		this(TABLE_NAME, context);
	}
	
	/**
	 * Allows the same mapping against another table name.
	 */
	public BlogInfoDao(String tableName, Context context){
		super(tableName, context);
	}
}
