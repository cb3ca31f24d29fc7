/*
 * Mutable bean for a community user: int id and utype, plus photo, username and regtime strings.
 * Unlike Friends, which carries similar fields, it is not Serializable.
 */
package com.velvilia.tran.entity;

/**
 * 社区用户。
 */
public class ClubsUser {
	private int id;
	private String photo;
	private String username;
	private String regtime;
	/**
	 * Defaults to 0 until it is set.
	 */
	private int utype;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}
}
