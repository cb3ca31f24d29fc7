/*
 * Mutable bean for one topic header. It holds identifiers, the author's uid, username, city and
 * photo, a title, a type, a sort key and the time the topic was added. Every field except the int
 * id is a String, so ids and times are compared as text.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 社区主题表 bloginfo 的一行。
 */
public class BlogInfo implements Serializable {
	/**
	 * A primitive int, so an id that was never set reads as 0.
	 */
	private int id;
	/**
	 * zid and bkey have the same names and String type as the fields on Replay.
	 */
	private String zid;
	private String bkey;
	private String uid;
	private String btype;
	/**
	 * Kept as text. Sorting by addtime orders characters, so it matches time order only if every
	 * value uses the same fixed-width format.
	 */
	private String addtime;
	private String praiseuid;
	private String title;
	private String bsortkey;
	private String username;
	private String cityName;
	private String photo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getBkey() {
		return bkey;
	}

	public void setBkey(String bkey) {
		this.bkey = bkey;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPraiseuid() {
		return praiseuid;
	}

	public void setPraiseuid(String praiseuid) {
		this.praiseuid = praiseuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBsortkey(String bsortkey) {
		this.bsortkey = bsortkey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
