/*
 * Persists Breakphoto objects in the "breakphoto" table through an AbstractDBHelper that each
 * method opens before, and closes after, its single statement. Query results reach callers only
 * through find, which copies every column of every row into a fresh Breakphoto with SimpleDao's
 * help. findByID wraps find for one id, and save, update and delete report the boolean result of
 * the helper's execution.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.Breakphoto;

import java.util.ArrayList;
import java.util.List;

public class BreakphotoDao {
	public static final String TABLENAME = "breakphoto";
	/**
	 * Tied to "breakphoto", so statements from getSavesql and getUpdatesql refer to this table.
	 */
	private SimpleDao simpleDao = new SimpleDao(BreakphotoDao.TABLENAME);
	private AbstractDBHelper dbHelper = null;
	public BreakphotoDao(Context context) {
		this.dbHelper = new AbstractDBHelper(context);
	}
	/**
	 * query 发起一次查询并返回Breakphoto对象
	 * @param sql
	 * @return List<Breakphoto>
	 */
	public List<Breakphoto> find(String sql){
		List<Breakphoto> list = new ArrayList<Breakphoto>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			// Column names are read once and reused for every row in the loop below.
			String[] columnNames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Breakphoto model = new Breakphoto();
				for (int i = 0; i < columnNames.length; i++) {
					// SimpleDao receives the model, the column name and the cursor on the current
					// row, and fills that property.
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			cursor.close();
			dbHelper.close();
		}
		return list;
	}
	
	public Breakphoto findByID(Integer id){
		Breakphoto model = null;
		if(id!=null){
			// A null id returns null at once; for id 2 the query is "select * from breakphoto
			// where id = 2 order by id desc" and the first result row, if any, is returned.
			String sql = "select * from "+BreakphotoDao.TABLENAME+" where id = "+id+" order by id desc";
			List<Breakphoto> list = this.find(sql);
			if(list!=null && list.size()>0){
				model = list.get(0);
			}
		}
		return model;
	}
	
	/**
	 * save  新增Breakphoto
	 * @param model
	 * @return boolean
	 */
	public boolean save(Breakphoto model){
		boolean status = false;
		if(model!=null){
			String sqlStr = simpleDao.getSavesql(model);
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	/**
	 * delete 删除数组内包含的ids对应的Breakphoto对象
	 * @param ids
	 * @return boolean
	 */
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null && ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				// For {5,6,7} the loop builds "5,6,7", giving "delete from breakphoto where id
				// in(5,6,7)".
				if(i>0) id.append(",");
				id.append(ids[i]);
			}
			String sqlStr = "delete from "+BreakphotoDao.TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * update 更新Breakphoto
	 * @param model
	 * @return boolean
	 */
	public boolean update(Breakphoto model) {
		boolean status = false;
		if (model != null) {
			// The update text from SimpleDao gets " where id=" and the model's id added, so one
			// row is targeted.
			String sqlStr = simpleDao.getUpdatesql(model) + " where id="+ model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean executeSQL(String sql) {		
		boolean status =false;
		// Empty or null SQL returns false and leaves the helper untouched.
		if (sql!=null && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	public void deleteTableData(){
		dbHelper.open();
		dbHelper.executeSQL("delete from "+BreakphotoDao.TABLENAME);
		dbHelper.close();
	}
	
	public void deleteTable(){
		dbHelper.open();
		// Drops the table itself rather than clearing its rows.
		dbHelper.executeSQL("drop table "+BreakphotoDao.TABLENAME);
		dbHelper.close();
	}
}
