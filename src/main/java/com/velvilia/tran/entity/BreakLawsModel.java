/*
 * Mutable bean that pairs hpzl and hphm with a detail string and a gxsj string, plus an int id.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 机动车违法记录表 jdcwf_recorder 的一行，jdcwf_detail 为接口返回的 JSON 文本。
 */
public class BreakLawsModel implements Serializable {
	private int id;
	private String hpzl;
	private String hphm;
	/**
	 * Held unparsed. Each reader must decode the JSON itself, and this class does not check that
	 * the text is valid.
	 */
	private String jdcwf_detail;
	private String jdcwf_gxsj;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getJdcwf_detail() {
		return jdcwf_detail;
	}

	public void setJdcwf_detail(String jdcwf_detail) {
		this.jdcwf_detail = jdcwf_detail;
	}

	public String getJdcwf_gxsj() {
		return jdcwf_gxsj;
	}

	public void setJdcwf_gxsj(String jdcwf_gxsj) {
		this.jdcwf_gxsj = jdcwf_gxsj;
	}
}
