/*
 * Maps rows of the "blogcontent" table to BlogContent objects and writes them back through one
 * AbstractDBHelper. Every method that touches the database opens the helper, runs a single SQL
 * string and closes the helper before returning. Reads go through find, which builds one model per
 * cursor row, column by column, via SimpleDao; findByID only builds a query string and delegates
 * to find. Writes take their SQL from SimpleDao (save, update) or from strings built here, and
 * return the helper's boolean result.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.BlogContent;

import java.util.ArrayList;
import java.util.List;

public class BlogContentDao {
	public static final String TABLENAME = "blogcontent";
	/**
	 * Bound to this table name, so the insert and update text it produces targets "blogcontent".
	 */
	private SimpleDao simpleDao = new SimpleDao(BlogContentDao.TABLENAME);
	private AbstractDBHelper dbHelper = null;
	public BlogContentDao(Context context) {
		this.dbHelper = new AbstractDBHelper(context);
	}
	/**
	 * query 发起一次查询并返回BlogContent对象
	 * @param sql
	 * @return List<BlogContent>
	 */
	public List<BlogContent> find(String sql){
		// Returned as is when no rows match, so callers get an empty list rather than null.
		List<BlogContent> list = new ArrayList<BlogContent>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				BlogContent model = new BlogContent();
				for (int i = 0; i < columnNames.length; i++) {
					// Each column name, with the cursor on the current row, is handed to SimpleDao
					// to fill the matching property of the new model.
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			cursor.close();
			dbHelper.close();
		}
		return list;
	}
	
	public BlogContent findByID(Integer id){
		BlogContent model = null;
		if(id!=null){
			// For id 5 this reads "select * from blogcontent where id = 5 order by id desc"; the
			// first row found is returned, or null when there is none or the id is null.
			String sql = "select * from "+BlogContentDao.TABLENAME+" where id = "+id+" order by id desc";
			List<BlogContent> list = this.find(sql);
			if(list!=null && list.size()>0){
				model = list.get(0);
			}
		}
		return model;
	}
	
	/**
	 * save  新增BlogContent
	 * @param model
	 * @return boolean
	 */
	public boolean save(BlogContent model){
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
	 * delete 删除数组内包含的ids对应的BlogContent对象
	 * @param ids
	 * @return boolean
	 */
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null && ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				// The comma goes only before the second and later values, so {3,7,9} yields
				// "delete from blogcontent where id in(3,7,9)".
				if(i>0) id.append(",");
				id.append(ids[i]);
			}
			String sqlStr = "delete from "+BlogContentDao.TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * update 更新BlogContent
	 * @param model
	 * @return boolean
	 */
	public boolean update(BlogContent model) {
		boolean status = false;
		if (model != null) {
			String sqlStr = simpleDao.getUpdatesql(model) + " where id="+ model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean executeSQL(String sql) {		
		boolean status =false;
		// A null or empty string returns false without opening the helper.
		if (sql!=null && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	public void deleteTableData(){
		dbHelper.open();
		// Empties the table but keeps it; the helper's result is discarded.
		dbHelper.executeSQL("delete from "+BlogContentDao.TABLENAME);
		dbHelper.close();
	}
	
	public void deleteTable(){
		dbHelper.open();
		dbHelper.executeSQL("drop table "+BlogContentDao.TABLENAME);
		dbHelper.close();
	}
}
