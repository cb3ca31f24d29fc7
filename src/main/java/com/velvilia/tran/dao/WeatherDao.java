/*
 * Gives SimpleDao the weather table, created by DatabaseConfig.weatherSql, for Weather rows with
 * String keys.
 */
package com.velvilia.tran.dao;

import android.content.Context;

import com.velvilia.tran.core.db.SimpleDao;
import com.velvilia.tran.entity.Weather;

public class WeatherDao extends SimpleDao<Weather, String>{

	public final static String TABLE_NAME = "weather";

	public WeatherDao(Context context) {
		super(TABLE_NAME, context);
	}

}
