/*
 * Turns JSON array text into lists of brand, series and model entities, one entity per array
 * element, copying named fields into each entity through its setters. The three methods are
 * static, share no state and can be called in any order. On a JSONException each one prints the
 * stack trace and returns the entities added before the failure. Callers therefore get a partial
 * or empty list instead of an exception.
 */
package com.velvilia.tran.util;

import com.velvilia.tran.entity.AllBrand;
import com.velvilia.tran.entity.CarModel;
import com.velvilia.tran.entity.CarSeries;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBandJson {
	/**
	 * optString gives an empty string for a missing key, so an absent id, initial or name never
	 * stops the parse; only bad array text or a non-object element does.
	 */
	public static List<AllBrand> jsonBrand(String str) {
		List<AllBrand> lt=new ArrayList<AllBrand>();
		try {
			JSONArray ar=new JSONArray(str);
			for (int i = 0; i < ar.length(); i++) {
				AllBrand ab=new AllBrand();
				JSONObject afterObject = ar.getJSONObject(i);
				ab.setId(afterObject.optString("id"));
				ab.setInitial(afterObject.optString("initial"));
				ab.setName(afterObject.optString("name"));
				lt.add(ab);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return lt;
	}
	public static List<CarSeries> jsonSeries(String str) {
		List<CarSeries> listSeries=new ArrayList<CarSeries>();
		try {
			JSONArray jsonArray=new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				CarSeries cs=new CarSeries();
				JSONObject afterObject = jsonArray.getJSONObject(i);
				// Unlike the opt calls, getInt throws when brandId is missing or not numeric, and
				// the catch then ends the loop, keeping only the series parsed before that
				// element.
				cs.setBrandId(afterObject.getInt("brandId"));
				cs.setSeriesGroupName(afterObject.optString("seriesGroupName"));
				cs.setSeriesId(afterObject.optString("seriesId"));
				cs.setBrandName(afterObject.optString("brandName"));
				cs.setSeriesName(afterObject.optString("seriesName"));
				listSeries.add(cs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   
		return listSeries;
	}
	public static List<CarModel> jsonModel(String str) {
		List<CarModel> listModel=new ArrayList<CarModel>();
		try {
			JSONArray jsonArray=new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject afterobject=jsonArray.getJSONObject(i);
				CarModel cm=new CarModel();
				cm.setSeriesName(afterobject.optString("seriesName"));
				cm.setModelId(afterobject.optString("modelId"));
				// optInt gives 0 for a missing or unparsable brandId or seriesId, and optDouble
				// gives NaN for price.
				cm.setBrandId(afterobject.optInt("brandId"));
				cm.setSeriesGroupName(afterobject.optString("seriesGroupName"));
				cm.setPrice(afterobject.optDouble("price"));
				cm.setModelName(afterobject.optString("modelName"));
				// The JSON key read here is liter, while the setter is setLite.
				cm.setLite(afterobject.optString("liter"));
				cm.setBrandName(afterobject.optString("brandName"));
				cm.setSeriesId(afterobject.optInt("seriesId"));
				listModel.add(cm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listModel;
	}

}
