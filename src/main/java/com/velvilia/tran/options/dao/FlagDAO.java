/*
 * Reads and writes single columns of the user table through DatabaseHelper. Every method opens the
 * writable database, runs one statement and closes the helper before returning, so no connection
 * stays open between calls.
 */
package com.velvilia.tran.options.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvilia.tran.core.db.DatabaseHelper;

public class FlagDAO {

	private DatabaseHelper helper;

	private SQLiteDatabase db;

	public FlagDAO(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * The statement has no WHERE clause, so it sets cityset on every row of user.
	 */
	public void update(String cityset) {
		db = helper.getWritableDatabase();
		db.execSQL("update user set cityset = ?", new Object[] { cityset });
		helper.close();
	}
	
	/**
	 * Sets cityset and code together on every row of user, with both values bound as parameters.
	 */
	public void update(String cityset,String code) {
		db = helper.getWritableDatabase();
		db.execSQL("update user set cityset = ?,code = ?", new Object[] { cityset, code });
		helper.close();
	}
	
	/**
	 * Sets cityset, code and pname on every row of user in a single statement.
	 */
	public void update(String cityset,String code,String pname) {
		db = helper.getWritableDatabase();
		db.execSQL("update user set cityset = ?,code = ?,pname = ?", new Object[] { cityset, code, pname });
		helper.close();
	}

	/**
	 * Returns cityset from the first row the cursor yields, or null when the user table is empty.
	 */
	public String find() {
		String cityset = null;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select cityset from user ", null);
		if (cursor.moveToNext()) {
			cityset = cursor.getString(cursor.getColumnIndex("cityset"));
		}
		cursor.close();
		helper.close();
		return cityset;
	}
	
	/**
	 * Returns the version column from the first row, or null when the user table has no rows.
	 */
	public String findvison() {
		String version = null;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select version from user ", null);
		if (cursor.moveToNext()) {
			version = cursor.getString(cursor.getColumnIndex("version"));
		}
		cursor.close();
		helper.close();
		return version;
	}
	
	/**
	 * Returns username from the first row, or null when the table is empty.
	 */
	public String findname() {
		String username = null;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select username from user ", null);
		if (cursor.moveToNext()) {
			username = cursor.getString(cursor.getColumnIndex("username"));
		}
		cursor.close();
		helper.close();
		return username;
	}

}
