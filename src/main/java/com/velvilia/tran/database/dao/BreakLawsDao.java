/*
 * Stores and loads BreakLawsModel records in the "jdcwf_recorder" table. All access runs through
 * one AbstractDBHelper created from the Context, and each operation opens and closes it around its
 * own statement. find is the single path that turns query results into objects, filling a new
 * model per row from each column through SimpleDao. findByID reuses find, while the write methods
 * return whatever success flag the helper reports.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.BreakLawsModel;

import java.util.ArrayList;
import java.util.List;

public class BreakLawsDao {
	public static final String TABLENAME = "jdcwf_recorder";
	/**
	 * SimpleDao carries the table name used when it generates insert and update statements for
	 * this class.
	 */
	private SimpleDao simpleDao = new SimpleDao(BreakLawsDao.TABLENAME);
	private AbstractDBHelper dbHelper = null;
	public BreakLawsDao(Context context) {
		this.dbHelper = new AbstractDBHelper(context);
	}
	/**
	 * query 发起一次查询并返回BreakLawsModel对象
	 * @param sql
	 * @return List<BreakLawsModel>
	 */
	public List<BreakLawsModel> find(String sql){
		List<BreakLawsModel> list = new ArrayList<BreakLawsModel>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			// One BreakLawsModel is created per row; a query with no rows leaves the list empty.
			while (cursor.moveToNext()) {
				BreakLawsModel model = new BreakLawsModel();
				for (int i = 0; i < columnNames.length; i++) {
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			// Both the cursor and the helper are closed once all rows are read, cursor first.
			cursor.close();
			dbHelper.close();
		}
		return list;
	}
	
	public BreakLawsModel findByID(Integer id){
		BreakLawsModel model = null;
		if(id!=null){
			// With id 12 the query is "select * from jdcwf_recorder where id = 12 order by id
			// desc", and list.get(0) supplies the result if any row came back.
			String sql = "select * from "+BreakLawsDao.TABLENAME+" where id = "+id+" order by id desc";
			List<BreakLawsModel> list = this.find(sql);
			if(list!=null && list.size()>0){
				model = list.get(0);
			}
		}
		return model;
	}
	
	/**
	 * save  新增BreakLawsModel
	 * @param model
	 * @return boolean
	 */
	public boolean save(BreakLawsModel model){
		boolean status = false;
		if(model!=null){
			// A null model skips this and the method returns false without opening the helper.
			String sqlStr = simpleDao.getSavesql(model);
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	/**
	 * delete 删除数组内包含的ids对应的BreakLawsModel对象
	 * @param ids
	 * @return boolean
	 */
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null && ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				// Builds a comma-separated id list, so {1,2} becomes "1,2" inside "where id
				// in(1,2)"; a null or empty array returns false.
				if(i>0) id.append(",");
				id.append(ids[i]);
			}
			String sqlStr = "delete from "+BreakLawsDao.TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * update 更新BreakLawsModel
	 * @param model
	 * @return boolean
	 */
	public boolean update(BreakLawsModel model) {
		boolean status = false;
		if (model != null) {
			// Only the row matching the model's id is updated, since that condition is appended to
			// SimpleDao's statement.
			String sqlStr = simpleDao.getUpdatesql(model) + " where id="+ model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean executeSQL(String sql) {		
		boolean status =false;
		// Null or empty SQL is rejected with false before the helper is opened.
		if (sql!=null && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	public void deleteTableData(){
		dbHelper.open();
		// Deletes every row of the table; the helper's boolean result is ignored.
		dbHelper.executeSQL("delete from "+BreakLawsDao.TABLENAME);
		dbHelper.close();
	}
	
	public void deleteTable(){
		dbHelper.open();
		dbHelper.executeSQL("drop table "+BreakLawsDao.TABLENAME);
		dbHelper.close();
	}
}
