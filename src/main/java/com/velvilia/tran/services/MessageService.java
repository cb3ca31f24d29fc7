/*
 * Reads and changes rows of the message table through MessageDao by building SQL strings. Every
 * list query orders by sendtime and then id, both descending, so index 0 is the newest message.
 * Integer filters are concatenated directly, and string filters go through escape.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.database.dao.MessageDao;
import com.velvilia.tran.entity.Message;

import java.util.List;

public class MessageService {
	private MessageDao dao;
	
	public MessageService(Context context){
		dao = new MessageDao(context);
	}

	/**
	 * 取新的消息
	 * 
	 * @return
	 */
	public Message getNewMessage(int type) {
		// Takes the first row of the newest-first query, or null if no message of that type
		// exists.
		Message message = null;
		String sql = "select * from message where type = "+type+" order by sendtime desc, id desc";
		List<Message> list = dao.find(sql);
		if (list != null && list.size() > 0) {
			message = list.get(0);
		}
		return message;
	}
	
	/**
	 * 取消息列表
	 * @param type
	 * @return
	 */
	public List<Message> getMessageList(int type) {
		
		String sql = "select * from message where type = "+type+" order by sendtime desc, id desc";
		return dao.find(sql);
	}
	
	
	/**
	 * 根据状态显示 信息
	 * @param type
	 * @param stauts
	 * @return
	 */
   public List<Message> getMessageListbystauts(int type,int stauts) {
		
	   String sql = "select * from message where type = "+type+" and  stauts = "+stauts+" order by sendtime desc, id desc";
		return dao.find(sql);
	}
   
   /**
    * 更加多个条件去显示数据
    * @param type
    * @param stauts
    * @param hphm
    * @param sendtime
    * @param timetype
    * @return
    */
   public List<Message> getMessageListbyall(int type,int stauts,String hphm,String sendtime,int timetype) {
		
	   StringBuffer sb=new StringBuffer();
	   sb.append("select * from message where type = "+type);
	   
	   // A stauts of -1 means no status filter.
	   if (stauts!=-1) {
		   sb.append(" and  stauts = "+stauts);
	}
	   
	   // An empty hphm skips the plate filter. A null hphm is not skipped and, after escape, is
	   // appended as the text null.
	   if (!"".equals(hphm)) {
		   sb.append(" and hphm = '"+escape(hphm)+"' ");
	}
	   
	   if (!"".equals(sendtime)) {
		   // A timetype of 0 keeps messages sent at or before sendtime, and any other value keeps
		   // later ones. For example, type 2, stauts -1, hphm "", sendtime "T" and timetype 1 give
		   // "select * from message where type = 2 and sendtime >'T' order by sendtime desc, id
		   // desc".
		   if (timetype==0) {
			   sb.append("  and sendtime <='"+escape(sendtime)+"'");
		}else{
			sb.append("  and sendtime >'"+escape(sendtime)+"'");
		}
		
	}
	   
	   sb.append(" order by sendtime desc, id desc");
	   
	   
	   return dao.find(sb.toString());
	}

	/**
	 * 把所有消息设置为旧信息
	 * 
	 * @return
	 */
	public boolean updateAllMessage(int type) {
		// Marks every unread message of the type as read, and returns true without checking the
		// outcome of executeSQL.
		String sql = "update message set isnew = 0 where type = "+type+" and isnew = 1";
		dao.executeSQL(sql);
		return true;
	}
	
	/**
	 * 取新消息条数
	 * @return
	 */
	public long getNewSum(int type){
		long count = 0;
		// A type of 0 or less counts unread messages of all types. The count is the size of the
		// loaded list.
		String sql = "select * from message where isnew = 1";
		if(type > 0){
			sql = sql +" and type = "+type;
		}
		List<Message> list = dao.find(sql);
		if(list != null){
			count = list.size();
		}
		return count;
	}

	/**
	 * 保存信息
	 * 
	 * @param message
	 * @return
	 */
	public boolean save(Message message) {
		// true means dao.save did not throw. Exceptions are printed and become false.
		boolean status = false;
		try {
			dao.save(message);
			status = true;
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 修改信息
	 * 
	 * @param message
	 * @return
	 */
	public boolean update(Message message) {
		boolean status = false;
		try {
			dao.update(message);
			status = true;
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 根据Type清除信息
	 * 
	 * @param type
	 */
	public void deleteDataByuType(int type) {
		String sql = "delete from message where type = " + type;
		dao.executeSQL(sql);
	}
	
	/**
	 * 根据牌照清除信息
	 * @param type
	 * @param hphm
	 */
	public void deleteDataByuTypehp(int type,String hphm) {
		// Deletes only the messages that match both the type and the plate.
		String sql = "delete from message where type = " + type +"  and hphm = '"+escape(hphm)+"'";
		dao.executeSQL(sql);
	}

	
	/**
	 * 清空表数据
	 */
	public void deleteTableData() {
		dao.deleteTableData();
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
