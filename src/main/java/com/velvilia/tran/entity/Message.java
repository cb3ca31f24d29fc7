/*
 * Mutable serializable bean for one message row. Content, send time, number, jdsbh, transamt,
 * sfzmhm, dsr, hphm and hpzl are Strings; id, stauts, type and isnew are ints.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 消息表 message 的一行。
 */
public class Message implements Serializable {
	private int id;
	private String content;
	/**
	 * sendtime is kept as text, so ordering by it compares characters, not instants.
	 */
	private String sendtime;
	private String number;
	private String jdsbh;
	/**
	 * transamt is text. Convert it before summing amounts; the conversion fails on null or
	 * non-numeric text.
	 */
	private String transamt;
	private String sfzmhm;
	private String dsr;
	private String hphm;
	private String hpzl;
	/**
	 * Spelled stauts, and getStauts and setStauts use the same spelling, so reflection or property
	 * lookups must use it too.
	 */
	private int stauts;
	private int type;
	/**
	 * isnew and the other int fields default to 0 when never set.
	 */
	private int isnew;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getJdsbh() {
		return jdsbh;
	}

	public void setJdsbh(String jdsbh) {
		this.jdsbh = jdsbh;
	}

	public String getTransamt() {
		return transamt;
	}

	public void setTransamt(String transamt) {
		this.transamt = transamt;
	}

	public String getSfzmhm() {
		return sfzmhm;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public String getDsr() {
		return dsr;
	}

	public void setDsr(String dsr) {
		this.dsr = dsr;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public int getStauts() {
		return stauts;
	}

	public void setStauts(int stauts) {
		this.stauts = stauts;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}
}
