/*
 * Serializable violation record with 42 private fields, 37 String and 5 int, each reached through
 * a plain getter and setter pair that neither validates nor converts. Java serialization writes
 * every field, since none is transient, and on reading restores them without running this class's
 * field initializers. Unset fields stay null for strings and 0 for ints, except photostatus, which
 * a new instance starts at 2. Many names match fields of Surveil, but some types differ, such as
 * znj (int here, String there), so values cannot be copied across without conversion.
 */
package com.velvilia.tran.vehiclebreak.entity;

import java.io.Serializable;

/**
 * 汽车违章信息
 *
 */
public class Vehiclebreak implements Serializable {
	private String hphm; // 号牌号码
	private String hpzl; // 号牌种类
	private String dh; // 电话
	private String wfdz;// 违法地址
	private String wfsj; // 违法时间
	/**
	 * Held as an int rather than text, so the setter accepts any int unchecked.
	 */
	private int hphm_head;// 号牌号码的头一个字符(省份标识)
	/**
	 * 0 is both the unset value and a real score of zero, so the two cannot be told apart.
	 */
	private int wfjfs; // 违章记分数
	private String wfxw; // 违法行为
	private String cfd; // 处罚点
	private String dabh; // 档案编号
	private String wztype; // 违章类型
	private String lddm;
	private String wfdd; // 违法地点
	private String wfgd; // 违法规定
	private String wfms;
	private String jszh; // 驾驶证号
	private String xxly;// 信息来源
	private String xh; // 序号
	/**
	 * Int flag like Surveil's qrbj; both read 0 when nothing has been set.
	 */
	private int qrbj; // 确认标记
	private String ddms;
	private String clsj;
	private String cjjgmc; // 采集机关名称
	private String cjjg;// 采集机关
	/**
	 * The only field with an initializer. new Vehiclebreak() gives 2, while a deserialized object
	 * gets the stored value, because deserialization skips this class's initializers.
	 */
	private int photostatus = 2;// 照片状态
	/**
	 * Kept as a String, unlike the int wfjfs and znj, so callers must parse it before doing
	 * arithmetic.
	 */
	private String fkje;
	private String cllx;
	private String fltw;
	private String fxjg;// 复核机关
	private String fxjgmc; // 复核机关名称
	private String wzzt;// 违章状态
	private String sd;// 速度
	private String syrdz;// 地址
	private String syr;
	private String sfzmhm;
	private String syxz;
	private String jdsbh;
	private String dsr;
	private String cljg;// 处理机关
	private String cljgmc; // 处理机关名称
	/**
	 * An int here, while Surveil stores znj as text; an unset record reports 0.
	 */
	private int znj;// 滞纳金
	private String wsjyw;
	private String wfnr;

	/**
	 * Getters return the stored value directly and setters store the argument as given, null
	 * included. There is no derived state to keep in sync.
	 */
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

	public int getHphm_head() {
		return hphm_head;
	}

	public void setHphm_head(int hphm_head) {
		this.hphm_head = hphm_head;
	}

	public String getSyxz() {
		return syxz;
	}

	public void setSyxz(String syxz) {
		this.syxz = syxz;
	}

	public String getCllx() {
		return cllx;
	}

	public void setCllx(String cllx) {
		this.cllx = cllx;
	}

	public String getSyrdz() {
		return syrdz;
	}

	public void setSyrdz(String syrdz) {
		this.syrdz = syrdz;
	}

	public String getSfzmhm() {
		return sfzmhm;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public String getSyr() {
		return syr;
	}

	public void setSyr(String syr) {
		this.syr = syr;
	}

	public String getDabh() {
		return dabh;
	}

	public void setDabh(String dabh) {
		this.dabh = dabh;
	}

	public String getFkje() {
		return fkje;
	}

	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

	public String getFltw() {
		return fltw;
	}

	public void setFltw(String fltw) {
		this.fltw = fltw;
	}

	public String getWfxw() {
		return wfxw;
	}

	public void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}

