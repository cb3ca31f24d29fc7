/*
 * Converts entity objects to SQL text and fills entities from cursor rows by reflection, pairing
 * field names with column names. getAllFiled gives the field-name-to-type map that the create,
 * insert and update builders walk, while getPrivateProperty and setPrivateProperty read and write
 * one field at a time. Only fields declared on the entity's own class are seen, and because the
 * map is a HashMap the column order in generated SQL is not fixed.
 */
package com.velvilia.tran.database.dao;

import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 有关数据库表结构和 操作的 实体与 类似表之间的映射关系类
 * 
 */
public class SimpleDao {
	/**
	 * Target of getSavesql and getUpdatesql; the no-argument constructor leaves it null.
	 */
	private String tableName;

	public SimpleDao() {
	}

	public SimpleDao(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 创建表
	 * 
	 * @param entity
	 *            表结构对应的类实例
	 * @param table
	 *            表名称
	 * @return
	 */
	public String getCreatesql(Object entity, String table) {
		// Uses the table argument, not tableName. Only a field named id becomes the primary key;
		// String fields become text and every other type, long and float included, becomes int, so
		// fields id and name give "create table t(id integer primary key autoincrement,name text)"
		// in map order.
		StringBuffer keyBF = new StringBuffer();
		Map<String, Class<?>> fields = this.getAllFiled(entity);
		String fieldName = "";
		String fieldType = "";
		int i = 0;
		// 生成相对应的键值
		for (Map.Entry<String, Class<?>> entry : fields.entrySet()) {
			fieldName = entry.getKey();
			fieldType = entry.getValue().getSimpleName();
			if (i > 0) {
				keyBF.append(",");
			}
			// 只有id 属性是主键自动添加
			if ("id".equals(fieldName)) {
				keyBF.append(fieldName).append(
						" integer primary key autoincrement");
			} else {
				keyBF.append(fieldName);
				if ("String".equals(fieldType)) {
					keyBF.append(" text");
				} else {
					keyBF.append(" int");
				}
			}
			i++;
		}

		StringBuffer sqlBF = new StringBuffer("create table ");
		sqlBF.append(table).append("(").append(keyBF).append(")");
		Log.i("sjy", "create:" + sqlBF.toString());
		return sqlBF.toString();
	}

	/**
	 * 生成将实体保存到对应数据库表的插入语句
	 * 
	 * @param entity
	 *            实体类
	 * @return
	 */
	public String getSavesql(Object entity) {
		StringBuffer keyBF = new StringBuffer();
		StringBuffer valueBF = new StringBuffer();
		Map<String, Class<?>> fields = this.getAllFiled(entity);
		String fieldName = "";
		String fieldType = "";
		int i = 0;
		// 生成相对应的键值
		for (Map.Entry<String, Class<?>> entry : fields.entrySet()) {

			fieldName = entry.getKey();
			fieldType = entry.getValue().getSimpleName();
			// Skipping id lets the database assign it; i counts only written columns, so commas
			// stay correct wherever id falls in the iteration.
			if ("id".equals(fieldName)) {
				continue;
			}
			if (i > 0) {
				keyBF.append(",");
				valueBF.append(",");
			}
			// 设置键
			keyBF.append(fieldName);
			// 设置值
			Object value = this.getPrivateProperty(entity, fieldName);
			// O'Brien becomes 'O''Brien' and a null String becomes '', while a null non-String
			// value is appended as the word null.
			if ("String".equals(fieldType)) {
				if (value != null) {
					// 单引号转义
					valueBF.append("'")
							.append(String.valueOf(value).replace("'", "''"))
							.append("'");
				} else {
					valueBF.append("''");
				}
			} else {
				valueBF.append(value);
			}
			i++;
		}
		StringBuffer sqlBF = new StringBuffer("insert into ");
		sqlBF.append(tableName).append("(").append(keyBF).append(") values(")
				.append(valueBF).append(")");
		Log.i("sjy", "添加表" + sqlBF.toString());
		return sqlBF.toString();
	}

	/**
	 * 生成更新语句
	 * 
	 * @param entity
	 * @return
	 */
	public String getUpdatesql(Object entity) {
		// Returns only "update table set a=...,b=..." with no where clause; callers append one.
		StringBuffer keyBF = new StringBuffer();
		Map<String, Class<?>> fields = this.getAllFiled(entity);
		String fieldName = "";
		String fieldType = "";
		int i = 0;
		for (Map.Entry<String, Class<?>> entry : fields.entrySet()) {
			fieldName = entry.getKey();
			fieldType = entry.getValue().getSimpleName();
			if ("id".equals(fieldName)) {
				continue;
			}
			if (i > 0) {
				keyBF.append(",");
			}
			Object value = this.getPrivateProperty(entity, fieldName);

			keyBF.append(fieldName).append("=");
			if ("String".equals(fieldType)) {
				if (value != null) {
					// 单引号转义
					keyBF.append("'")
							.append(String.valueOf(value).replace("'", "''"))
							.append("'");
				} else {
					keyBF.append("''");
				}
			} else {
				keyBF.append(value);
			}
			i++;
		}
		StringBuffer sqlBF = new StringBuffer("update ");
		sqlBF.append(tableName).append(" set ").append(keyBF);
		return sqlBF.toString();
	}

	/**
	 * 获得所有的域
	 * 
	 * @param entity
	 *            实体类
	 * @return
	 */
	public HashMap<String, Class<?>> getAllFiled(Object entity) {
		HashMap<String, Class<?>> data = new HashMap<String, Class<?>>();
		Field[] fields = entity.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// Skips a field named $change and records each field's type, not its value.
			if (!"$change".equals(fields[i].getName())) {
				data.put(fields[i].getName(), fields[i].getType());// 域属性
																	// 值
			}
		}
		return data;
	}

	/**
	 * 根据属性名获取属性值
	 * */
	public Object getPrivateProperty(Object entity, String propertyName) {
		Object value = null;
		try {
			// A missing field or failed access is printed and null is returned.
			Field field = (entity.getClass())
					.getDeclaredField(propertyName); 
			field.setAccessible(true); 
			value = field.get(entity);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 根据属性名给属性赋值
	 * 
	 * @param object
	 *            目标对象
	 * @param propertyName
	 *            属性名
	 */
	public void setPrivateProperty(Object object, String propertyName,
			Cursor cursor) {
		try {
			// The cursor must already be on a row; String, int, long and float fields take the
			// value of the same-named column, other field types are left unchanged, and a name
			// with no matching field is printed and skipped.
			int columnIndex = cursor.getColumnIndex(propertyName);
			Field field = object.getClass().getDeclaredField(propertyName); // 获取class对象中名为propertyName的属性
			field.setAccessible(true);
			String fieldTypeName = field.getType().getSimpleName();
			if ("String".equals(fieldTypeName)) {
				field.set(object, cursor.getString(columnIndex));// 给obj对象中该属性赋值
			} else if ("int".equals(fieldTypeName)) {
				field.set(object, cursor.getInt(columnIndex));
			} else if ("long".equals(fieldTypeName)) {
				field.set(object, cursor.getLong(columnIndex));
			} else if ("float".equals(fieldTypeName)) {
				field.set(object, cursor.getFloat(columnIndex));
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
