/*
 * Gives SimpleDao the user table from DatabaseConfig.sqluser for User rows with String keys; both
 * constructors pass TABLE_NAME.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.User;

public class UserDao extends SimpleDao<User, String>{
	public final static String TABLE_NAME = "user";

	public UserDao(Context context) {
		this(TABLE_NAME,context);
	}


	public UserDao(String dbName, Context context) {
		super(TABLE_NAME,context);
	}
}
