/*
 * Reads and writes rows of the vehiclemodel table as VehicleModel objects, building SQL text by
 * hand or through SimpleDao and running it through its own AbstractDBHelper. Every method wraps
 * its work in dbHelper.open() and dbHelper.close(), so no connection stays open between calls.
 * find is the only read path and findByID builds on it, while save, both delete overloads, update
 * and the table-wide methods run one statement each and report the helper's boolean.
 */
package com.velvilia.tran.database.dao;

import android.content.Context;
import android.database.Cursor;

import com.velvilia.tran.database.db.AbstractDBHelper;
import com.velvilia.tran.entity.VehicleModel;

import java.util.ArrayList;
import java.util.List;

public class VehicleModelDao {
    private SimpleDao simpleDao = new SimpleDao(TABLENAME);
    private AbstractDBHelper dbHelper = null;
	/**
	 * A compile-time constant, so it already has its value when the simpleDao field initializer
	 * above uses it.
	 */
	public static final String TABLENAME = "vehiclemodel";
	public VehicleModelDao(Context context) {
		dbHelper = new AbstractDBHelper(context);
	}
	
	/**
	 * Maps each cursor row to a new VehicleModel by passing every column name, with the cursor, to
	 * simpleDao.setPrivateProperty; a query with no rows gives an empty list, never null. The
	 * cursor is closed before the helper, so it is not read after its database closes.
	 */
	public List<VehicleModel> find(String sql){
		List<VehicleModel> list = new ArrayList<VehicleModel>();
		if(dbHelper!=null){
			dbHelper.open();
			Cursor cursor = dbHelper.Query(sql);
			String[] columnNames = cursor.getColumnNames();
			while(cursor.moveToNext()){
				VehicleModel model = new VehicleModel();
				for(int i=0;i<columnNames.length;i++){
					simpleDao.setPrivateProperty(model,columnNames[i],cursor);
				}
				list.add(model);
			}
			cursor.close();
			dbHelper.close();
		}
		return list;
	}

    public VehicleModel findByID(Integer id){
        VehicleModel model = null;
        if(id!=null){
            // The order by only matters if several rows share the id; the code keeps list.get(0)
            // and returns null when nothing matches.
            String sql = "select * from "+TABLENAME+" where id = "+id+" order by id desc";
            List<VehicleModel> list = find(sql);
            if(list!=null&&list.size()>0){
                model = list.get(0);
            }
        }
        return model;
    }

	public boolean save(VehicleModel model){
		boolean status = false;
		if(model!=null){
			String sqlStr = simpleDao.getSavesql(model);
            // Prints the generated statement to standard output before it runs.
            System.out.println("========>>>"+sqlStr);
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean delete(int[] ids){
		boolean status = false;
		if(ids!=null&&ids.length>0){
			StringBuffer id = new StringBuffer();
			for(int i=0;i<ids.length;i++){
				if(i>0){
					id.append(",");
				}
				id.append(ids[i]);
			}
			// For ids {3,7} this builds "delete from vehiclemodel where id in(3,7)"; a null or
			// empty array returns false without opening the database.
			String sqlStr = "delete from "+TABLENAME+" where id in("+id.toString()+")";
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}

    public boolean delete(int id){
        // Unlike the array overload, this one has no guard and always opens the database.
        String sqlStr = "delete from "+TABLENAME+" where id ="+id;
        dbHelper.open();
        boolean status = dbHelper.executeSQL(sqlStr);
        dbHelper.close();
        return status;
    }

	public boolean update(VehicleModel model){
		boolean status = false;
		if(model!=null){
			String sqlStr = simpleDao.getUpdatesql(model)+" where id="+model.getId();
			dbHelper.open();
			status = dbHelper.executeSQL(sqlStr);
			dbHelper.close();
		}
		return status;
	}
	
	public boolean executeSQL(String sql){
		boolean status = false;
		if(null != sql && !"".equals(sql)){ 
			dbHelper.open();
			status = dbHelper.executeSQL(sql);
			dbHelper.close();
		}
		return status;
	}
	
	public void deleteTableData(){	
		dbHelper.open();		
		dbHelper.executeSQL("delete from "+TABLENAME);
		dbHelper.close();
		
	}
	
	/**
	 * Unlike deleteTableData, this removes the table itself, and a later open() does not rebuild
	 * it, because onCreate runs only when the database file is first created.
	 */
	public void deleteTable(){	
		dbHelper.open();		
		dbHelper.executeSQL("drop table "+TABLENAME);
		dbHelper.close();
		
	}
}
