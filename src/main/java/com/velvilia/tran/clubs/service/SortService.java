/*
 * Wraps SortDao to list sort categories, find one by sortid or by display name dname, save one, or
 * clear the table. Single-row lookups return the first match or null.
 */
package com.velvilia.tran.clubs.service;

import android.content.Context;
import android.database.DatabaseUtils;

import com.velvilia.tran.database.dao.SortDao;
import com.velvilia.tran.entity.Sort;

import java.util.ArrayList;
import java.util.List;

public class SortService {

	private SortDao dao;

	public SortService(Context context) {
		dao = new SortDao(context);
	}

	/**
	 * Copies every sort row into a new list, so the caller's list is separate from what the DAO
	 * returned.
	 */
	public List findAllSort() {
		List list = new ArrayList();
		String sql = "select * from sort";
		list.addAll(dao.find(sql));

		return list;
	}

	/**
	 * Overload of findAllSort that returns one row; sortid is appended unquoted.
	 */
	public Sort findAllSort(String sortid) {
		String sql = "select * from sort where sortid = " + sortid;
		Sort sort = null;
		List<Sort> list = dao.find(sql);
		if (list.size() > 0) {
			sort = list.get(0);
		}
		return sort;
	}
	
	public Sort findSortByDname(String dname) {
		// sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so
		// O'Neil becomes 'O''Neil' and stays one SQL string literal.
		String sql = "select * from sort where dname = " + DatabaseUtils.sqlEscapeString(dname);
		Sort sort = null;
		List<Sort> list = dao.find(sql);
		if (list.size() > 0) {
			sort = list.get(0);
		}
		return sort;
	}

	/**
	 * Returns false, not throwing, when the DAO's save throws.
	 */
	public boolean saveSort(Sort sort) {
		boolean status = false;
		try {
			dao.save(sort);
			status = true;
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}
	
	public void deleteTableData(){
		dao.deleteTableData();
	}
}
