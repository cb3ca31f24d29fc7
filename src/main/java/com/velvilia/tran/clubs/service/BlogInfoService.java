/*
 * Reads and writes bloginfo rows through BlogInfoDao. It looks rows up by post id zid, sort key
 * bsortkey or username. Lists that have an order come newest first by addtime. The targeted
 * updates and deletes build raw SQL and run it through executeSQL, while whole-row saves and
 * updates go through the DAO's save and update.
 */
package com.velvilia.tran.clubs.service;

import android.content.Context;

import com.velvilia.tran.database.dao.BlogInfoDao;
import com.velvilia.tran.entity.BlogInfo;

import java.util.ArrayList;
import java.util.List;

public class BlogInfoService {

	private BlogInfoDao dao;

	public BlogInfoService(Context context) {
		dao = new BlogInfoDao(context);
	}

	/**
	 * Returns false after printing the stack trace if the DAO's save throws.
	 */
	public boolean saveBlogInfo(BlogInfo blogInfo) {
		boolean status = false;
		try {
			dao.save(blogInfo);
			status = true;
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Unlike updateBlog, this lets a DAO exception reach the caller; otherwise it always returns
	 * true.
	 */
	public boolean upDateBlogInfo(BlogInfo blogInfo) {
		boolean status = false;
		dao.update(blogInfo);
		status = true;
		return status;
	}
	
	public List findAllBlog() {
		String sql = "select * from bloginfo order by addtime desc";
		return dao.find(sql);

	}
	
	public List findAllBlogBySort() {
		// Drops every row whose bkey also appears on any row with bsortkey 10, even rows filed
		// under other sort keys, and sorts the rest newest first.
		String sql = "select * from bloginfo where bkey not in (select bkey from bloginfo where bsortkey = 10)order by addtime desc";
		return dao.find(sql);

	}
	
	/**
	 * The zid is appended unquoted, so it must be a bare number for the SQL to parse.
	 */
	public List findAllBlogByZid(String zid) {
		List list = new ArrayList();
		String sql = "select * from bloginfo where zid = "+zid;
		list.addAll(dao.find(sql));
		
		return list;
	}
	
	public List findAllBlogBySortId(String sortid) {
		List list = new ArrayList();
		String sql = "select * from bloginfo where bsortkey = "+sortid+" order by addtime desc";
		list.addAll(dao.find(sql));
		
		return list;
	}
	
	public List findAllBlogByName(String username) {
		// escape single quotes so the name cannot break out of the SQL literal
		String safeName = username == null ? null : username.replace("'", "''");
		String sql = "select * from bloginfo where username ='" + safeName + "' order by addtime desc";
		return dao.find(sql);

	}

	/**
	 * Returns the first row with that zid, or null when none exists.
	 */
	public BlogInfo findBlogInfo(String zid) {
		String sql = "select * from bloginfo where zid = " + zid;
		BlogInfo blogInfo = null;
		List<BlogInfo> list = dao.find(sql);
		if (list.size() > 0) {
			blogInfo = list.get(0);
		}
		return blogInfo;
	}
	
	/**
	 * Same update as upDateBlogInfo but returns false, not throwing, when the DAO fails.
	 */
	public boolean updateBlog(BlogInfo blogInfo){
		boolean bl = false;
		try {
			dao.update(blogInfo);
			bl = true;
		} catch (Exception e) {
			bl = false;
			e.printStackTrace();
		}
		return bl;
	}
	
	public void updateByid(String id,String str){
		
		// escape single quotes so the value cannot break out of the SQL literal
		String safeStr = str == null ? null : str.replace("'", "''");
		// Overwrites the whole praiseuid column for that post with the given string; nothing is
		// merged with the old value.
		String sql = "update bloginfo set praiseuid = '"+safeStr+"' where zid = "+id;
		
		dao.executeSQL(sql);
		
		
	}
	
	public void deleteTableData(){
		dao.deleteTableData();
	}
	
	/**
	 * Deletes every post filed under the given sort key in a single statement.
	 */
	public void delBySortId(String sortid){
		String sql = "delete from bloginfo where bsortkey = "+sortid;
		dao.executeSQL(sql);
	}
	
	public void delByBlogId(String blogid){
		String sql = "delete from bloginfo where zid = "+blogid;
		dao.executeSQL(sql);
	}
}
