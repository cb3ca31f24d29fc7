package com.velvilia.tran.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具。读取时按存储的实际类型转换，同一个键存成不同类型也不会出错。
 */
public class SharedPreferencesHelper {

	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void putValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void putValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存过返回 null
	 */
	public String getValue(String key) {
		Object value = sp.getAll().get(key);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * 没有保存过返回 false；字符串 "true" 也算 true
	 */
	public boolean getBoolean(String key) {
		Object value = sp.getAll().get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return value != null && "true".equalsIgnoreCase(String.valueOf(value).trim());
	}

	/**
	 * 没有保存过或不是数字返回 0
	 */
	public int getInt(String key) {
		Object value = sp.getAll().get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		if (value != null) {
			try {
				return Integer.parseInt(String.valueOf(value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
