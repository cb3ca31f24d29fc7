/*
 * Wraps FriendDao to list, save, check and delete rows of the friend table, building raw SQL for
 * the filtered queries.
 */
package com.velvilia.tran.clubs.service;

import android.content.Context;

import com.velvilia.tran.database.dao.FriendDao;
import com.velvilia.tran.entity.Friends;

import java.util.List;

public class FriendService {

	private FriendDao dao;

	public FriendService(Context context) {
		dao = new FriendDao(context);
	}
	
	/**
	 * Filters on the uType column; a null type gives the text "null" in the SQL.
	 */
	public List<Friends> getFriendList(Integer type) {
		
		String sql = "select * from friend where uType="+type;
		
		return dao.find(sql);
	}

	/**
	 * Passes the DAO's save result straight back, with no exception handling.
	 */
	public boolean saveFriend(Friends friend) {

		return dao.save(friend);
	}
	
	public void delByFriendId(String id){
		String sql = "delete from friend where friendid= "+id;
		dao.executeSQL(sql);
	}
	
	/**
	 * Matches on the uid column, while delByFriendId deletes by the friendid column.
	 */
	public Boolean findFriendById(String fuid)
	{
		boolean flag = false;
		String sql = "select * from friend where uid= "+fuid;
		
		if(dao.find(sql).size() > 0)
		{
			flag = true;
		}
		
		return flag;
	}
	
	public void deleteTableData(){
		dao.deleteTableData();
	}
}
