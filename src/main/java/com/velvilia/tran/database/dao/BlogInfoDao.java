/*
 * Reads and writes the "bloginfo" table as BlogInfo objects through a shared AbstractDBHelper,
 * with each call opening the helper, running one statement and closing it again. find turns every
 * cursor row into a new BlogInfo by passing each column to SimpleDao, and findByID narrows this to
 * one id. save and update get their statement text from SimpleDao, while delete, deleteTableData
 * and deleteTable build theirs here.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.BlogInfo;

import java.util.ArrayList;
import java.util.List;

public class BlogInfoDao {
	public static final String TABLENAME = "bloginfo";
	private SimpleDao simpleDao = new SimpleDao(BlogInfoDao.TABLENAME);
	private AbstractDBHelper dbHelper = null;
	public BlogInfoDao(Context context) {
		this.dbHelper = new AbstractDBHelper(context);
	}
	/**
	 * query 发起一次查询并返回BlogInfo对象
	 * @param sql
	 * @return List<BlogInfo>
	 */
	public List<BlogInfo> find(String sql){
		List<BlogInfo> list = new ArrayList<BlogInfo>();
		if(dbHelper!=null){
			dbHelper.open();
			// The helper must already be open here, which the preceding open call ensures.
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				BlogInfo model = new BlogInfo();
				for (int i = 0; i < columnNames.length; i++) {
					// Columns are applied in the order the cursor reports them, once per column
					// per row.
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			// The cursor is released before the helper is closed, the reverse of the order they
			// were opened.
			cursor.close();
			dbHelper.close();
		}
		return list;
	}
	
	public BlogInfo findByID(Integer id){
		BlogInfo model = null;
		if(id!=null){
			// A null id skips the query and yields null; otherwise only the first row of the
			// result is kept.
			String sql = "select * from "+BlogInfoDao.TABLENAME+" where id = "+id+" order by id desc";
			List<BlogInfo> list = this.find(sql);
			if(list!=null && list.size()>0){
				model = list.get(0);
			}
		}
		return model;
	}
	
	/**
	 * save  新增BlogInfo
	 * @param model
	 * @return boolean
	 */
	public boolean save(BlogInfo model){
		boolean status = false;
		if(model!=null){
			// The insert statement comes wholly from SimpleDao; a null model returns false with no
			// database access.
			String sqlStr = simpleDao.getSavesql(model);
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	/**
	 * delete 删除数组内包含的ids对应的BlogInfo对象
	 * @param ids
	 * @return boolean
	 */
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null && ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				// Separators are placed between ids only: {4} gives "in(4)", and {4,8} gives
				// "in(4,8)".
				if(i>0) id.append(",");
				id.append(ids[i]);
			}
			String sqlStr = "delete from "+BlogInfoDao.TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * update 更新BlogInfo
	 * @param model
	 * @return boolean
	 */
	public boolean update(BlogInfo model) {
		boolean status = false;
		if (model != null) {
			// Appending " where id=" plus the model's id limits SimpleDao's update to that single
			// row.
			String sqlStr = simpleDao.getUpdatesql(model) + " where id="+ model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean executeSQL(String sql) {		
		boolean status =false;
		if (sql!=null && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	public void deleteTableData(){
		dbHelper.open();
		dbHelper.executeSQL("delete from "+BlogInfoDao.TABLENAME);
		dbHelper.close();
	}
	
	public void deleteTable(){
		dbHelper.open();
		// Removes the table itself, not just its rows.
		dbHelper.executeSQL("drop table "+BlogInfoDao.TABLENAME);
		dbHelper.close();
	}
}
