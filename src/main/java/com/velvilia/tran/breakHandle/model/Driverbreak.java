/*
 * Serializable value holder for one violation record. String fields hold the plate, offence,
 * authorities, decision number, place, time and handling result. Integer fields hold the fine,
 * points and late fee. Every field is read and written through a plain getter and setter, with no
 * checks.
 */
package com.velvilia.tran.breakHandle.model;

import java.io.Serializable;

/**
 * 驾驶证违法记录 (one entry of listbyjszh's violationhis)
 */
public class Driverbreak implements Serializable {

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
	 * changing fields makes previously serialized records fail to deserialize.
	 */
	private String hphm; // 地区车牌
	private String wfxw; // 违法行为
	private String fxjgmc; // 发现机关名称
	private String jdsbh; // 决定书编号
	private String dsr; // 当事人
	private String wztype; // 违章类型
	private String jkbj; // 缴款状态
	private String wfdz; // 违法地址
	private String wfsj; // 违法时间
	private String cljg; // 处理结果
	private String wfdd; // 违法地点
	private String cljgmc; // 处理部门
	private String wsjyw; // 违法事实
	private String fxjg; // 发现机关
	private String wfms; // 违法描述
	private String wfnr; // 违章内容
	/**
	 * Boxed Integer, so a record without a fine keeps null. Unboxing it, as in arithmetic, throws
	 * NullPointerException in that case.
	 */
	private Integer fkje; // 罚款金额
	/**
	 * Also nullable. Check it for null before adding points together.
	 */
	private Integer wfjfs; // 违法记分数
	private Integer znj; // 滞纳金

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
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

	public String getWztype() {
		return wztype;
	}

	public void setWztype(String wztype) {
		this.wztype = wztype;
	}

	public String getJkbj() {
		return jkbj;
	}

	public void setJkbj(String jkbj) {
		this.jkbj = jkbj;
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

	public String getCljg() {
		return cljg;
	}

	public void setCljg(String cljg) {
		this.cljg = cljg;
	}

	public String getWfdd() {
		return wfdd;
	}

	public void setWfdd(String wfdd) {
		this.wfdd = wfdd;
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

	public Integer getFkje() {
		return fkje;
	}

	public void setFkje(Integer fkje) {
		this.fkje = fkje;
	}

	public Integer getWfjfs() {
		return wfjfs;
	}

	public void setWfjfs(Integer wfjfs) {
		this.wfjfs = wfjfs;
	}

	public Integer getZnj() {
		return znj;
	}

	public void setZnj(Integer znj) {
		this.znj = znj;
	}
}
