/*
 * Wraps VehicleDao with logging and error handling for saving, updating, finding, deleting and
 * counting vehicle rows, and builds SQL assignment text from an object's getters by reflection.
 * Four of the five instance methods turn an exception into a return value: false for save and
 * delete, null for find, -1 for count. The flag field is shared by saveVehicle and
 * deleteVehicleByParam, and each resets it to false before its attempt.
 */
package com.velvilia.tran.vehicle.service;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.velvilia.tran.entity.Vehicle;
import com.velvilia.tran.vehicle.dao.VehicleDao;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class VehicleService {
	
	private static String TAG = "VehicleService";
	
	private VehicleDao dao;
	private boolean flag = false;
	
	/**
	 * 构造函数
	 * @param context 应用程序运行上下文
	 */
	public VehicleService(Context context){
		this.dao = new VehicleDao(context);
	}
	
	/**
	 * 车辆添加
	 * @param v
	 * @return 成功标记
	 */
	public boolean saveVehicle(Vehicle v){
		// Reset first so a true left by an earlier call is never returned after a failed save.
		flag = false;
		try{
			dao.save(v);
			flag = true;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "save vehicle error:"+ e.toString());
		}		
		return flag;
	}
	
	
	/**
	 * 车辆更新
	 * @param v
	 * @return 始终为true
	 */
	public boolean updateVehicle(Vehicle v){
		// Rows are matched by hphm alone, and the placeholders are filled in order, so args must
		// follow the column order written here.
		String sql = "update vehicle set ccdjrq =?,clpp1 = ?,clsbdh = ?,hpzlname =?,yxqz = ?,vehiclestatus = ? where hphm =?";
		String [] args = new String[] {v.getCcdjrq(),v.getClpp1(),v.getClsbdh(),v.getHpzlname(),v.getYxqz(),v.getVehiclestatus(),v.getHphm()};
		this.dao.executeSql(sql, args);
		return true;
	}
	
	/**
	 * 查找记录
	 * @param sqlTemp
	 * @return List
	 */
	public List<Vehicle> findVehicleByParam(String sqlTemp){
		// For example sqlTemp "where hphm='A1'" gives "select * from vehicle where hphm='A1'"; an
		// empty sqlTemp selects every row.
		String sql = "select * from vehicle "+sqlTemp;
		List<Vehicle> list = null;
		try{
			list = dao.getEntityBySql(sql);
			// If getEntityBySql returns null, size() throws here and the catch returns null.
			Log.i(TAG, "update vehicle success:sql-->"+sql+",list:"+list.size());
		}catch(Exception e){
			Log.e(TAG, "find vehicle by param error:"+ e.toString());
			list = null;
		}	
		return list;
	}
	/**
	 * 删除数据
	 * 
	 */
	public boolean deleteVehicleByParam(String sqlTemp){
		flag = false;
		try{
			dao.deleteVehicleByParam(sqlTemp);
			Log.i(TAG, "deleteVehicleByParam success:sql-->"+sqlTemp);
			flag = true;
		}catch(Exception e){
			Log.e(TAG, "delete driver by param error:"+ e.toString());
		}	
		return flag;
	}
	public int getVehicleCount(){
		// -1 marks a failed count so it cannot be confused with a real zero.
		int num = -1;
		try{
			Log.i(TAG, "deleteVehicleByParam success:getcount-->");
			num = dao.getCount().intValue();
		}catch(Exception e){
			Log.e(TAG, "find vehicle count error:"+ e.toString());
			num = -1;
		}	
		return num;
	}
	
	
	//将对象的非空字段拼接为 name='value' 形式（跳过第一个字段）
	public static String jsonObjSql(Object obj) {
		// Field 0 of getDeclaredFields is skipped, so which field is left out depends on the order
		// reflection returns. Each remaining field with a public no-argument getter named get plus
		// the capitalised name adds name='escaped value', for example hphm holding A1 adds
		// hphm='A1',. Null values, empty values and the text null are left out. A field without
		// such a getter throws inside the try and is skipped.
		int i = 1;
		StringBuilder builder = new StringBuilder(" ");
		if (obj == null) {
			return builder.toString();
		}
		Field[] fields = obj.getClass().getDeclaredFields();
		int len = fields.length;
		for (i = 1; i < len; i++) {
			try {
				String fieldName = fields[i].getName();
				Method method = obj.getClass().getMethod(
						"get" + getName(fieldName), new Class[] {});
				if (fieldName != null && method != null
						&& method.invoke(obj, new Object[] {}) != null
						&& !"".equals(method.invoke(obj, new Object[] {}))
						&& !"null".equals(method.invoke(obj,new Object[] {}))
						&& !TextUtils.isEmpty(method.invoke(obj,new Object[] {}).toString())) {
					builder.append(fieldName).append("=")
							.append(DatabaseUtils.sqlEscapeString(method.invoke(obj, new Object[]{}).toString()))
							.append(",");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Drops the trailing comma. When nothing was appended it drops the leading space instead,
		// so the result is an empty string.
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}
	/**
	 * Upper-cases only the first character, so hphm becomes Hphm.
	 */
	private static String getName(String fieldName) {
		StringBuilder builder = new StringBuilder(fieldName);
		builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
		return builder.toString();
	}
}
