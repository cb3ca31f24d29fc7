/*
 * Data-access object for Friends entities keyed by String, stored by default in the "friend"
 * table.
 */
package com.velvilia.tran.clubs.dao;

import android.content.Context;

import com.velvilia.tran.clubs.entity.Friends;
import com.velvilia.tran.core.db.SimpleDao;

public class FriendDao extends SimpleDao<Friends, String>{
	public static final String TABLE_NAME = "friend";
	public FriendDao(Context context){
		this(TABLE_NAME, context);
	}
	
	/**
	 * Allows a table other than the default to be used.
	 */
	public FriendDao(String tableName, Context context){
		super(tableName, context);
	}
}
