/*
 * Mutable bean that ties an hphm and a breakxh to one photo string and an update time, with an int
 * id.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 违法照片表 breakphoto 的一行，photostr 为 base64 图片。
 */
public class Breakphoto implements Serializable {
	private int id;
	private String hphm;
	private String breakxh;
	/**
	 * Base64 text is about 4/3 the size of the image. A 30,000-byte photo becomes a
	 * 40,000-character string held in memory.
	 */
	private String photostr;
	private String updatetime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public void setBreakxh(String breakxh) {
		this.breakxh = breakxh;
	}

	public String getPhotostr() {
		return photostr;
	}

	public void setPhotostr(String photostr) {
		this.photostr = photostr;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