	public String getFxjgmc() {
		return fxjgmc;
	}

	public void setFxjgmc(String fxjgmc) {
		this.fxjgmc = fxjgmc;
	}

	public String getWfdz() {
		return wfdz;
	}

	public void setWfdz(String wfdz) {
		this.wfdz = wfdz;
	}

	public String getWfsj() {
		return wfsj;
	}

	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}

	public int getWfjfs() {
		return wfjfs;
	}

	public void setWfjfs(int wfjfs) {
		this.wfjfs = wfjfs;
	}

	public String getWfdd() {
		return wfdd;
	}

	public void setWfdd(String wfdd) {
		this.wfdd = wfdd;
	}

	public String getWfgd() {
		return wfgd;
	}

	public void setWfgd(String wfgd) {
		this.wfgd = wfgd;
	}

	public String getWfms() {
		return wfms;
	}

	public void setWfms(String wfms) {
		this.wfms = wfms;
	}

	public String getWfnr() {
		return wfnr;
	}

	public void setWfnr(String wfnr) {
		this.wfnr = wfnr;
	}

	public String getWzzt() {
		return wzzt;
	}

	public void setWzzt(String wzzt) {
		this.wzzt = wzzt;
	}

	public String getSd() {
		return sd;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getLddm() {
		return lddm;
	}

	public void setLddm(String lddm) {
		this.lddm = lddm;
	}

	public String getCjjg() {
		return cjjg;
	}

	public void setCjjg(String cjjg) {
		this.cjjg = cjjg;
	}

	public String getWztype() {
		return wztype;
	}

	public void setWztype(String wztype) {
		this.wztype = wztype;
	}

	public String getCjjgmc() {
		return cjjgmc;
	}

	public void setCjjgmc(String cjjgmc) {
		this.cjjgmc = cjjgmc;
	}

	public String getDh() {
		return dh;
	}

	public void setDh(String dh) {
		this.dh = dh;
	}

	public String getDdms() {
		return ddms;
	}

	public void setDdms(String ddms) {
		this.ddms = ddms;
	}

	public int getQrbj() {
		return qrbj;
	}

	public void setQrbj(int qrbj) {
		this.qrbj = qrbj;
	}

	public String getCfd() {
		return cfd;
	}

	public void setCfd(String cfd) {
		this.cfd = cfd;
	}

	public int getPhotostatus() {
		return photostatus;
	}

	/**
	 * Overwrites the initial 2 with any int; nothing restricts the range.
	 */
	public void setPhotostatus(int photostatus) {
		this.photostatus = photostatus;
	}

	public String getJszh() {
		return jszh;
	}

	public void setJszh(String jszh) {
		this.jszh = jszh;
	}

	public String getClsj() {
		return clsj;
	}

	public void setClsj(String clsj) {
		this.clsj = clsj;
	}

	public String getXxly() {
		return xxly;
	}

	public void setXxly(String xxly) {
		this.xxly = xxly;
	}

	public String getJdsbh() {
		return jdsbh;
	}

	public void setJdsbh(String jdsbh) {
		this.jdsbh = jdsbh;
	}

	public String getDsr() {
		return dsr;
	}

	public void setDsr(String dsr) {
		this.dsr = dsr;
	}

	public String getCljg() {
		return cljg;
	}

	public void setCljg(String cljg) {
		this.cljg = cljg;
	}

	public String getCljgmc() {
		return cljgmc;
	}

	public void setCljgmc(String cljgmc) {
		this.cljgmc = cljgmc;
	}

	public String getWsjyw() {
		return wsjyw;
	}

	public void setWsjyw(String wsjyw) {
		this.wsjyw = wsjyw;
	}

	public String getFxjg() {
		return fxjg;
	}

	public void setFxjg(String fxjg) {
		this.fxjg = fxjg;
	}

	public int getZnj() {
		return znj;
	}

	/**
	 * Accepts negative values too; no check ties it to fkje.
	 */
	public void setZnj(int znj) {
		this.znj = znj;
	}

}
