/*
 * Reads and writes rows of the user table, and reads status values from the driver and vehicle
 * tables, through the database helper inherited from SimpleDao. Each method opens a readable or
 * writable database, runs one parameterised statement or query, and closes the helper before
 * returning, so no connection or cursor is held between calls. Query methods loop over every
 * matching row and keep the last value seen. They return null when no row matches.
 */
package com.velvilia.tran.person.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.User;

/**
 * 用户信息接口
 */
public class UserCenterDao extends SimpleDao<User, String>{
	
	/**
	 * Table name handed to SimpleDao by both constructors.
	 */
	public static final String TABLE_NAME = "user";
	
	public UserCenterDao(Context context){
		this(TABLE_NAME, context);
	}

	public UserCenterDao(String tableName, Context context) {
		super(TABLE_NAME, context);
	}
	/**
	 * 查询用户密码
	 * @param username
	 * @return
	 */
	public String findPaw(String username){
		 String paw =null;
		 SQLiteDatabase db = databaseHelper.getReadableDatabase();
		 String sql = "select password from user where username= ?";
		 Cursor cursor = db.rawQuery(sql,new String[]{username});
		 // If several rows share the username, the loop leaves the password of the last one; with
		 // no match, paw stays null.
		 while (cursor.moveToNext()){
			 paw = cursor.getString(cursor.getColumnIndex("password"));
		 }
		 cursor.close();
		 // The helper is closed after the cursor, so the next call reopens the database.
		 databaseHelper.close();
		 return paw;
	}
	/**
	 * 更新用户密码
	 * @param password
	 * @param userName
	 */
	public void updatePaw(String password,String userName){
		 SQLiteDatabase db = databaseHelper.getWritableDatabase();
		 String sql = "update user set password = ? where username = ?";
		 Object [] obj ={password,userName};
		 // Values bind to the placeholders in order, password then username; if no row matches,
		 // nothing changes and no error is raised.
		 db.execSQL(sql, obj);
		 databaseHelper.close();
	}
	/**
	 * 查询图片
	 * @param username
	 * @return
	 */
	public String findPhoto(String username){
		 String photo =null;
		 SQLiteDatabase db = databaseHelper.getReadableDatabase();
		 String sql = "select photo from user where username= ?";
		 Cursor cursor = db.rawQuery(sql,new String[]{username});
		 while (cursor.moveToNext()){
			 photo = cursor.getString(cursor.getColumnIndex("photo"));
		 }
		 cursor.close();
		 databaseHelper.close();
		 return photo;
	}
	/**
	 * 取得司机认证状态
	 * @return
	 */
	public String driverStatus(){
		String driverstatus =null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// Reads every row of the driver table; the status returned comes from the last row, or is
		// null when the table is empty.
		String sql = "select * from driver";		
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			driverstatus = cursor.getString(cursor.getColumnIndex("driverstatus"));
		}
		cursor.close();
		databaseHelper.close();
		return driverstatus;
	}
	/**
	 * 取得车辆认证状态
	 * @return
	 */
	public String vehicleStatus(){
		String vehiclestatus =null;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "select * from vehicle";		
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			vehiclestatus = cursor.getString(cursor.getColumnIndex("vehiclestatus"));
		}
		cursor.close();
		databaseHelper.close();
		return vehiclestatus;
	}
	/**
	 * 更新个人资料
	 * @param realName
	 * @param mail
	 * @param mobile
	 * @param address
	 * @param postcode
	 */
	public void updateUser(String realName,String mail,String mobile,String address,String postcode){
		 SQLiteDatabase db = databaseHelper.getWritableDatabase();
		 // Bound values follow the placeholder order: realName, mail, mobile, address, postcode.
		 String sql = "update user set realname =?,email = ?,mobile = ?,address =?,postcoce = ?";
		 Object [] obj ={realName,mail,mobile,address,postcode};
		 db.execSQL(sql, obj);
		 databaseHelper.close();
	}
	/**
	 * 更改头像
	 */
	public void updatePhoto(String localphoto,String photo,String username){
		 SQLiteDatabase db = databaseHelper.getWritableDatabase();
		 // Stores the localphoto and photo values for the matching username in one statement.
		 String sql = "update user set localPhoto = ?,photo=? where username = ?";
		 Object [] obj ={localphoto,photo,username};
		 db.execSQL(sql, obj);
		 Log.e("chyy", "数据库更新"+photo+username);
		 Log.i("chyy", "数据库更新"+photo+username);
		 databaseHelper.close();
	}
}
