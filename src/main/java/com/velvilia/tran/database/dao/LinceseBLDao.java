/*
 * Persists LinceseBLModel records in the "jszwf_recorder" table using a single AbstractDBHelper.
 * Every operation opens the helper, runs one statement and then closes it. find reads the result
 * cursor row by row and builds one model per row, filling it column by column through SimpleDao;
 * findByID builds its query and delegates to find. The write methods report the boolean result
 * returned by the helper.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.LinceseBLModel;

import java.util.ArrayList;
import java.util.List;

public class LinceseBLDao {
	public static final String TABLENAME = "jszwf_recorder";
	/**
	 * Holds "jszwf_recorder", the table SimpleDao uses for the save and update statements it
	 * builds.
	 */
	private SimpleDao simpleDao = new SimpleDao(LinceseBLDao.TABLENAME);
	private AbstractDBHelper dbHelper = null;
	public LinceseBLDao(Context context) {
		this.dbHelper = new AbstractDBHelper(context);
	}
	/**
	 * query 发起一次查询并返回LinceseBLModel对象
	 * @param sql
	 * @return List<LinceseBLModel>
	 */
	public List<LinceseBLModel> find(String sql){
		List<LinceseBLModel> list = new ArrayList<LinceseBLModel>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			// The loop runs once per row, so an empty result returns an empty list rather than
			// null.
			while (cursor.moveToNext()) {
				LinceseBLModel model = new LinceseBLModel();
				for (int i = 0; i < columnNames.length; i++) {
					// SimpleDao gets the model, the column name and the cursor on the current row
					// to set that one property.
					simpleDao.setPrivateProperty(model, columnNames[i], cursor);
				}
				list.add(model);
			}
			// Cursor and helper are both closed after the last row, the cursor first.
			cursor.close();
			dbHelper.close();
		}
		return list;
	}
	
	public LinceseBLModel findByID(Integer id){
		LinceseBLModel model = null;
		if(id!=null){
			// For id 7 this runs "select * from jszwf_recorder where id = 7 order by id desc"; the
			// first row is returned, or null when none matches or id is null.
			String sql = "select * from "+LinceseBLDao.TABLENAME+" where id = "+id+" order by id desc";
			List<LinceseBLModel> list = this.find(sql);
			if(list!=null && list.size()>0){
				model = list.get(0);
			}
		}
		return model;
	}
	
	/**
	 * save  新增LinceseBLModel
	 * @param model
	 * @return boolean
	 */
	public boolean save(LinceseBLModel model){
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
	 * delete 删除数组内包含的ids对应的LinceseBLModel对象
	 * @param ids
	 * @return boolean
	 */
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null && ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				// The ids are joined with commas, so {2,4} becomes "where id in(2,4)"; a null or
				// empty array returns false.
				if(i>0) id.append(",");
				id.append(ids[i]);
			}
			String sqlStr = "delete from "+LinceseBLDao.TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	/**
	 * update 更新LinceseBLModel
	 * @param model
	 * @return boolean
	 */
	public boolean update(LinceseBLModel model) {
		boolean status = false;
		if (model != null) {
			// Appending the model's id restricts SimpleDao's update statement to one row.
			String sqlStr = simpleDao.getUpdatesql(model) + " where id="+ model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean executeSQL(String sql) {		
		boolean status =false;
		// Null or empty SQL is refused with false before any database access.
		if (sql!=null && !"".equals(sql)) {
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	public void deleteTableData(){
		dbHelper.open();
		// Clears every row of the table; the helper's boolean result is not returned.
		dbHelper.executeSQL("delete from "+LinceseBLDao.TABLENAME);
		dbHelper.close();
	}
	
	public void deleteTable(){
		dbHelper.open();
		dbHelper.executeSQL("drop table "+LinceseBLDao.TABLENAME);
		dbHelper.close();
	}
}
