/*
 * Serves maintenance-store and order requests from data/maintain.json, which register loads. The
 * file's orders array is also the live order list: submitOrder appends to it with id set to its
 * length plus one, and the other order handlers read and change those same objects. The
 * m_coreService and m_order handlers read the request's JSON body field and wrap each reply as a
 * head holding rspCode and rspMsg plus a body, where rspCode "0" means success. change moves an
 * order only out of the listed states and puts a dated entry at the front of its orderstatusList,
 * so the newest status is always first; addEvaluation reads that first entry to stamp the review
 * time. orderDataGrid and orderMaster walk the list from its end, so the most recently appended
 * orders come first. Every handler that adds or changes orders is static synchronized, so appends
 * and state changes do not interleave.
 */
package com.velvilia.tran.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stub endpoints of the maintenance area: the store and order services at UrlConfig.BUSS_URL
 * (m_coreService/*, m_order/*: {"head":..,"body":..} in and out; getOrderMaster.do: the same orders
 * in the older form of the service-order tab) and the promotions of the CMS host.
 * Services, parts, stores, reviews, seeded orders and promotions come from data/maintain.json; orders
 * keep their state in memory (0 waiting for payment, -1 cancelled, 1 waiting for the store, 2 waiting
 * for service, 3 to rate, 4 rated, 5 refund asked).
 */
class MaintainEndpoints {

	private static JSONObject data;
	private static JSONArray orders;

	static synchronized void register() throws IOException {
		try {
			data = new JSONObject(StubServer.data("maintain.json"));
			orders = data.getJSONArray("orders");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		String buss = StubServer.BUSS;
		StubServer.route(buss, "/m_coreService/serviceList", r -> ok(new JSONObject().put("serList", filter(data.getJSONArray("services"), "busi_type", body(r).optString("serType")))));
		StubServer.route(buss, "/m_coreService/carSerCom", MaintainEndpoints::carSerCom);
		StubServer.route(buss, "/m_coreService/reCom", r -> ok(new JSONObject().put("comList", filter(data.getJSONArray("parts"), "groupid", body(r).optString("groupid")))));
		StubServer.route(buss, "/m_coreService/nearbyMer", r -> stores(body(r), false));
		StubServer.route(buss, "/m_coreService/rcmMer", r -> stores(body(r), true));
		StubServer.route(buss, "/m_coreService/merchantInfo", MaintainEndpoints::merchantInfo);
		StubServer.route(buss, "/m_coreService/serFee", MaintainEndpoints::serFee);
		StubServer.route(buss, "/m_order/submitOrder", MaintainEndpoints::submitOrder);
		StubServer.route(buss, "/m_order/orderDataGrid", MaintainEndpoints::orderDataGrid);
		StubServer.route(buss, "/m_order/orderMsg", MaintainEndpoints::orderMsg);
		StubServer.route(buss, "/m_order/orderCancel", r -> change(body(r), "0", "-1", "取消订单", "订单已取消"));
		StubServer.route(buss, "/m_order/orderSuccess", r -> change(body(r), "2", "3", "确认完成", "服务已完成"));
		StubServer.route(buss, "/m_order/orderBack", r -> change(body(r), "1,2", "5", "申请退款", body(r).optString("remarks")));
		StubServer.route(buss, "/m_order/addEvaluation", MaintainEndpoints::addEvaluation);
		StubServer.route(buss, "/getOrderMaster.do", MaintainEndpoints::orderMaster);
		String cms = "cms.vehicle-portal.example";
		StubServer.route(cms, "/news_findActivityList.action", MaintainEndpoints::activities);
		StubServer.route(cms, "/news_findActivityDetail.action", r -> new JSONArray().put(find(data.getJSONArray("activities"), "adnewsid", r.get("adnewsid"))).toString());
	}

	private static JSONObject body(StubServer.Request r) throws JSONException {
		return new JSONObject(r.body).optJSONObject("body");
	}

	private static String reply(String code, String msg, Object body) throws JSONException {
		return new JSONObject().put("head", new JSONObject().put("rspCode", code).put("rspMsg", msg)).put("body", body == null ? "" : body).toString();
	}

	private static String ok(Object body) throws JSONException {
		return reply("0", "成功", body);
	}

	private static JSONArray filter(JSONArray list, String key, String value) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(value)) {
				out.put(list.getJSONObject(i));
			}
		}
		return out;
	}

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		JSONArray found = filter(list, key, value);
		return found.length() > 0 ? found.getJSONObject(0) : null;
	}

	private static List<String> ids(String csv) {
		return Arrays.asList(csv == null ? new String[0] : csv.split(","));
	}

	/** The default part of each group of each chosen service: the first one listed. */
	private static String carSerCom(StubServer.Request r) throws JSONException {
		JSONObject channel = data.getJSONObject("channel");
		JSONArray serComList = new JSONArray();
		for (String serid : ids(body(r).optString("serids"))) {
			JSONObject service = find(data.getJSONArray("services"), "id", serid);
			if (service == null) {
				continue;
			}
			JSONArray comList = new JSONArray();
			List<String> groups = new ArrayList<String>();
			JSONArray parts = filter(data.getJSONArray("parts"), "serid", serid);
			for (int i = 0; i < parts.length(); i++) {
				if (!groups.contains(parts.getJSONObject(i).optString("groupid"))) {
					groups.add(parts.getJSONObject(i).optString("groupid"));
					comList.put(parts.getJSONObject(i));
				}
			}
			serComList.put(new JSONObject().put("serid", serid).put("serName", service.optString("name")).put("comList", comList));
		}
		return ok(new JSONObject(channel.toString()).put("serComList", serComList));
	}

	/** Stores of the city that offer every chosen service (or the recommended ones), sorted and paged. */
	private static String stores(JSONObject body, boolean recommended) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray stores = data.getJSONArray("stores");
		String city = body.optString("cityCode");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			boolean offers = recommended ? store.optBoolean("rcm") : ids(store.optString("serids")).containsAll(ids(body.optString("serids")));
			if (offers && (city.isEmpty() || city.equals(store.optString("cityCode")))) {
				list.add(store);
			}
		}
		String order = body.optString("order");
		String key = "h".equals(order) ? "hpl" : "d".equals(order) ? "ddl" : "distance";
		Comparator<JSONObject> byKey = Comparator.comparingDouble(s -> s.optDouble(key));
		list.sort("distance".equals(key) ? byKey : byKey.reversed());
		int rows = body.optInt("rows", 10);
		int from = (body.optInt("page", 1) - 1) * rows;
		return ok(new JSONObject().put("merList", new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + rows, list.size())))));
	}

	private static String merchantInfo(StubServer.Request r) throws JSONException {
		String merid = body(r).optString("merid");
		JSONObject store = find(data.getJSONArray("stores"), "id", merid);
		if (store == null) {
			return reply("1", "门店不存在", null);
		}
		JSONArray services = new JSONArray();
		for (String serid : ids(store.optString("serids"))) {
			services.put(new JSONObject().put("name", find(data.getJSONArray("services"), "id", serid).optString("name")).put("types", "保养"));
		}
		return ok(new JSONObject().put("info", store).put("evList", filter(data.getJSONArray("reviews"), "merid", merid)).put("serviceList", services));
	}

	private static String serFee(StubServer.Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (String serid : ids(body(r).optString("serids"))) {
			JSONObject service = find(data.getJSONArray("services"), "id", serid);
			if (service != null) {
				list.put(new JSONObject().put("id", serid).put("name", service.optString("name")).put("price", data.getJSONObject("fees").optDouble(serid)));
			}
		}
		return ok(new JSONObject().put("serFeeList", list));
	}

	private static void addStatus(JSONObject order, String type, String remarks) throws JSONException {
		JSONArray list = order.optJSONArray("orderstatusList");
		if (list == null) {
			order.put("orderstatusList", list = new JSONArray());
		}
		JSONObject status = new JSONObject().put("dealTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.put("remarks", remarks).put("status", order.optString("status")).put("type", type).put("orderId", order.optInt("id"));
		JSONArray newest = new JSONArray().put(status);
		for (int i = 0; i < list.length(); i++) {
			newest.put(list.get(i));
		}
		order.put("orderstatusList", newest);
	}

	private static synchronized String submitOrder(StubServer.Request r) throws JSONException {
		JSONObject order = body(r);
		if (order == null || order.optJSONObject("bookingInfo") == null || order.optJSONArray("serviceList") == null) {
			return reply("1", "订单数据不完整", null);
		}
		int id = orders.length() + 1;
		order.put("id", id).put("orderNo", String.format("BY%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), id))
				.put("consumerCode", String.valueOf(80000000 + id)).put("status", "0")
				.put("account", order.getJSONObject("bookingInfo").optString("account"))
				.put("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		addStatus(order, "提交订单", "订单已提交，等待付款");
		orders.put(order);
		return ok(new JSONArray().put(new JSONObject().put("orderNo", order.get("orderNo")).put("consumerCode", order.get("consumerCode")).put("id", id)));
	}

	/** The app's query codes: "1" waiting for service (1 and 2), "-2" refunds (5 and 6), else the status itself. */
	private static boolean statusMatches(String query, String status) {
		if (query.isEmpty()) {
			return true;
		}
		return "1".equals(query) ? "1".equals(status) || "2".equals(status) : "-2".equals(query) ? "5".equals(status) || "6".equals(status) : query.equals(status);
	}

	private static int count(JSONObject order, String what) throws JSONException {
		int n = 0;
		JSONArray services = order.optJSONArray("serviceList");
		for (int i = 0; services != null && i < services.length(); i++) {
			JSONArray products = services.getJSONObject(i).optJSONArray("productList");
			n += "services".equals(what) ? 1 : products == null ? 0 : products.length();
		}
		return n;
	}

	private static synchronized String orderDataGrid(StubServer.Request r) throws JSONException {
		JSONObject body = body(r);
		JSONArray list = new JSONArray();
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject o = orders.getJSONObject(i);
			if (o.optString("account").equals(body.optString("account")) && statusMatches(body.optString("status"), o.optString("status"))) {
				list.put(new JSONObject().put("orderNo", o.get("orderNo")).put("status", o.get("status")).put("id", o.get("id"))
						.put("orderType", o.optInt("orderType", 1)).put("payPrice", o.optDouble("payPrice"))
						.put("componentNum", count(o, "products")).put("serviceNum", count(o, "services"))
						.put("bookingTime", o.getJSONObject("bookingInfo").optString("bookingTime"))
						.put("merchantName", o.optString("merchantName")).put("merchantAddress", o.optString("merchantAddress"))
						.put("phoneNo", o.optString("merchantPhone")).put("merchantImage", o.optString("merchantImage"))
						.put("comsumerStatus", "0").put("consumerCode", o.get("consumerCode")));
			}
		}
		int rows = body.optInt("rows", 10);
		int from = (body.optInt("page", 1) - 1) * rows;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(from + rows, list.length()); i++) {
			page.put(list.get(i));
		}
		return ok(new JSONArray().put(new JSONObject().put("orderList", page).put("total", list.length())));
	}

	private static synchronized String orderMsg(StubServer.Request r) throws JSONException {
		JSONObject o = find(orders, "id", body(r).optString("orderId"));
		if (o == null) {
			return reply("1", "订单不存在", null);
		}
		JSONObject booking = o.getJSONObject("bookingInfo");
		JSONObject order = new JSONObject().put("merchantName", o.optString("merchantName")).put("merchantAddress", o.optString("merchantAddress"))
				.put("merchantPhone", o.optString("merchantPhone")).put("merchantImage", o.optString("merchantImage"))
				.put("phoneNo", booking.optString("phoneNo")).put("name", booking.optString("name")).put("orderNo", o.get("orderNo"))
				.put("payTime", o.optString("payTime")).put("status", o.get("status")).put("submitTime", o.optString("submitTime"))
				.put("orderTotalPrice", o.optDouble("totalPrice")).put("payPrice", o.optDouble("payPrice"));
		JSONArray services = new JSONArray();
		JSONArray products = new JSONArray();
		for (int i = 0; i < o.getJSONArray("serviceList").length(); i++) {
			JSONObject s = o.getJSONArray("serviceList").getJSONObject(i);
			services.put(new JSONObject().put("serviceName", s.optString("serviceName")).put("serviceId", s.optString("serviceId")).put("workHoursPrice", s.optString("workHoursPrice")));
			JSONArray p = s.optJSONArray("productList");
			for (int k = 0; p != null && k < p.length(); k++) {
				products.put(new JSONObject(p.getJSONObject(k).toString()).put("url", p.getJSONObject(k).optString("componentUrl")));
			}
		}
		JSONArray statusList = o.optJSONArray("orderstatusList");
		JSONArray evaluations = o.optJSONArray("evaluationList");
		return ok(new JSONArray().put(new JSONObject().put("order", order).put("serviceList", services).put("suborderdetailList", products)
				.put("orderstatusList", statusList == null ? new JSONArray() : statusList).put("evaluationList", evaluations == null ? new JSONArray() : evaluations)));
	}

	/** Moves an order from one of the states in "from" to "to"; any other state refuses. */
	private static synchronized String change(JSONObject body, String from, String to, String type, String remarks) throws JSONException {
		JSONObject o = find(orders, "id", body.optString("orderId"));
		if (o == null || !ids(from).contains(o.optString("status"))) {
			return reply("1", "订单状态不允许此操作", null);
		}
		o.put("status", to);
		addStatus(o, type, remarks);
		return ok(null);
	}

	private static synchronized String addEvaluation(StubServer.Request r) throws JSONException {
		JSONObject body = body(r);
		String reply = change(body, "3", "4", "评价", body.optString("text"));
		JSONObject o = find(orders, "id", body.optString("orderId"));
		if (o != null && "4".equals(o.optString("status")) && o.optJSONArray("evaluationList") == null) {
			o.put("evaluationList", new JSONArray().put(new JSONObject().put("id", o.optInt("id")).put("type", body.optInt("type")).put("level", body.optString("level"))
					.put("status", "1").put("text", body.optString("text")).put("userName", body.optString("userName")).put("headImage", body.optString("headImage"))
					.put("time", o.getJSONArray("orderstatusList").getJSONObject(0).optString("dealTime"))));
		}
		return "0".equals(new JSONObject(reply).getJSONObject("head").optString("rspCode")) ? reply("0", "评价成功", null) : reply;
	}

	/**
	 * A user's orders in the older form that util.OrdersJsonUtil reads ({"msg":[...]}): status 2
	 * submitted, 3 paid (payBy 1, Alipay); a closed order (isdelete "true") is 3 done or else void.
	 * Each service is a package whose items are its parts and its labour.
	 */
	private static synchronized String orderMaster(StubServer.Request r) throws JSONException {
		JSONArray msg = new JSONArray();
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject o = orders.getJSONObject(i);
			if (!o.optString("account").equals(r.get("username"))) {
				continue;
			}
			String status = o.optString("status");
			boolean open = ids("0,1,2").contains(status);
			JSONObject car = o.optJSONObject("vehicleInfo") == null ? new JSONObject() : o.getJSONObject("vehicleInfo");
			JSONObject booking = o.getJSONObject("bookingInfo");
			String[] time = booking.optString("bookingTime").split(" ", 2);
			JSONObject store = find(data.getJSONArray("stores"), "id", o.optString("merchantId"));
			store = store == null ? new JSONObject() : store;
			JSONArray packages = new JSONArray();
			for (int s = 0; s < o.getJSONArray("serviceList").length(); s++) {
				JSONObject service = o.getJSONArray("serviceList").getJSONObject(s);
				JSONArray items = new JSONArray();
				double price = service.optDouble("workHoursPrice", 0);
				JSONArray products = service.optJSONArray("productList");
				for (int k = 0; products != null && k < products.length(); k++) {
					JSONObject p = products.getJSONObject(k);
					price += p.optDouble("salePrice", 0) * p.optInt("componentNum", 1);
					items.put(new JSONObject().put("forType", 1).put("itemId", p.optInt("componentId")).put("itemName", p.optString("componentName"))
							.put("itemDesc", p.optString("componetBrand")).put("price", p.optString("salePrice")));
				}
				items.put(new JSONObject().put("forType", 2).put("itemName", "工时费").put("price", service.optString("workHoursPrice")));
				packages.put(new JSONObject().put("packageId", service.optInt("serviceId")).put("packageName", service.optString("serviceName"))
						.put("packagePrice", String.format(Locale.US, "%.2f", price)).put("packageDetail", service.optString("serviceName")).put("serviceItems", items));
			}
			JSONObject info = new JSONObject().put("userName", booking.optString("name")).put("totalAmount", count(o, "products"))
					.put("totalPrice", o.optDouble("totalPrice", 0)).put("serviceType", o.optInt("serviceType", 0)).put("payBy", 1)
					.put("vehicleInfo", new JSONObject().put("hphm", car.optString("LicenseCode")).put("clsbdm", car.optString("clsbdh"))
							.put("ccdjrq", car.optString("runTime")).put("mileage", (long) car.optDouble("travelMileage", 0)))
					.put("bookingInfo", new JSONObject().put("actualName", booking.optString("name")).put("phone", booking.optString("phoneNo"))
							.put("address", booking.optString("address")).put("maintainDate", time[0]).put("maintainTime", time.length > 1 ? time[1] : ""))
					.put("businesInfo", new JSONObject().put("shopId", o.optInt("merchantId")).put("shopInfoName", o.optString("merchantName"))
							.put("address", o.optString("merchantAddress")).put("phone", o.optString("merchantPhone")).put("contacts", store.optString("telno"))
							.put("grade", (int) store.optDouble("level", 0)).put("opentime", store.optString("open_time"))
							.put("closetime", store.optString("close_time")).put("shopDetail", store.optString("describe_m")))
					.put("packageList", packages);
			msg.put(new JSONObject().put("ordid", o.get("orderNo")).put("verifycode", o.get("consumerCode")).put("createtime", o.optString("submitTime"))
					.put("status", "0".equals(status) ? 2 : open || ids("3,4").contains(status) ? 3 : -1).put("isdelete", String.valueOf(!open)).put("orderInfo", info));
		}
		return new JSONObject().put("msg", msg).toString();
	}

	/** Promotions of a city, paged (size, page); each row carries the page count. */
	private static String activities(StubServer.Request r) throws JSONException {
		JSONArray list = filter(data.getJSONArray("activities"), "city", r.get("city") == null ? "" : r.get("city"));
		int size = Integer.parseInt(r.get("size"));
		int from = (Integer.parseInt(r.get("page")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(from + size, list.length()); i++) {
			page.put(new JSONObject(list.getJSONObject(i).toString()).put("pageCount", (list.length() + size - 1) / size));
		}
		return page.toString();
	}
}
