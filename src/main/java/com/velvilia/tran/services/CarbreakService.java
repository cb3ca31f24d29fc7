/*
 * Wraps BreakLawsDao for the jdcwf_recorder table, with a list, a lookup by plate number and type,
 * save, update and clearing. Lookups build SQL text and pass it to dao.find, and string arguments
 * go through escape first.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.BreakLawsDao;
import com.velvilia.tran.entity.BreakLawsModel;

import java.util.List;

/**
 * 机动车违法记录 操作
 * 
 * 
 */
public class CarbreakService {
	private BreakLawsDao dao;

	public CarbreakService(Context context) {
		dao = new BreakLawsDao(context);
	}

	/**
	 * 机动车违法列表
	 * 
	 * @return
	 */
	public List<BreakLawsModel> getCarBreakList() {
		String sql = "select * from jdcwf_recorder order by id asc";
		return dao.find(sql);
	}

	/**
	 * 取违章记录
	 * 
	 * @param hphm
	 * @param hpzl
	 * @return
	 */
	public BreakLawsModel getCarBreak(String hphm, String hpzl) {
		String sql = "select * from jdcwf_recorder where hphm='" + escape(hphm)
				+ "' and hpzl='" + escape(hpzl) + "' order by id asc";
		List<BreakLawsModel> list = dao.find(sql);
		// Returns the row with the lowest id when several match, and null when none match or find
		// returns null.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 保存
	 * 
	 * @return
	 */
	public boolean saveCarBreak(BreakLawsModel carBreak) {
		// The result is true whenever dao.save returns without throwing. Any exception is printed
		// and turned into false.
		boolean status = false;
		try {
			dao.save(carBreak);
			status = true;
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * 修改
	 * 
	 * @return
	 */
	public boolean updateCarBreak(BreakLawsModel carBreak) {
		boolean status = false;
		try {
			dao.update(carBreak);
			status = true;
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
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
		// Doubles each single quote so the value stays inside its quoted literal; for example, O'B
		// becomes O''B. A null value stays null and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
