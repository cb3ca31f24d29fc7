/*
 * Defines the TranClient.db SQLite schema and its upgrades for SQLiteOpenHelper. On a fresh
 * install onCreate builds sixteen tables, one per entity class, from the CREATE statements
 * SimpleDao derives from an empty instance of each. On an existing install onUpgrade replays,
 * version by version, only the steps added since. The weather and vehiclemodel tables take their
 * names from the DAO TABLENAME constants, so they match what those DAOs query.
 */
package com.velvilia.tran.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvilia.tran.database.dao.SimpleDao;
import com.velvilia.tran.database.dao.VehicleModelDao;
import com.velvilia.tran.database.dao.WeatherDao;
import com.velvilia.tran.entity.BlogContent;
import com.velvilia.tran.entity.BlogInfo;
import com.velvilia.tran.entity.BreakLawsModel;
import com.velvilia.tran.entity.Breakphoto;
import com.velvilia.tran.entity.City;
import com.velvilia.tran.entity.Driver;
import com.velvilia.tran.entity.Friends;
import com.velvilia.tran.entity.LinceseBLModel;
import com.velvilia.tran.entity.Message;
import com.velvilia.tran.entity.Recall;
import com.velvilia.tran.entity.Replay;
import com.velvilia.tran.entity.Sort;
import com.velvilia.tran.entity.User;
import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.entity.VehicleModel;
import com.velvilia.tran.entity.Weather;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "TranClient.db";
	/**
	 * Raising this number makes Android call onUpgrade on devices that hold an older file. Each
	 * raise needs a matching case there, because onCreate does not run again.
	 */
	private static final int DBVERSION = 2;
	/**
	 * Built without a table name, because every call below passes the table name to getCreatesql
	 * itself.
	 */
	private SimpleDao simpleDao = new SimpleDao();
	public DatabaseHelper(Context context) {
	    super(context, DBNAME, null, DBVERSION);		
	}	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(simpleDao.getCreatesql(new User(),"user"));
		db.execSQL(simpleDao.getCreatesql(new Vehicle(),"car"));
		db.execSQL(simpleDao.getCreatesql(new Driver(),"driver"));
        db.execSQL(simpleDao.getCreatesql(new Weather(),WeatherDao.TABLENAME));
        db.execSQL(simpleDao.getCreatesql(new BreakLawsModel(),"jdcwf_recorder"));
        db.execSQL(simpleDao.getCreatesql(new LinceseBLModel(),"jszwf_recorder"));
        db.execSQL(simpleDao.getCreatesql(new City(), "city"));
        db.execSQL(simpleDao.getCreatesql(new Friends(), "friend"));
        db.execSQL(simpleDao.getCreatesql(new BlogContent(), "blogcontent"));
        db.execSQL(simpleDao.getCreatesql(new BlogInfo(), "bloginfo"));
        db.execSQL(simpleDao.getCreatesql(new Replay(), "cb_reply"));
        db.execSQL(simpleDao.getCreatesql(new Sort(), "sort"));
        db.execSQL(simpleDao.getCreatesql(new Message(), "message"));
        db.execSQL(simpleDao.getCreatesql(new Recall(), "recall"));
        db.execSQL(simpleDao.getCreatesql(new Breakphoto(), "breakphoto"));
        // The vehiclemodel table is created here and also in onUpgrade case 1, so new installs and
        // upgraded ones end up with the same tables.
        db.execSQL(simpleDao.getCreatesql(new VehicleModel(), VehicleModelDao.TABLENAME));
        
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// i is the version being upgraded from
		for(int i=oldVersion;i<newVersion;i++){
			// For an upgrade from 1 to 2 the loop runs once with i = 1 and adds the vehiclemodel
			// table; a jump across several versions would run the case for each version in
			// between.
			switch (i) {
				case 1:
					db.execSQL(simpleDao.getCreatesql(new VehicleModel(), VehicleModelDao.TABLENAME));
					break;
			}
		}
	}
	
	

}
