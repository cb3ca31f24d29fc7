/*
 * Creates and migrates the local SQLite database "tran.db", which is at schema version 8. onCreate
 * builds every table in its current layout. onUpgrade walks version steps in order, each adding,
 * rebuilding or replacing tables. tabIsExist checks sqlite_master for a table name, and
 * deleteDatabase removes the database file through the Context.
 */
package com.velvilia.tran.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作使用SQLiteOpenHelper维护数据库的创建和升级
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising the version number makes SQLiteOpenHelper call onUpgrade with the old and new
	 * numbers on the next open. The layouts created in onCreate must match what the upgrade steps
	 * leave behind.
	 */
	public DatabaseHelper(Context context) {
		// 创建或打开一个数据库;数据库名称;游标工厂;数据库版本号(增加版本号,系统自动回调onUpgrade方法,在升级数据库)
		super(context, "tran.db", null, 8);

	}

	/**
	 * 创建数据库
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		// 创建表

		sqLiteDatabase
				.execSQL("create table user(id integer primary key autoincrement,username text,password text,email text,mobile text,postcoce text,realname text,address text,registertime text,registerstatus text,loadtime text,cityset text,code text,pname text,version text,isRemeber integer,photo text,localPhoto text)");
		// This vehicle layout matches the one upgrade step 8 creates, including clzt, sfzhm,
		// clsyr, isbinding and checkowners.
		sqLiteDatabase
		.execSQL("create table vehicle(id integer primary key autoincrement,hpzl text,hpzlname text,hphm text,clsbdh text,clpp1 text,vehicletypename text,vehiclepic text,vehiclestatus text,yxqz text,bxzzrq text,ccdjrq text,vehiclegxsj text,clzt text,sfzhm text,clsyr text,isbinding integer,isupdate integer,checkowners integer)");
		sqLiteDatabase
		.execSQL("create table driver(id integer primary key autoincrement,driversfzmhm text,dabh text,xm text,driverstatus text,ljjf text,zjcx text,yxqz text,zxbh text,drivergxsj text,djzsxxdz text,driverzt text)");

		// 天气类
		sqLiteDatabase
				.execSQL("create table weather (id integer primary key AUTOINCREMENT,weatherdata text, updatetime text)");
		// The weather, jdcwf_recorder, jszwf_recorder and city tables are created only in
		// onCreate; no upgrade step touches them.
		sqLiteDatabase
				.execSQL("create table jdcwf_recorder (id integer primary key AUTOINCREMENT,hpzl text, hphm text, jdcwf_detail text, jdcwf_gxsj text)");
		sqLiteDatabase
				.execSQL("create table jszwf_recorder (id integer primary key AUTOINCREMENT,driversfzmhm text, jszwf_detail text, jszwf_gxsj text)");
		sqLiteDatabase
				.execSQL("create table city (id integer primary key AUTOINCREMENT,cname text,ccode text,cpid  text)");

		sqLiteDatabase
				.execSQL("create table blogcontent (id integer primary key AUTOINCREMENT,cid text,neirong text,imageUrl text,videoUrl text,checkcount text,reservecount text,model text,newsUrl text,newsTitle text,newsDescription text)");

		// 创建主页面博客简略信息
		sqLiteDatabase
				.execSQL("create table bloginfo (id integer primary key,zid int,bkey int,uid int,btype int,addtime text,praiseuid int,title text,bsortkey text,username text,cityName text,photo text)");

		// 创建个人信息页面的朋友粉丝blog
		sqLiteDatabase
				.execSQL("create table friend (id integer primary key ,uid int,friendid int,blogCount int,blogSum int,photo text,posttime text,regtime text,username text,uType int)");

		sqLiteDatabase
				.execSQL("create table cb_reply (id integer primary key AUTOINCREMENT,zid text,bkey text,addtime text,replynr text,brkey text,brusername text,rid text,rusername text,photo text,remark1 text,remark2 text)");

		sqLiteDatabase
				.execSQL("create table sort (id integer primary key AUTOINCREMENT,sortid text,dname text,dimgurl text,dtype text,special text)");

		sqLiteDatabase
				.execSQL("create table message (id integer primary key AUTOINCREMENT,content text, sendtime text, number text, jdsbh text, transamt text, sfzmhm text, dsr text, hphm text, hpzl text, stauts int, type int, isnew int)");

		sqLiteDatabase
				.execSQL("create table recall (id integer primary key AUTOINCREMENT,recallid int, vin text, brand text, cartype text, dealway text, method text, period text, reason text, result text)");

		sqLiteDatabase
				.execSQL("create table breakphoto (id integer primary key AUTOINCREMENT,hphm text, breakxh text, photostr text, updatetime text)");

	}
	
	/**
	 * 删除数据库
	 * @param context
	 * @return 布尔值
	 */
	public boolean deleteDatabase(Context context){
		// Returns the result of Context.deleteDatabase, which is true only if the file was
		// removed.
		return context.deleteDatabase("tran.db");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Shared by the steps that build their SQL in a variable; the other steps pass literals
		// straight to execSQL.
		String sql;
		// Steps run in order, case i moving the schema on from version i, and case 8 completing
		// the current schema. Upgrading from 3 to 8 runs cases 3 through 8. Versions below 2 have no step.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 2:

				// 添加字段 isupdate
				sql = "ALTER TABLE vehicle RENAME TO temp_vehicle";
				// Adds a column by renaming the table, creating the new layout and copying rows,
				// then dropping the old copy. The INSERT has no column list, so it depends on
				// order and count: 13 copied columns plus a constant for isupdate fill the 14 new
				// ones.
				db.execSQL(sql);

				sql = "create table vehicle(id integer primary key autoincrement,hpzl text,hpzlname text,hphm text,clsbdh text,clpp1 text,vehicletypename text,vehiclepic text,vehiclestatus text,yxqz text,bxzzrq text,ccdjrq text,vehiclegxsj text,isupdate integer)";
				db.execSQL(sql);

				sql = "INSERT INTO vehicle SELECT id, hpzl, hpzlname, hphm, clsbdh, clpp1, vehicletypename, vehiclepic, vehiclestatus, yxqz, bxzzrq, ccdjrq, vehiclegxsj, \"\" FROM temp_vehicle";
				db.execSQL(sql);

				sql = "DROP TABLE temp_vehicle";
				db.execSQL(sql);

				break;

			case 3:
				// 添加字段 localPhoto
				sql = "ALTER TABLE user RENAME TO temp_user";
				db.execSQL(sql);

				sql = "create table user(id integer primary key autoincrement,username text,password text,email text,mobile text,postcoce text,realname text,address text,registertime text,registerstatus text,loadtime text,cityset text,code text,pname text,version text,isRemeber integer,photo text,localPhoto text)";
				db.execSQL(sql);

				// Same copy pattern: 17 old user columns plus a constant for localPhoto fill the
				// 18 columns of the new table.
				sql = "INSERT INTO user SELECT id, username, password, email, mobile, postcoce, realname, address, registertime, registerstatus, loadtime, cityset, code, pname, version, isRemeber, photo, \"\" FROM temp_user";
				db.execSQL(sql);

				sql = "DROP TABLE temp_user";
				db.execSQL(sql);

				// Step 3 also creates the blog, friend and reply tables for the first time, so
				// later steps can rename them.
				db
						.execSQL("create table blogcontent (id integer primary key AUTOINCREMENT,cid text,neirong text,imageUrl text,videoUrl text,checkcount text,reservecount text,model text,newsUrl text,newsTitle text,newsDescription text)");

				// 创建主页面博客简略信息
				db
						.execSQL("create table bloginfo (id integer primary key,zid int,bkey int,uid int,btype int,addtime text,praiseuid int,title text,bsortkey text,username text,cityName text,photo text)");

				// 创建个人信息页面的朋友粉丝blog
				db
						.execSQL("create table friend (id integer primary key ,uid int,friendid int,blogCount int,blogSum int,photo text,posttime text,regtime text,username text,uType int)");

				db
						.execSQL("create table cb_reply (id integer primary key AUTOINCREMENT,zid text,bkey text,addtime text,replynr text,brkey text,brusername text,rid text,rusername text,photo text,remark1 text,remark2 text)");

				break;

			// Unlike steps 2 and 3, these rebuilds copy no rows: each table is renamed, recreated
			// empty, and the old copy dropped, so all cached rows are discarded.
			case 4:

				// 博客内容表
				db.execSQL("ALTER TABLE blogcontent RENAME TO temp_blogcontent");

				db.execSQL("create table blogcontent (id integer primary key AUTOINCREMENT,cid text,neirong text,imageUrl text,videoUrl text,checkcount text,reservecount text,model text,newsUrl text,newsTitle text,newsDescription text)");
				db.execSQL("DROP TABLE temp_blogcontent");

				// 创建主页面博客简略信息
				db.execSQL("ALTER TABLE bloginfo RENAME TO temp_bloginfo");
				db.execSQL("create table bloginfo (id integer primary key,zid int,bkey int,uid int,btype int,addtime text,praiseuid int,title text,bsortkey text,username text,cityName text,photo text)");
				db.execSQL("DROP TABLE temp_bloginfo");

				// 创建个人信息页面的朋友粉丝blog
				db.execSQL("ALTER TABLE friend RENAME TO temp_friend");
				db.execSQL("create table friend (id integer primary key ,uid int,friendid int,blogCount int,blogSum int,photo text,posttime text,regtime text,username text,uType int)");
				db.execSQL("DROP TABLE temp_friend");

				// 回复
				db.execSQL("ALTER TABLE cb_reply RENAME TO temp_cb_reply");

				db.execSQL("create table cb_reply (id integer primary key AUTOINCREMENT,zid text,bkey text,addtime text,replynr text,brkey text,brusername text,rid text,rusername text,photo text,remark1 text,remark2 text)");
				db.execSQL("DROP TABLE temp_cb_reply");

				// 分类表
				db.execSQL("create table sort (id integer primary key AUTOINCREMENT,sortid text,dname text,dimgurl text,dtype text,special text)");

				break;
			case 5:

				// 博客内容表
				db.execSQL("ALTER TABLE blogcontent RENAME TO temp_blogcontent");

				db.execSQL("create table blogcontent (id integer primary key AUTOINCREMENT,cid text,neirong text,imageUrl text,videoUrl text,checkcount text,reservecount text,model text,newsUrl text,newsTitle text,newsDescription text)");
				db.execSQL("DROP TABLE temp_blogcontent");

				// 创建主页面博客简略信息
				db.execSQL("ALTER TABLE bloginfo RENAME TO temp_bloginfo");
				db.execSQL("create table bloginfo (id integer primary key,zid int,bkey int,uid int,btype int,addtime text,praiseuid int,title text,bsortkey text,username text,cityName text,photo text)");
				db.execSQL("DROP TABLE temp_bloginfo");

				// 创建个人信息页面的朋友粉丝blog
				db.execSQL("ALTER TABLE friend RENAME TO temp_friend");
				db.execSQL("create table friend (id integer primary key ,uid int,friendid int,blogCount int,blogSum int,photo text,posttime text,regtime text,username text,uType int)");
				db.execSQL("DROP TABLE temp_friend");

				// 回复
				db.execSQL("ALTER TABLE cb_reply RENAME TO temp_cb_reply");

				db.execSQL("create table cb_reply (id integer primary key AUTOINCREMENT,zid text,bkey text,addtime text,replynr text,brkey text,brusername text,rid text,rusername text,photo text,remark1 text,remark2 text)");
				db.execSQL("DROP TABLE temp_cb_reply");

				// 分类表
				db.execSQL("ALTER TABLE sort RENAME TO temp_sort");
				db.execSQL("create table sort (id integer primary key AUTOINCREMENT,sortid text,dname text,dimgurl text,dtype text,special text)");
				db.execSQL("DROP TABLE temp_sort");

				break;

			case 6:
				// Drop and recreate, so blogcontent is emptied with its layout unchanged.
				sql = "DROP TABLE blogcontent";
				db.execSQL(sql);
				
				db.execSQL("create table blogcontent (id integer primary key AUTOINCREMENT,cid text,neirong text,imageUrl text,videoUrl text,checkcount text,reservecount text,model text,newsUrl text,newsTitle text,newsDescription text)");
				break;
				
			case 7:
				
				// Adds the message table and resets cb_reply to an empty table.
				sql = "create table message (id integer primary key AUTOINCREMENT,content text, sendtime text, number text, jdsbh text, transamt text, sfzmhm text, dsr text, hphm text, hpzl text, stauts int, type int, isnew int)";
				db.execSQL(sql);
				
				// 删除评论表
				sql = "DROP TABLE cb_reply";
				db.execSQL(sql);
				
				// 添加评论列表
				sql = "create table cb_reply (id integer primary key AUTOINCREMENT,zid text,bkey text,addtime text,replynr text,brkey text,brusername text,rid text,rusername text,photo text,remark1 text,remark2 text)";
				db.execSQL(sql);
				
				break;
				
			case 8:
				
				// Any failure while dropping is swallowed; if dropping vehicle throws, the driver
				// drop is not attempted.
				try {
					sql = "DROP TABLE vehicle";
					db.execSQL(sql);
					
					sql = "DROP TABLE driver";
					db.execSQL(sql);
				} catch (Exception e) {
				}
				
				// 车辆信息表
				sql = "create table vehicle(id integer primary key autoincrement,hpzl text,hpzlname text,hphm text,clsbdh text,clpp1 text,vehicletypename text,vehiclepic text,vehiclestatus text,yxqz text,bxzzrq text,ccdjrq text,vehiclegxsj text,clzt text,sfzhm text,clsyr text,isbinding integer,isupdate integer,checkowners integer)";
				db.execSQL(sql);
				
				// 驾驶人信息表
				sql = "create table driver(id integer primary key autoincrement,driversfzmhm text,dabh text,xm text,driverstatus text,ljjf text,zjcx text,yxqz text,zxbh text,drivergxsj text,djzsxxdz text,driverzt text)";
				db.execSQL(sql);
				
				// 添加召回事项列表
				sql = "create table recall (id integer primary key AUTOINCREMENT,recallid int, vin text, brand text, cartype text, dealway text, method text, period text, reason text, result text)";
				db.execSQL(sql);
				
				db.execSQL("create table breakphoto (id integer primary key AUTOINCREMENT,hphm text, breakxh text, photostr text, updatetime text)");
				
				break;

			// Versions without a step, such as 1, pass through unchanged.
			default:
				break;
			}
		}

	}
	
	/**
	 * 判断某张表是否存在
	 * 
	 * @param tabName
	 *            表名
	 * @return 存在（true），不存在或表名为空（false）
	 */
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		// A null name returns false before any database is opened; other names are trimmed before
		// the lookup.
		if (tabName == null) {
			return false;
		}
		try {

			// Opening the database here can itself run onCreate or onUpgrade if the file is new or
			// older.
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			// count(*) always yields one row; the name matches only entries of type 'table', not
			// indexes or views.
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}

			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

}
