package com.velvilia.tran.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stub endpoints of car insurance. The insurer's site (chexian.sinosig.com, JSONP): city id by name,
 * models by VIN, regions by parent code, and its pay check (a billing stand-in: every order stays
 * unpaid). The app's insurance backend (insurance.example/Insurance/cx_*.action): a quote per
 * insurer type computed from the chosen covers, the model's price and seats and the rates of
 * data/insurance.json; underwriting of a Sunshine quote into an order; the user's orders.
 */
class InsuranceEndpoints {

	private static final String SINOSIG = "chexian.sinosig.com";
	private static final String BACKEND = "insurance.example";
	private static final String[] COVERS = {"sanze", "chesun", "s_zuo", "c_zuo", "daoqiang", "fdjx"};

	private static JSONObject data;
	/** Quotes by sessionId, orders in the order they were made. */
	private static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<String, JSONObject>();
	private static final List<JSONObject> ORDERS = new CopyOnWriteArrayList<JSONObject>();

	static void register() throws IOException {
		try {
			data = new JSONObject(StubServer.data("insurance.json"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StubServer.route(SINOSIG, "/travelCity!getTravelCityForInterface.action", InsuranceEndpoints::cities);
		StubServer.route(SINOSIG, "/Partner/netVehicleModel.action", InsuranceEndpoints::models);
		StubServer.route(SINOSIG, "/Net/nCityInfoAction!getRegionListByParentCodeForInterface.action",
				request -> jsonp(request, data.getJSONObject("regions").optJSONArray(request.get("province"))));
		StubServer.route(SINOSIG, "/netCarAppPayVerifyAction.action", InsuranceEndpoints::payCheck);
		for (int type = 1; type <= 4; type++) {
			final int insurer = type;
			String action = new String[] {"Renbao", "Yg", "Pingan", "Taipingyang"}[type - 1];
			action = type == 2 ? "cx_getYgprice.action" : "cx_getAboutprice" + action + ".action";
			StubServer.route(BACKEND, "/Insurance/" + action, request -> quote(request, insurer));
		}
		StubServer.route(BACKEND, "/Insurance/cx_applyYg.action", InsuranceEndpoints::underwrite);
		StubServer.route(BACKEND, "/Insurance/cx_findOrder.action", InsuranceEndpoints::findOrders);
	}

	private static String jsonp(StubServer.Request request, Object json) {
		return request.get("callback") + "(" + (json == null ? new JSONArray() : json) + ")";
	}

	/** Cities whose name holds the query or is held by it ("北京市" finds 北京). */
	private static String cities(StubServer.Request request) throws Exception {
		String query = request.get("queryCon") == null ? "" : request.get("queryCon");
		JSONArray all = data.getJSONArray("cities"), found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			String name = all.getJSONObject(i).getString("ContName");
			if (name.contains(query) || query.contains(name)) {
				found.put(all.getJSONObject(i));
			}
		}
		return jsonp(request, found);
	}

	/** Models whose VIN prefix starts the searched VIN. */
	private static String models(StubServer.Request request) throws Exception {
		String vin = String.valueOf(request.get("searchCode")).toUpperCase();
		JSONArray rows = new JSONArray();
		JSONArray all = data.getJSONArray("models");
		for (int i = 0; i < all.length(); i++) {
			if (vin.startsWith(all.getJSONObject(i).getString("vin"))) {
				rows.put(all.getJSONObject(i));
			}
		}
		return jsonp(request, new JSONObject().put("total", rows.length()).put("rows", rows));
	}

	private static JSONObject model(String key) throws Exception {
		JSONArray all = data.getJSONArray("models");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("key").equals(key)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The form field holds URL-encoded JSON (the app encodes it before the form does). */
	private static JSONObject field(StubServer.Request request, String name) throws Exception {
		return new JSONObject(URLDecoder.decode(request.get(name), StandardCharsets.UTF_8));
	}

	private static String error(String message) throws Exception {
		return new JSONObject().put("status", 101).put("ErrorMessage", message).toString();
	}

	private static String quote(StubServer.Request request, int type) throws Exception {
		JSONObject form = field(request, "jsondata");
		JSONObject insurer = data.getJSONObject("insurers").getJSONObject(String.valueOf(type));
		JSONArray cities = insurer.optJSONArray("cities");
		if (cities != null && !cities.toString().contains("\"" + form.optString("citycode") + "\"")) {
			return error("该保险公司暂不承保此城市车辆。");
		}
		JSONObject model = model(form.optString("vid"));
		if (model == null) {
			return error("车型信息有误，无法报价。");
		}
		JSONObject rates = data.getJSONObject("rates");
		double price = model.getDouble("price"), factor = insurer.getDouble("factor");
		int seats = Integer.parseInt(form.optString("seats", model.getString("seats")));
		Map<String, Double> cover = new ConcurrentHashMap<String, Double>();
		cover.put("sanze", rates.getJSONObject("sanze").optDouble(form.optString("sanze"), 0));
		cover.put("chesun", on(form, "chesun") ? rates.getDouble("chesunBase") + price * rates.getDouble("chesunRate") : 0);
		cover.put("daoqiang", on(form, "daoqiang") ? rates.getDouble("daoqiangBase") + price * rates.getDouble("daoqiangRate") : 0);
		cover.put("boli", price * rates.getJSONObject("boli").optDouble(form.optString("boli"), 0));
		cover.put("ziran", on(form, "ziran") ? price * rates.getDouble("ziranRate") : 0);
		cover.put("huahen", rates.getJSONObject("huahen").optDouble(form.optString("huahen"), 0));
		cover.put("s_zuo", amount(form, "s_zuo") * rates.getDouble("sZuoRate"));
		cover.put("c_zuo", amount(form, "c_zuo") * rates.getDouble("cZuoRate") * (seats - 1));
		cover.put("fdjx", on(form, "fdjx") ? cover.get("chesun") * rates.getDouble("fdjxShare") : 0);
		for (String name : COVERS) {
			double share = name.equals("daoqiang") ? rates.getDouble("bujiDaoqiangShare") : rates.getDouble("bujiShare");
			cover.put("bj_" + name, on(form, "buji") ? cover.get(name) * share : 0);
		}
		JSONObject quote = new JSONObject();
		double total = 0;
		for (Map.Entry<String, Double> entry : cover.entrySet()) {
			total += entry.getValue() * factor;
			quote.put(entry.getKey(), money(entry.getValue() * factor));
		}
		double force = on(form, "forceFlag") ? rates.getJSONArray("force").getDouble(seats < 6 ? 0 : 1) : 0;
		quote.put("forcePremium", money(force));
		quote.put("wanggoujia", new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(total + force));
		String sessionId = type + "-" + Long.toString(System.nanoTime(), 36);
		SESSIONS.put(sessionId, new JSONObject().put("type", type).put("quote", quote).put("hphm", form.optString("hphm")));
		return new JSONObject().put("status", 100).put("sessionId", sessionId)
				.put("ErrorMessage", order(form.optString("hphm")) != null ? "该车辆上年保单尚未到期。" : "")
				.put("datas", new JSONArray().put(quote)).toString();
	}

	private static boolean on(JSONObject form, String name) {
		return "1".equals(form.optString(name));
	}

	private static double amount(JSONObject form, String name) {
		return Double.parseDouble(form.optString(name, "0"));
	}

	/** An uncovered item is "0", which the app shows as 不可投保. */
	private static String money(double value) {
		return value == 0 ? "0" : String.format(Locale.ROOT, "%.2f", value);
	}

	/** An underwritten order of this plate, if any. */
	private static JSONObject order(String hphm) {
		for (JSONObject order : ORDERS) {
			if (order.optString("hphm").equals(hphm)) {
				return order;
			}
		}
		return null;
	}

	/** Underwriting of a Sunshine quote: the session must hold it and the total must match it. */
	private static String underwrite(StubServer.Request request) throws Exception {
		JSONObject info = field(request, "orderinfo");
		JSONObject session = SESSIONS.get(info.optString("sessionid"));
		if (info.optInt("insuranceType") != 2 || session == null || session.getInt("type") != 2) {
			return error("报价已失效，请重新报价。");
		}
		if (!session.getJSONObject("quote").getString("wanggoujia").equals(info.optString("totalPrice"))) {
			return error("保费与报价不符，请重新报价。");
		}
		String insuredName = info.getJSONObject("insuredInfo").optString("insuredName");
		for (String part : new String[] {"insuredInfo", "applicantInfo", "ownerInfo", "deliverInfo"}) {
			JSONObject contact = info.getJSONObject(part);
			if (contact.optString(part.equals("deliverInfo") ? "addresseeName" : part.replace("Info", "Name")).isEmpty()) {
				return error("投保信息不完整。");
			}
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String orderId = "YG" + now.substring(0, 10).replace("-", "") + String.format("%05d", ORDERS.size() + 1);
		JSONObject order = new JSONObject().put("orderdata", info.toString()).put("sessionid", info.optString("sessionid"))
				.put("beizhu", "2").put("hbstatus", "1").put("hbtime", now).put("jkstatus", "0").put("jktime", "")
				.put("encoid", encode(orderId)).put("extstr2", encode(insuredName)).put("jkmod", info.optString("paymentMethod"))
				.put("username", info.optString("username")).put("hphm", info.getJSONObject("vehicle").optString("hphm"));
		ORDERS.add(order);
		return new JSONObject().put("status", 100).put("orderid", orderId).put("jmorderid", order.getString("encoid"))
				.put("jminsuredName", order.getString("extstr2")).toString();
	}

	private static String encode(String text) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The user's orders, filtered by the statuses given. */
	private static String findOrders(StubServer.Request request) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject order : ORDERS) {
			if (order.optString("username").equals(request.get("username"))
					&& matches(request.get("hbstatus"), order.optString("hbstatus"))
					&& matches(request.get("jkstatus"), order.optString("jkstatus"))) {
				found.put(order);
			}
		}
		return found.toString();
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals(value);
	}

	/** The insurer's pay check: the order's payment state; no payment is ever taken here. */
	private static String payCheck(StubServer.Request request) throws Exception {
		for (JSONObject order : ORDERS) {
			if (order.getString("encoid").equals(request.get("jmorderid"))
					&& order.getString("extstr2").equals(request.get("jminsuredName"))) {
				return new JSONObject().put("status", 100).put("jkstatus", order.getString("jkstatus")).toString();
			}
		}
		return error("订单不存在。");
	}
}
