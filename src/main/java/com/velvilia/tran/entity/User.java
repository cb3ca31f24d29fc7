/*
 * Carries one user record as a serializable bean whose fields hold column values. No setter
 * validates its input. Apart from id and isRemeber, every field is text, including times and
 * status. Accessors exist only for some fields, so several values can be written but not read back
 * through this class, or the reverse.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 本地用户表 user 的一行：字段名即列名。
 */
public class User implements Serializable {
	private int id;
	private String username;
	private String password;
	private String email;
	private String mobile;
	private String postcoce;
	private String realname;
	private String address;
	/**
	 * Registration time and load time are stored as plain strings. Any format rule lives with
	 * whoever writes them, not here.
	 */
	private String registertime;
	/**
	 * Write-only through this class: a setter exists but no getter.
	 */
	private String registerstatus;
	private String loadtime;
	private String cityset;
	private String code;
	/**
	 * Read-only here: a getter exists but no setter. On a bean built through these setters alone
	 * it stays null.
	 */
	private String pname;
	/**
	 * No accessor in this class reads or writes version or isRemeber.
	 */
	private String version;
	private int isRemeber;
	private String photo;
	/**
	 * Unlike photo, localPhoto has only a getter here. It therefore stays null on a bean built
	 * through these setters alone.
	 */
	private String localPhoto;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPostcoce() {
		return postcoce;
	}

	public void setPostcoce(String postcoce) {
		this.postcoce = postcoce;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegistertime() {
		return registertime;
	}

	public void setRegistertime(String registertime) {
		this.registertime = registertime;
	}

	public void setRegisterstatus(String registerstatus) {
		this.registerstatus = registerstatus;
	}

	public String getLoadtime() {
		return loadtime;
	}

	public void setLoadtime(String loadtime) {
		this.loadtime = loadtime;
	}

	public String getCityset() {
		return cityset;
	}

	public void setCityset(String cityset) {
		this.cityset = cityset;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPname() {
		return pname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLocalPhoto() {
		return localPhoto;
	}
}
