/*
 * Wraps DriverDao for the driver table, giving the full list, the first row, a row count, save,
 * update, delete by id and clearing. Every read runs the same query, ordered by ascending id.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.DriverDao;
import com.velvilia.tran.entity.Driver;

import java.util.List;

/**
 * 
 * 驾驶证
 * 
 */
public class DriverService {
	private DriverDao dao;

	/**
	 * 
	 * 驾驶证服务
	 * 
	 * @param context
	 */
	public DriverService(Context context) {
		dao = new DriverDao(context);
	}

	/**
	 * 取出驾驶证列表
	 * 
	 * @return 驾驶证列表
	 */
	public List<Driver> getDriverList() {
		String sql = "select * from driver order by id asc";
		return dao.find(sql);
	}

	/**
	 * 取出第一条数据
	 * 
	 * @return
	 */
	public Driver getDriver() {
		String sql = "select * from driver order by id asc";
		List<Driver> list = dao.find(sql);
		// Returns the row with the lowest id, or null for an empty table or a null result.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 取出驾驶证条数
	 * 
	 * @return 条数
	 */
	public long getDriverCount() {
		String sql = "select * from driver order by id asc";
		// The count is taken by loading all rows and measuring the list, and a null list gives 0.
		List<Driver> list = dao.find(sql);
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	/**
	 * 保存驾驶证
	 * 
	 * @return 是否成功
	 */
	public boolean saveDriver(Driver driver) {
		// Returns whatever the DAO reports. Exceptions are not caught here.
		return dao.save(driver);
	}

	/**
	 * 修改驾驶证
	 * 
	 * @return 是否成功
	 */
	public boolean updateDriver(Driver driver) {
		return dao.update(driver);
	}

	/**
	 * 删除
	 * 
	 * @param id
	 *            id
	 */
	public boolean delete(int id) {
		// The single id is wrapped in an array for the DAO's batch delete.
		return dao.delete(new int[] { id });
	}

	/**
	 * 清空表数据
	 */
	public void deleteTableData() {
		dao.deleteTableData();
	}

	/**
	 * 删除表
	 */
	public void deleteTable() {
		dao.deleteTable();
	}

}
