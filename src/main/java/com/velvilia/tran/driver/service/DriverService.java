/*
 * A thin layer over DriverDao for saving, updating, querying and deleting driver rows; the query
 * and delete methods swallow DAO exceptions.
 */
package com.velvilia.tran.driver.service;

import android.content.Context;

import com.velvilia.tran.database.dao.DriverDao;
import com.velvilia.tran.entity.Driver;

import java.util.List;

public class DriverService {
	private static String TAG = "DriverService";
	private DriverDao dao;
	private boolean flag=false;
	public DriverService(Context context){
		dao= new DriverDao(context);
	}
	
	/**
	 * 保存机动车驾驶人信息
	 * @param driver 驾驶人信息
	 * @return true:保存成功，false:保存失败
	 */
	public boolean saveDriver(Driver driver){
		return dao.save(driver);
	}
	/**
	 * 更新驾驶人信息
	 * @param d 要更新的驾驶人信息
	 * @return true：更新成功，false:更新失败
	 */
	public boolean updateDriver(Driver d){
		return dao.update(d);
	}
	
	public List<Driver> findDriverByParam(String param) {
		List<Driver> list = null;
		// param is appended as is, for example "where id = 3"; if find throws, the method returns
		// null rather than a list.
		String sql = "select * from driver " + param;
		try {

			list = dao.find(sql);
		} catch (Exception e) {
		}
		return list;
	}
	public boolean deleteDriverByParam(int id) {
		// Reset on each call because flag is a field; it becomes true whenever delete does not
		// throw, whatever the DAO itself reports.
		flag = false;
		try {
			dao.delete(new int[]{id});
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}
}
