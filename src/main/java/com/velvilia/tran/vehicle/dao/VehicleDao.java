/*
 * Reads and deletes rows of the vehicle table through the databaseHelper inherited from SimpleDao,
 * which also provides the save, count and SQL helpers that VehicleService uses. The query methods
 * walk a cursor over every row and close it before returning. The delete methods run raw SQL and
 * then close the helper.
 */
package com.velvilia.tran.vehicle.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Vehicle;

import java.util.ArrayList;
import java.util.List;

/***
 * 车辆信息DAO对象
 * */
public class VehicleDao extends SimpleDao<Vehicle, String>  {
	
	/**
	 * Table name handed to SimpleDao; the raw SQL below names the same table literally.
	 */
	public static final String TABLE_NAME = "vehicle";
	
	public VehicleDao(Context ctx){
		this(TABLE_NAME, ctx);
	}
	
	public VehicleDao(String tableName, Context ctx) {
		super(TABLE_NAME, ctx);
	}
	/**
	 * 删除全部车辆
	 * */
	public void deleteByType(int type) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
			
		db.execSQL("delete from vehicle");
		databaseHelper.close();
	}

	/**
	 * 模糊删除
	 * */
	public void deleteVehicleByParam(String param) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
			
		// param is appended straight after the table name, so callers pass a whole clause such as
		// "where hphm='A1'"; an empty string deletes every row.
		db.execSQL("delete from vehicle " + param);
		databaseHelper.close();
	}
	/**
	 * 查询所有车辆
	 */
		public List QueryVehicle() {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			List<Vehicle> list = new ArrayList<Vehicle>();
			// Only hpzl and hphm are copied into each Vehicle; no other field is set here.
			Cursor c = db.rawQuery("select * from vehicle", null);
			while(c.moveToNext()){
				Vehicle vehicle = new Vehicle();
				vehicle.setHpzl(c.getString(c.getColumnIndex("hpzl")));
				vehicle.setHphm(c.getString(c.getColumnIndex("hphm")));
				list.add(vehicle);
			}
			c.close();
			return list;
		}
		/***
		 * 判断车牌号是否已经绑定
		 * */
		public Boolean Judge(String hphm,String hpzl) {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			Cursor c = db.rawQuery("select * from vehicle", null);
			while(c.moveToNext()){
				// hphm is upper-cased before comparing while hpzl must match exactly; the first
				// row matching both ends the scan.
				if(c.getString(c.getColumnIndex("hphm")).equals(hphm.toUpperCase()) && c.getString(c.getColumnIndex("hpzl")).equals(hpzl)){
					// Closed here as well because the early return skips the close below.
					c.close();
					return true;
				}
			}
			c.close();
			return false;
		}
}
