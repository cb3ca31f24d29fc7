/*
 * Persists Replay objects in the cb_reply table: find fills one Replay per result row by matching
 * column names to fields through SimpleDao, save and update execute SQL that SimpleDao generates
 * from the Replay's fields, and the remaining methods run fixed or caller-supplied statements.
 * Every call opens dbHelper, runs one statement and closes it.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.Replay;

import java.util.ArrayList;
import java.util.List;

/**
 * 接警 的数据层操作类
 * 
 */

public class ReplyDao {
	public static final String TABLENAME = "cb_reply";
	private SimpleDao simpleDao = new SimpleDao(TABLENAME);
	private AbstractDBHelper dbHelper = null;

	public ReplyDao(Context ct) {
		dbHelper = new AbstractDBHelper(ct);
	}

	public List<Replay> find(String sql) {
		List<Replay> list = new ArrayList<Replay>();
		if (null != dbHelper) {
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Replay model = new Replay();
				for (int i = 0; i < columnNames.length; i++) {
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			cursor.close();
			dbHelper.close();
		}

		return list;
	}

	/**
	 * 根据 ID 查询一条信息
	 */
	public Replay findByID(Integer id) {
		// Yields the first row found, or null when id is null or matches nothing.
		Replay model = null;
		if (null != id) {
			String sql = "select * from " + TABLENAME + " where id = " + id
					+ " order by id desc";
			List<Replay> list = this.find(sql);
			if (null != list && list.size() > 0) {
				model = list.get(0);
			}
		}
		return model;
	}

	/**
	 * 保存
	 * 
	 * @param model
	 * @return
	 */
	public boolean save(Replay model) {
		boolean status = false;
		if (null != model) {
			String sqlStr = simpleDao.getSavesql(model);
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}

	/**
	 * 删除
	 * 
	 * @param ids
	 * @return
	 */
	public boolean delete(int[] ids) {
		boolean status = false;
		if (null != ids && ids.length > 0) {
			// Builds a comma list with no trailing comma: {2, 8} gives "(2,8)"; null or empty ids
			// return false without opening the database.
			StringBuffer id = new StringBuffer();
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					id.append(",");
				}
				id.append(ids[i]);
			}

			String sqlStr = "delete from " + TABLENAME + " where id in("
					+ id.toString() + ")";

			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;

	}

	/**
	 * 更新
	 * 
	 * @param model
	 * @return
	 */
	public boolean update(Replay model) {
		boolean status = false;
		if (null != model) {
			// Since getUpdatesql ends after its set list, this suffix is the only row filter; id
			// 10 appends " where id=10".
			String sqlStr = simpleDao.getUpdatesql(model) + " where id="
					+ model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}

		return status;
	}

	public boolean executeSQL(String sql) {
		boolean status = false;
		// Null or empty SQL returns false and the database is not opened.
		if (null != sql && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}

	public void deleteTableData() {
		dbHelper.open();
		// Empties the table but keeps it; deleteTable below drops the table itself.
		dbHelper.executeSQL("delete from " + this.TABLENAME);
		dbHelper.close();
	}
	public void deleteTable() {
		dbHelper.open();
		dbHelper.executeSQL("drop table " + this.TABLENAME);
		dbHelper.close();
	}
}
