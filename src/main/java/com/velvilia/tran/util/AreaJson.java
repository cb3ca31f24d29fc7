/*
 * Parses a JSON array whose first element holds a datas array of city records and a provs array of
 * province records. The result is one Cities object carrying both as arrays. jsonData lets any
 * JSONException reach its caller. jsonCity catches the exception, prints it and returns a list
 * that is empty on failure or holds the single Cities on success. Only element 0 of the outer
 * array is read, and later elements are ignored.
 */
package com.velvilia.tran.util;

import android.util.Log;

import com.velvilia.tran.entity.Cities;
import com.velvilia.tran.entity.Datas;
import com.velvilia.tran.entity.Provs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaJson {
	public static Cities jsonData(String str) throws JSONException {
			Cities cs=new Cities();
			// Logs the whole raw input string at info level under the tag ldd.
			Log.i("ldd", "string57585"+str);
			JSONArray Jarray=new JSONArray(str);
			// An empty outer array makes getJSONObject(0) throw, as does a first element that is
			// not an object.
			JSONObject Ar=Jarray.getJSONObject(0);
			JSONArray dArray=Ar.getJSONArray("datas");
			Datas[] dar=new Datas[dArray.length()];
			for (int i = 0; i < dArray.length(); i++) {//获取datas范围数据
				Datas data=new Datas();
				JSONObject afterobject=dArray.getJSONObject(i);
				data.setCityId(afterobject.optString("cityId"));
				data.setCityName(afterobject.optString("cityName"));
				// cityId and cityName fall back to empty strings, but provId and provName use get
				// calls and throw when missing, aborting the whole parse.
				data.setProvId(afterobject.getInt("provId"));
				data.setProvName(afterobject.getString("provName"));
				dar[i]=data;
			}
			// The datas array is stored before provs is read, but a failure in provs still
			// propagates and the half-filled cs is never returned.
			cs.setDatas(dar);
			Log.i("ldd", "cities6654"+cs);
			JSONArray pArray=Ar.getJSONArray("provs");
			Provs[] provs=new Provs[pArray.length()];
			for (int i = 0; i < pArray.length(); i++) {
				Provs p=new Provs();
				JSONObject after=pArray.getJSONObject(i);
				p.setProvName(after.getString("provName"));
				p.setProvId(after.getInt("provId"));
				provs[i]=p;
			}
			cs.setProvs(provs);
			
		
		return cs;
		
	}
	public static List<Cities> jsonCity(String str){
		List<Cities> list=new ArrayList<Cities>();
		try {
		Cities cities=new Cities();
		JSONArray Jarray=new JSONArray(str);
		JSONObject Ar=Jarray.getJSONObject(0);
		JSONArray dArray=Ar.getJSONArray("datas");
		// Both arrays are fetched before either loop, so a missing provs key fails before any city
		// is parsed.
		JSONArray pArray=Ar.getJSONArray("provs");
		Datas[] dar=new Datas[dArray.length()];
		Provs[] provs=new Provs[pArray.length()];
		for (int i = 0; i < dArray.length(); i++) {//获取datas范围数据
			Datas data=new Datas();
			JSONObject afterobject=dArray.getJSONObject(i);
			data.setCityId(afterobject.optString("cityId"));
			data.setCityName(afterobject.optString("cityName"));
			data.setProvId(afterobject.getInt("provId"));
			data.setProvName(afterobject.getString("provName"));
			dar[i]=data;
		}
		cities.setDatas(dar);
		for (int i = 0; i < pArray.length(); i++) {
			Provs p=new Provs();
			JSONObject after=pArray.getJSONObject(i);
			p.setProvName(after.getString("provName"));
			p.setProvId(after.getInt("provId"));
			provs[i]=p;
		}
		cities.setProvs(provs);
		// Reached only after both loops finish, so the list gets exactly one Cities on success and
		// stays empty on any failure.
		list.add(cities);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
		
	}

}
