/*
 * Persists six string fields of a Vehicle in the private SharedPreferences file config and
 * rebuilds a Vehicle from them. Every write goes through saveOrUpdateConfig, which commits each
 * key on its own. Every read goes through getConfig, which returns an empty string for a missing
 * key. So calling getMessage before any save yields a Vehicle whose six fields are empty strings.
 */
package com.velvilia.tran.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvilia.tran.entity.Vehicle;

/***
 * SharedPreferences的缓存
 * 
 */
public class ShareUtils {
	private String name;
	private Context context;
	public ShareUtils(Context context) {
		this.context = context;
		name = "config";
	}

	/**
	 * 保存或者是更新相应的配置文件参数，并提交数据
	 * 
	 * @param keyName
	 * @param keyValue
	 */
	private void saveOrUpdateConfig(String keyName, String keyValue) {
		SharedPreferences pref = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// A null value removes the key, so it reads back as an empty string.
		editor.putString(keyName, keyValue);
		// commit writes synchronously on the calling thread, and saveMessage triggers six such
		// writes.
		editor.commit();
	}

	/**
	 * 删除除相应的配置文件参数，并提交数据
	 * 
	 * @param keyName
	 */
	private void deleteConfig(String keyName) {
		SharedPreferences pref = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(keyName);
		editor.commit();
	}

	/**
	 * 获取相应的配置文件参数
	 * 
	 * @param keyName
	 * @return
	 */
	private String getConfig(String keyName) {
		SharedPreferences pref = context
				.getSharedPreferences(name, Context.MODE_PRIVATE);
		return pref.getString(keyName, "");
	}
	/**
	 * 保存Vehcle实体
	 * 
	 * @param model
	 */
	public void saveMessage(Vehicle model) {
		Log.i("ldd", "保存数据执行了吗");
		saveOrUpdateConfig("hpzl", model.getHpzl());
		saveOrUpdateConfig("hphm", model.getHphm());
		// Several keys differ from the field names: sbdh holds clsbdh, cllx holds vehicletypename
		// and picurl holds vehiclepic.
		saveOrUpdateConfig("sbdh", model.getClsbdh());
		saveOrUpdateConfig("cllx", model.getVehicletypename());
		saveOrUpdateConfig("fdjh", model.getFdjh());
		saveOrUpdateConfig("picurl", model.getVehiclepic());
	}

	/**
	 * 获取保存的Vehicle实体
	 * @return model
	 */
	public Vehicle getMessage() {
		Vehicle model = new Vehicle();
		model.setHphm(getConfig("hphm"));
		model.setClsbdh(getConfig("sbdh"));
		model.setHpzl(getConfig("hpzl"));
		model.setVehicletypename(getConfig("cllx"));
		model.setFdjh(getConfig("fdjh"));
		model.setVehiclepic(getConfig("picurl"));
		Log.i("ldd", "保存的数据在不" + model.toString());
		return model;
	}


}
