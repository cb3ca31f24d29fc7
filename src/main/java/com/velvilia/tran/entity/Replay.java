/*
 * Mutable serializable bean for one reply row. It holds an int id, zid and bkey, the time added,
 * the reply text, brkey and brusername, rid and rusername, a photo and two remark strings.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 社区回复表 cb_reply 的一行。
 */
public class Replay implements Serializable {
	private int id;
	/**
	 * zid and bkey have the same names and String type as on BlogInfo, so compare them with
	 * equals.
	 */
	private String zid;
	private String bkey;
	private String addtime;
	private String replynr;
	private String brkey;
	/**
	 * brusername and rusername are stored as text with the reply. A later change to a user's name
	 * does not update them unless the setters are called again.
	 */
	private String brusername;
	private String rid;
	private String rusername;
	private String photo;
	private String remark1;
	private String remark2;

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

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getReplynr() {
		return replynr;
	}

	public void setReplynr(String replynr) {
		this.replynr = replynr;
	}

	public void setBrkey(String brkey) {
		this.brkey = brkey;
	}

	public String getBrusername() {
		return brusername;
	}

	public void setBrusername(String brusername) {
		this.brusername = brusername;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getRusername() {
		return rusername;
	}

	public void setRusername(String rusername) {
		this.rusername = rusername;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
