/*
 * A Callable that sends a GET with the list action for hpzl and hphm. It returns the response
 * text, or null if the request throws, so its Future does not fail on request errors.
 */
package com.velvilia.tran.vehiclebreak.task;

import com.velvilia.tran.util.HttpUtil;

import java.util.concurrent.Callable;

public class BreakLawThread implements Callable<String> {
	String hphm;
	String hpzl;

	public BreakLawThread(String hphm, String hpzl) {

		this.hphm = hphm;
		this.hpzl = hpzl;
	}

	@Override
	public String call() throws Exception {
		String ret = null;
		try {
			ret = HttpUtil.queryStringForGet("http://traffic-api.example/andriod.do"+"?action=list&hpzl="+hpzl+"&hphm="+hphm, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
