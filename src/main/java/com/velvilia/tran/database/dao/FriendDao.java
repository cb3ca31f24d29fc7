/*
 * Reads and writes Friends records in the "friend" table, with every method opening the shared
 * AbstractDBHelper for one statement and closing it before returning. find creates a Friends
 * object per cursor row and hands each column to SimpleDao to fill it, and findByID is a one-id
 * wrapper around find. save and update run SimpleDao's statements, delete builds an id list, and
 * each returns the helper's success flag.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.Friends;

import java.util.ArrayList;
import java.util.List;

public class FriendDao {
	public static final String TABLENAME = "friend";
	/**
	 * SimpleDao holds "friend" as the table used in its generated insert and update statements.
	 */
	private SimpleDao simpleDao = new SimpleDao(FriendDao.TABLENAME);
	private AbstractDBHelper dbHelper = null;
	public FriendDao(Context context) {
		this.dbHelper = new AbstractDBHelper(context);
	}
	/**
	 * query 发起一次查询并返回Friends对象
	 * @param sql
	 * @return List<Friends>
	 */
	public List<Friends> find(String sql){
		List<Friends> list = new ArrayList<Friends>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			// Column names are fetched once, since every row of the cursor shares them.
			String[] columnNames = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Friends model = new Friends();
				for (int i = 0; i < columnNames.length; i++) {
					// Each column of the current row is applied to the new Friends object by
					// SimpleDao, using the column name.
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			cursor.close();
			dbHelper.close();
		}
		return list;
	}
	
	public Friends findByID(Integer id){
		Friends model = null;
		if(id!=null){
			// A null id skips the lookup; otherwise, for id 3, "select * from friend where id = 3
			// order by id desc" runs and the first row becomes the result.
			String sql = "select * from "+FriendDao.TABLENAME+" where id = "+id+" order by id desc";
			List<Friends> list = this.find(sql);
			if(list!=null && list.size()>0){
				model = list.get(0);
			}
		}
		return model;
	}
	
	/**
	 * save  新增Friends
	 * @param model
	 * @return boolean
	 */
	public boolean save(Friends model){
		boolean status = false;
		if(model!=null){
			// With a null model nothing runs and false is returned.
			String sqlStr = simpleDao.getSavesql(model);
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	/**
	 * delete 删除数组内包含的ids对应的Friends对象
	 * @param ids
	 * @return boolean
	 */
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null && ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				// Commas only between entries, so {1,5,8} gives "delete from friend where id
				// in(1,5,8)".
				if(i>0) id.append(",");
				id.append(ids[i]);
			}
			String sqlStr = "delete from "+FriendDao.TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * update 更新Friends
	 * @param model
	 * @return boolean
	 */
	public boolean update(Friends model) {
		boolean status = false;
		if (model != null) {
			// The appended id condition keeps SimpleDao's update to the single matching row.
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
		dbHelper.executeSQL("delete from "+FriendDao.TABLENAME);
		dbHelper.close();
	}
	
	public void deleteTable(){
		dbHelper.open();
		// Drops the table structure, not only its data.
		dbHelper.executeSQL("drop table "+FriendDao.TABLENAME);
		dbHelper.close();
	}
}
