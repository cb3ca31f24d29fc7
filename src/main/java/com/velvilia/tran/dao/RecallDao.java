/*
 * Gives SimpleDao the recall table, created by DatabaseConfig.recallSql, for Recall rows with
 * String keys.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Recall;

public class RecallDao extends SimpleDao<Recall, String>{

	public final static String TABLE_NAME = "recall";

	public RecallDao(Context context) {
		super(TABLE_NAME, context);
	}

}
