/*
 * Holds one record's values as plain fields with getters and setters and no other logic. Being
 * Serializable, a whole record can be put into a Bundle or Intent extra with putSerializable and
 * passed between screens.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

public class AcRecom implements Serializable{
	
	/**
	 * Until a setter is called, String fields hold null and int fields hold 0.
	 */
	private String adnewsname;
	private String adnewstoppic;
	private int adnewsid;
	private String atime;
	private String cno;
	private String etime;
	private String extstr1;
	/**
	 * These flags are plain ints; no value range is checked on set.
	 */
	private int isdel;
	private int isover;
	private int pageCount;
	private String stime;
	private String suohu;
	private String url;
	public String getAdnewsname() {
		return adnewsname;
	}
	public void setAdnewsname(String adnewsname) {
		this.adnewsname = adnewsname;
	}
	public String getAdnewstoppic() {
		return adnewstoppic;
	}
	public void setAdnewstoppic(String adnewstoppic) {
		this.adnewstoppic = adnewstoppic;
	}
	public int getAdnewsid() {
		return adnewsid;
	}
	public void setAdnewsid(int adnewsid) {
		this.adnewsid = adnewsid;
	}
	public String getAtime() {
		return atime;
	}
	public void setAtime(String atime) {
		this.atime = atime;
	}
	public String getCno() {
		return cno;
	}
	public void setCno(String cno) {
		this.cno = cno;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getExtstr1() {
		return extstr1;
	}
	public void setExtstr1(String extstr1) {
		this.extstr1 = extstr1;
	}
	public int getIsdel() {
		return isdel;
	}
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	public int getIsover() {
		return isover;
	}
	public void setIsover(int isover) {
		this.isover = isover;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getSuohu() {
		return suohu;
	}
	public void setSuohu(String suohu) {
		this.suohu = suohu;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	

}
