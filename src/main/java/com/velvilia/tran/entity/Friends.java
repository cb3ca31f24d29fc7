/*
 * Mutable bean for one friend link. It holds an int id, uid and friendid, two int blog counters,
 * the friend's photo and username, post and registration times, and an int type.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 好友表 friend 的一行。
 */
public class Friends implements Serializable {
	private int id;
	/**
	 * uid and friendid are ints, while BlogInfo keeps uid as a String, so convert before comparing
	 * across the two.
	 */
	private int uid;
	private int friendid;
	private int blogCount;
	private int blogSum;
	private String photo;
	private String posttime;
	private String regtime;
	private String username;
	private int uType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFriendid() {
		return friendid;
	}

	public void setFriendid(int friendid) {
		this.friendid = friendid;
	}

	public void setBlogCount(int blogCount) {
		this.blogCount = blogCount;
	}

	public void setBlogSum(int blogSum) {
		this.blogSum = blogSum;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The setter is named setuType, with a lowercase u, and must be called by that exact name.
	 */
	public void setuType(int uType) {
		this.uType = uType;
	}
}
