/*
 * Wraps RecallDao for the recall table. It builds SQL with the VIN quoted through escape(), and
 * reduces the DAO's results to a single record, a count or a success flag.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.RecallDao;
import com.velvilia.tran.entity.Recall;

import java.util.List;

public class RecallService {
	private RecallDao dao;

	public RecallService(Context context) {
		this.dao = new RecallDao(context);
	}

	// 查询召回车辆信息
	public Recall getRecall(String vin) {
		Recall recall = null;
		// Ordering by id desc puts the highest id first, so list.get(0) is the newest row; with no
		// rows the result is null.
		String sql = "select * from recall where vin='" + escape(vin) + "' order by id desc";
		List<Recall> list = dao.find(sql);
		if (list != null && list.size() > 0)
			recall = list.get(0);
		return recall;
	}

	// 查询召回车辆数量
	public int getRecallCount(String vin) {
		int count = 0;
		// Counts by loading every matching row and taking the list size; a null list counts as 0.
		String sql = "select * from recall where vin='" + escape(vin) + "' order by id desc";
		List<Recall> list = dao.find(sql);
		if (list != null)
			count = list.size();
		return count;
	}

	// 添加召回车辆信息到本地数据库
	public boolean save(Recall recall) {
		// Returns false only when dao.save throws; the exception is printed and not rethrown.
		boolean status = false;
		try {
			dao.save(recall);
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	// 更新召回车辆信息
	public boolean update(Recall recall) {
		return dao.update(recall);
	}

	// 删除对应vin数据
	public void deleteDataByVin(String vin) {
		String sql = "delete from recall where vin='" + escape(vin) + "'";
		dao.executeSQL(sql);
	}

	// 删除数据库里的所有数据
	public void deleteTableData() {
		this.dao.deleteTableData();
	}

	public void deleteTable() {
		this.dao.deleteTable();
	}

	// 转义单引号，供拼接进SQL字符串字面量
	private static String escape(String value) {
		// Doubling single quotes keeps the value inside the SQL literal, so O'Brien becomes
		// O''Brien. A null returns null, which string concatenation writes as vin='null'.
		return value == null ? null : value.replace("'", "''");
	}
}
