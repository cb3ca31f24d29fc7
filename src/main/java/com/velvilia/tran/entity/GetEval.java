/*
 * Mutable result of one used-car valuation, filled only through setters. It holds a status, four
 * double prices, three more prices as Strings, and url, price, discharge standard, title and logo
 * url strings.
 */
package com.velvilia.tran.entity;

/**
 * 二手车估价结果。
 */
public class GetEval {
	private String status;
	/**
	 * Double fields read 0.0 when never set, so a zero price cannot be told apart from a missing
	 * one.
	 */
	private double eval_price;
	private double low_price;
	private double good_price;
	private double high_price;
	/**
	 * Unlike the four prices above, these are Strings. Parse them before comparing them with
	 * eval_price.
	 */
	private String dealer_buy_price;
	private String individual_price;
	private String dealer_price;
	private String url;
	private String price;
	private String discharge_standard;
	private String title;
	private String car_logo_url;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setEval_price(double eval_price) {
		this.eval_price = eval_price;
	}

	public void setLow_price(double low_price) {
		this.low_price = low_price;
	}

	public void setGood_price(double good_price) {
		this.good_price = good_price;
	}

	public void setHigh_price(double high_price) {
		this.high_price = high_price;
	}

	public void setDealer_buy_price(String dealer_buy_price) {
		this.dealer_buy_price = dealer_buy_price;
	}

	public void setIndividual_price(String individual_price) {
		this.individual_price = individual_price;
	}

	public void setDealer_price(String dealer_price) {
		this.dealer_price = dealer_price;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setDischarge_standard(String discharge_standard) {
		this.discharge_standard = discharge_standard;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCar_logo_url(String car_logo_url) {
		this.car_logo_url = car_logo_url;
	}
}
