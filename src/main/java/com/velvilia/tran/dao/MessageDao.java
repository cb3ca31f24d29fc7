/*
 * Gives SimpleDao the message table, created by DatabaseConfig.messageSql, for Message rows with
 * String keys.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Message;

public class MessageDao extends SimpleDao<Message, String>{

	public final static String TABLE_NAME = "message";

	public MessageDao(Context context) {
		super(TABLE_NAME, context);
	}

}
