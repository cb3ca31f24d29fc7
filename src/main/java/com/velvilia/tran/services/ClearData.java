/*
 * Deletes locally stored rows by creating one service per table and calling its deleteTableData.
 * logoutData clears everything clearData clears, plus the user, vehicle, driver, vehicle violation
 * and driver violation tables. clearData leaves those five tables intact and clears messages,
 * friends, groups, blog entries, blog contents, replies, recall records and violation photos. The
 * calls run one after another, so an exception from one service stops the ones after it.
 */
package com.velvilia.tran.services;

import android.content.Context;

import com.velvilia.tran.breakHandle.model.BreakphotoService;
import com.velvilia.tran.clubs.service.BlogContentService;
import com.velvilia.tran.clubs.service.BlogInfoService;
import com.velvilia.tran.clubs.service.FriendService;
import com.velvilia.tran.clubs.service.ReplyService;
import com.velvilia.tran.clubs.service.SortService;

/**
 * 清除所有保存的机动车 与驾驶人违法查询列表
 * 
 * 
 */
public class ClearData {
	/**
	 * Context passed to every service constructed in the two methods.
	 */
	private Context context;

	/**
	 * 清除所有保存的机动车 与驾驶人违法查询列表
	 * 
	 * @param context
	 */
	public ClearData(Context context) {
		this.context = context;
	}

	/**
	 * 退出时用户数据
	 */
	public void logoutData() {
		// The user table is cleared first, and the remaining tables follow in the order written.
		UserService userService = new UserService(context);
		userService.deleteTableData();// 删除用户登录

		VehicleService vehicleService = new VehicleService(context);
		vehicleService.deleteTableData();// 删除车辆

		DriverService driverService = new DriverService(context);
		driverService.deleteTableData();// 驾驶人

		CarbreakService carbreakService = new CarbreakService(context);
		carbreakService.deleteTableData();// 删除所有机动车本地保存的信息

		DriverbreakService driverbreakService = new DriverbreakService(context);
		driverbreakService.deleteTableData();// 删除所有驾驶人本地保存的信息

		MessageService messageService = new MessageService(context);
		messageService.deleteTableData();// 删除所有消息记录

		FriendService friendService = new FriendService(context);
		friendService.deleteTableData();// 删除所有好友记录

		SortService sortService = new SortService(context);
		sortService.deleteTableData();// 删除所有分组

		BlogInfoService blogInfoService = new BlogInfoService(context);
		blogInfoService.deleteTableData();// 删除所有博客

		BlogContentService blogContentService = new BlogContentService(context);
		blogContentService.deleteTableData();// 删除所有博客内容

		ReplyService replyService = new ReplyService(context);
		replyService.deleteTableData();// 删除所有博客留言
		
		RecallService recallService = new RecallService(context);
		recallService.deleteTableData();// 删除所有召回记录
		
		BreakphotoService breakphotoService=new BreakphotoService(context);
		breakphotoService.deleteTableData();//删除所有的违法照片
	}

	/**
	 * 退出清除数据
	 */
	public void clearData() {

		// These are the same eight deletions, in the same order, as the last eight steps of
		// logoutData.
		MessageService messageService = new MessageService(context);
		messageService.deleteTableData();// 删除所有消息记录

		FriendService friendService = new FriendService(context);
		friendService.deleteTableData();// 删除所有好友记录

		SortService sortService = new SortService(context);
		sortService.deleteTableData();// 删除所有分组

		BlogInfoService blogInfoService = new BlogInfoService(context);
		blogInfoService.deleteTableData();// 删除所有博客

		BlogContentService blogContentService = new BlogContentService(context);
		blogContentService.deleteTableData();// 删除所有博客内容

		ReplyService replyService = new ReplyService(context);
		replyService.deleteTableData();// 删除所有博客留言

		RecallService recallService = new RecallService(context);
		recallService.deleteTableData();// 删除所有召回记录
		
		BreakphotoService breakphotoService=new BreakphotoService(context);
		breakphotoService.deleteTableData();//删除所有的违法照片

	}
}
