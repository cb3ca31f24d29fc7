/*
 * Data-access object for Replay entities keyed by String, using the "cb_reply" table unless
 * another is passed.
 */
package com.velvilia.tran.clubs.dao;

import android.content.Context;

import com.velvilia.tran.clubs.entity.Replay;
import com.velvilia.tran.core.db.SimpleDao;

public class ReplyDao extends SimpleDao<Replay, String>{
	public static final String TABLE_NAME = "cb_reply";
	public ReplyDao(Context context){
		this(TABLE_NAME, context);
	}
	
	/**
	 * Allows the same mapping over another table.
	 */
	public ReplyDao(String tableName, Context context){
		super(tableName, context);
	}
}
