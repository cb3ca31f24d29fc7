/*
 * Wraps one SQLite handle for the DAOs. open() builds a DatabaseHelper and keeps its database, the
 * execute and query methods work on that handle, and close() releases it. Callers have to call
 * open() first and close() last. Failures in open, close and the execute methods are logged and
 * become false rather than being thrown.
 */
package com.velvilia.tran.database.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AbstractDBHelper {
	private Context context = null;
	private DatabaseHelper databaseHelper = null;
	private SQLiteDatabase db = null;

	public AbstractDBHelper(Context context) {
		this.context = context;
	}

	public void open() {
		try {
			this.databaseHelper = new DatabaseHelper(this.context);
			// Getting the database is what makes SQLiteOpenHelper run DatabaseHelper.onCreate or
			// onUpgrade when the file is new or older.
			this.db = this.databaseHelper.getReadableDatabase();
		} catch (SQLException e) {
			Log.e("open", e.getMessage());
		}
	}

	public boolean executeBatch(String[] sqls) {
		boolean status = false;
		if (this.db != null && sqls != null) {
			// All statements share one transaction. If one fails, setTransactionSuccessful is
			// skipped, so endTransaction rolls back the whole batch and the method returns false.
			this.db.beginTransaction();
			try {
				for (int i = 0, len = sqls.length; i < len; ++i) {
					this.db.execSQL(sqls[i]);
				}
				this.db.setTransactionSuccessful();
				status = true;
			} catch (Exception e) {
				Log.e("executeBatch", e.getMessage());
			} finally {
				db.endTransaction();
			}
		}
		return status;
	}

	public void close() {
		try {
			if (this.databaseHelper != null){
				this.databaseHelper.close();
			}
		} catch (SQLException e) {
			Log.e("close", e.getMessage());
		}
	}

	public boolean executeSQL(String sql) {
		boolean status = false;
		if ((sql != null) && (!sql.equals(""))){
			try {
				this.db.execSQL(sql);
				status = true;
			} catch (SQLException e) {
				Log.e("executeSQL", e.getMessage());
			}
		}
		return status;
	}

	/**
	 * Returns an open cursor on the current handle, which the caller has to close before calling
	 * close().
	 */
	public Cursor Query(String sql) {
		return this.db.rawQuery(sql, null);
	}

}
