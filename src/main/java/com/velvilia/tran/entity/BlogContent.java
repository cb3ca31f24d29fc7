/*
 * Mutable bean for one content row of a topic: body text, image and video URLs, a news link with
 * its title and description, and two counters. Every field except the int id is a String, so the
 * object can go through Java serialization as it stands.
 */
package com.velvilia.tran.entity;

import java.io.Serializable;

/**
 * 社区主题内容表 blogcontent 的一行。
 */
public class BlogContent implements Serializable {
	/**
	 * A primitive int, so an id that was never set reads as 0, not null.
	 */
	private int id;
	private String cid;
	private String neirong;
	private String imageUrl;
	private String videoUrl;
	/**
	 * The counters are stored as text. Parse them with Integer.parseInt before doing arithmetic;
	 * that parse throws on null or non-numeric text.
	 */
	private String checkcount;
	private String reservecount;
	private String model;
	private String newsUrl;
	private String newsTitle;
	private String newsDescription;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getNeirong() {
		return neirong;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCheckcount() {
		return checkcount;
	}

	public void setCheckcount(String checkcount) {
		this.checkcount = checkcount;
	}

	public void setReservecount(String reservecount) {
		this.reservecount = reservecount;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsDescription() {
		return newsDescription;
	}

	public void setNewsDescription(String newsDescription) {
		this.newsDescription = newsDescription;
	}
}
