/*
 * Stores and loads Recall objects in the recall table through SimpleDao: reads copy each result
 * column into the same-named Recall field, writes use insert and update text built from the
 * object's fields, and deletes use fixed statements. dbHelper is opened right before and closed
 * right after every statement, so nothing stays open between calls.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.Recall;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话 的数据层操作类
 * 
 */

public class RecallDao {
	public static final String TABLENAME = "recall";
	private SimpleDao simpleDao = new SimpleDao(TABLENAME);
	private AbstractDBHelper dbHelper = null;

	public RecallDao(Context ct) {
		dbHelper = new AbstractDBHelper(ct);
	}

	/**
	 * Columns are read only after moveToNext, so each row's columns go into a fresh Recall; fields
	 * whose type is not String, int, long or float keep their defaults.
	 */
	public List<Recall> find(String sql) {
		List<Recall> list = new ArrayList<Recall>();
		if (null != dbHelper) {
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Recall model = new Recall();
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
	public Recall findByID(Integer id) {
		Recall model = null;
		if (null != id) {
			String sql = "select * from " + TABLENAME + " where id = " + id
					+ " order by id desc";
			List<Recall> list = this.find(sql);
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
	public boolean save(Recall model) {
		boolean status = false;
		if (null != model) {
			// The generated insert omits id, leaving the database to assign it.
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
			StringBuffer id = new StringBuffer();
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					id.append(",");
				}
				id.append(ids[i]);
			}

			// Ids {4, 12} become "delete from recall where id in(4,12)"; nothing runs for null or
			// empty input.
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
	public boolean update(Recall model) {
		boolean status = false;
		if (null != model) {
			// getUpdatesql covers every field but id and has no where clause, so this suffix keeps
			// the change to one row.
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
		if (null != sql && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}

	public void deleteTableData() {
		dbHelper.open();
		dbHelper.executeSQL("delete from " + this.TABLENAME);
		dbHelper.close();
	}
	public void deleteTable() {
		dbHelper.open();
		dbHelper.executeSQL("drop table " + this.TABLENAME);
		dbHelper.close();
	}
}
