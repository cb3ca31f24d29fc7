/*
 * Wraps LinceseBLDao for the jszwf_recorder table of driver violation records, with a list, the
 * first row, a lookup by ID card number, a count, save, update and clearing. String arguments go
 * through escape before being placed in the SQL text.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.LinceseBLDao;
import com.velvilia.tran.entity.LinceseBLModel;

import java.util.List;

/**
 * 驾驶人违法服务
 * 
 * 
 */
public class DriverbreakService {

	private LinceseBLDao dao;

	public DriverbreakService(Context context) {
		dao = new LinceseBLDao(context);
	}

	/**
	 * 取出列表
	 * 
	 * @return
	 */
	public List<LinceseBLModel> getDriverBreakList() {
		String sql = "select * from jszwf_recorder order by id asc";
		return dao.find(sql);
	}

	/**
	 * 取出第一条驾驶人违法记录
	 * 
	 * @return
	 */
	public LinceseBLModel getDriverBreak() {
		String sql = "select * from jszwf_recorder order by id asc";
		List<LinceseBLModel> list = dao.find(sql);
		// Returns the lowest-id row of the whole table, whichever driver it belongs to.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 用身份证去查询
	 * 
	 * @return
	 */
	public LinceseBLModel getDriverBreak(String sfzhm) {
		// Matches the driversfzmhm column. With several matches the lowest id wins, and no match
		// gives null.
		String sql = "select * from jszwf_recorder where driversfzmhm='" + escape(sfzhm)
				+ "' order by id asc";
		List<LinceseBLModel> list = dao.find(sql);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 取出列表数
	 * 
	 * @return
	 */
	public long getDriverBreakCount() {
		String sql = "select * from jszwf_recorder order by id asc";
		// Counts by loading every row, and a null list gives 0.
		List<LinceseBLModel> list = dao.find(sql);
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	/**
	 * 保存
	 * 
	 * @param driverBreak
	 *            驾驶人违法
	 * @return
	 */
	public boolean saveDriverBreak(LinceseBLModel driverBreak) {
		// save and update pass the DAO result through without catching exceptions.
		return dao.save(driverBreak);
	}

	/**
	 * 修改
	 * 
	 * @param driverBreak
	 *            驾驶人违法
	 * @return
	 */
	public boolean updateDriverBreak(LinceseBLModel driverBreak) {
		return dao.update(driverBreak);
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

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		// A value containing one single quote gets it doubled, so the quoted literal stays closed.
		return value == null ? null : value.replace("'", "''");
	}

}
