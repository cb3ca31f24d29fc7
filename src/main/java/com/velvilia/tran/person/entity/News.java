/*
 * Holds four string values, including a send time kept as plain text, with a getter and setter for
 * each and no other logic.
 */
package com.velvilia.tran.person.entity;

public class News {
	
	private  String pushmessage;
	
	private  String adnewsname;
	
	private  String adnewsid;
	
	private  String sendtime;

	public String getPushmessage() {
		return pushmessage;
	}

	public void setPushmessage(String pushmessage) {
		this.pushmessage = pushmessage;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getAdnewsname() {
		return adnewsname;
	}

	public String getAdnewsid() {
		return adnewsid;
	}

	public void setAdnewsname(String adnewsname) {
		this.adnewsname = adnewsname;
	}

	public void setAdnewsid(String adnewsid) {
		this.adnewsid = adnewsid;
	}
}
