/*
 * Data-access object for BlogContent entities keyed by String, using the "blogcontent" table
 * unless another name is given.
 */
package com.velvilia.tran.clubs.dao;

import android.content.Context;

import com.velvilia.tran.clubs.entity.BlogContent;
import com.velvilia.tran.core.db.SimpleDao;

public class BlogContentDao extends SimpleDao<BlogContent, String>{
	public static final String TABLE_NAME = "blogcontent";
	public BlogContentDao(Context context){
		this(TABLE_NAME, context);
	}
	
	/**
	 * Allows the same entity mapping over a different table.
	 */
	public BlogContentDao(String tableName, Context context){
		super(tableName, context);
	}
}
