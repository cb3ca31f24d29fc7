/*
 * Wraps ReplyDao for the cb_reply table. Replies are found or deleted by their own zid or by the
 * bkey of the post they belong to. The ids are appended unquoted into the SQL and run through find
 * or executeSQL.
 */
package com.velvilia.tran.clubs.service;

import android.content.Context;

import com.velvilia.tran.database.dao.ReplyDao;
import com.velvilia.tran.entity.Replay;

import java.util.ArrayList;
import java.util.List;

public class ReplyService {

	private ReplyDao dao;

	public ReplyService(Context context) {
		dao = new ReplyDao(context);
	}
	
	/**
	 * Copies the DAO's rows into a new list the caller can change.
	 */
	public List findReplyZid(String zid)
	{
		List resultList = new ArrayList();
		String sql = "select * from cb_reply where zid = "+zid;
		resultList.addAll(dao.find(sql));
		
		return resultList;
		
	}

	/**
	 * Copies rows only when the DAO returns a list, so a null result gives an empty list, not
	 * null.
	 */
	public List findReply(String bid) {
		List resultList = new ArrayList();
		String sql = "select * from cb_reply where bkey = " + bid;
		List<Replay> list = dao.find(sql);
		if(list != null && !"".equals(list))
		resultList.addAll(list);
		return resultList;
	}

	/**
	 * Reports a DAO exception as false after printing the stack trace.
	 */
	public boolean saveReplay(Replay replay) {
		boolean status = false;
		try {
			dao.save(replay);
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
	
	/**
	 * Takes a comma-separated id string dropped into the IN clause, so "3,7" gives "bkey in (3,7)"
	 * and removes the replies of both posts.
	 */
	public void delByBlogId(String str){
		String sql = "delete from cb_reply where bkey in ("+str+")";
		dao.executeSQL(sql);
	}
	
	public void delByReplyId(String str){
		String sql = "delete from cb_reply where zid = "+str;
		dao.executeSQL(sql);
	}
}
