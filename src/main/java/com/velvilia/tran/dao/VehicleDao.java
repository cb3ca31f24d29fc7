/*
 * Gives SimpleDao the vehicle table from DatabaseConfig.sqlVehicle for Vehicle rows with String
 * keys; both constructors pass TABLE_NAME.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Vehicle;

public class VehicleDao extends SimpleDao<Vehicle, String>{

	public final static String TABLE_NAME = "vehicle";

	public VehicleDao(Context context) {
		this(TABLE_NAME, context);
	}


	public VehicleDao(String dbName, Context context) {
		super(TABLE_NAME, context);
	}

}
