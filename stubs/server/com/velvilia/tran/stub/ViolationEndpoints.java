package com.velvilia.tran.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub endpoints of the violation service: the vehicle, driving-licence and violation actions of
 * andriod.do (addcar, adducar, updatecar, updateucar, deletecar, deleteucar, refreshvehicle, list,
 * listbycxy, listAllWfNew, appealphoto, viewphoto, vioconfirm, ynvioconfirm, listvss, listorder,
 * addDriver, updatedriver, refreshdriver, listbyjszh, listbyjdsbh) on the hosts the app names, the
 * weather of the business server (m_coreService/weather) and the fine-payment page peccancy.do.
 * Cars, licences, their violation records and photos come from data/violations.json; bindings,
 * handled violations (with their decision numbers, check digits and handling office), payments and
 * orders live in memory for the run.
 */
public class ViolationEndpoints {

	private static JSONObject data;
	/** username -> bound cars (hpzl|hphm); username -> bound licence number. */
	static final Map<String, Set<String>> CARS = new ConcurrentHashMap<String, Set<String>>();
	static final Map<String, String> DRIVERS = new ConcurrentHashMap<String, String>();
	/** hpzl|hphm -> handling records (listvss); username -> payment orders (listorder). */
	static final Map<String, List<JSONObject>> VSS = new ConcurrentHashMap<String, List<JSONObject>>();
	static final Map<String, List<JSONObject>> ORDERS = new ConcurrentHashMap<String, List<JSONObject>>();

	private static final String[] HOSTS = {"api.example", "api.traffic.example", "traffic-api.example",
			"api.transit.example", "driverapi.example", "api.vehicle.example", "vehicle-api.example", "tran-api.example"};

	static void register() {
		for (String host : HOSTS) {
			StubServer.route(host, "/andriod.do", ViolationEndpoints::action);
		}
		StubServer.route(StubServer.BUSS, "/m_coreService/weather", request -> {
			JSONObject body = new JSONObject(request.body).optJSONObject("body");
			JSONObject weather = data().getJSONObject("weather").optJSONObject(body == null ? "" : body.optString("cityname"));
			JSONObject reply = new JSONObject().put("head", new JSONObject().put("rspCode", weather == null ? "1" : "0"));
			if (weather != null) {
				weather = new JSONObject(weather.toString()).put("times", now("yyyy-MM-dd")).put("status", "ok");
				reply.put("body", new JSONObject().put("weather", weather));
			}
			return reply.toString();
		});
		StubServer.route("www.tran.example", "/peccancy.do", ViolationEndpoints::pay);
	}

	static synchronized JSONObject data() throws Exception {
		if (data == null) {
			data = new JSONObject(StubServer.data("violations.json"));
			// each list of owners, their records and their ID number's key
			for (String[] list : new String[][] {{"cars", "vehicles", "sfzhm"}, {"drivers", "violationhis", "sfzmhm"}}) {
				JSONArray owners = data.getJSONArray(list[0]);
				for (int i = 0; i < owners.length(); i++) {
					JSONArray records = owners.getJSONObject(i).getJSONArray(list[1]);
					for (int j = 0; j < records.length(); j++) {
						complete(records.getJSONObject(j), owners.getJSONObject(i).getString(list[2]));
					}
				}
			}
		}
		return data;
	}

	/**
	 * What the notice, the e-voucher and the decision look-up read of a record besides its own
	 * fields: the regulation broken and the law applied (by its code, data/violations.json "laws"),
	 * the owner's ID number, and a decision number's check digit.
	 */
	private static void complete(JSONObject record, String idNumber) throws Exception {
		JSONObject law = data.getJSONObject("laws").getJSONObject(record.getString("wfxw"));
		record.put("wfgd", law.getString("wfgd")).put("fltw", law.getString("fltw")).put("jszh", idNumber);
		if (record.has("jdsbh")) {
			record.put("wsjyw", checkDigit(record.getString("jdsbh")));
		}
	}

	/** A decision number's check digit (wsjyw): its digits weighted 1 and 3 in turn, as a bar code's. */
	private static String checkDigit(String jdsbh) {
		int sum = 0;
		for (int i = 0; i < jdsbh.length(); i++) {
			sum += Character.digit(jdsbh.charAt(i), 10) * (i % 2 == 0 ? 1 : 3);
		}
		return String.valueOf((10 - sum % 10) % 10);
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static String value(StubServer.Request request, String name) {
		String value = request.get(name);
		return value == null ? "" : value.trim();
	}

	private static JSONObject car(String hpzl, String hphm) throws Exception {
		JSONArray cars = data().getJSONArray("cars");
		for (int i = 0; i < cars.length(); i++) {
			JSONObject car = cars.getJSONObject(i);
			if (car.getString("hpzl").equals(hpzl) && car.getString("hphm").equalsIgnoreCase(hphm)) {
				return car;
			}
		}
		return null;
	}

	/** The car whose VIN ends with the given one and whose engine number ends with the given one (when given). */
	private static JSONObject checkedCar(StubServer.Request request) throws Exception {
		JSONObject car = car(value(request, "hpzl"), value(request, "hphm"));
		String clsbdh = value(request, "clsbdh");
		String fdjh = value(request, "fdjh");
		if (car == null || clsbdh.isEmpty() || !car.getString("clsbdh").endsWith(clsbdh.toUpperCase())
				|| !car.getString("fdjh").endsWith(fdjh.toUpperCase())) {
			return null;
		}
		return car;
	}

	private static JSONObject driver(String sfzmhm, String dabh) throws Exception {
		JSONArray drivers = data().getJSONArray("drivers");
		for (int i = 0; i < drivers.length(); i++) {
			JSONObject driver = drivers.getJSONObject(i);
			if (driver.getString("sfzmhm").equalsIgnoreCase(sfzmhm) && driver.getString("dabh").equals(dabh)) {
				return driver;
			}
		}
		return null;
	}

	/** Every violation record: the cars' and the licences'. */
	private static List<JSONObject> allViolations() throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String list : new String[] {"cars:vehicles", "drivers:violationhis"}) {
			JSONArray owners = data().getJSONArray(list.split(":")[0]);
			for (int i = 0; i < owners.length(); i++) {
				JSONArray records = owners.getJSONObject(i).getJSONArray(list.split(":")[1]);
				for (int j = 0; j < records.length(); j++) {
					all.add(records.getJSONObject(j));
				}
			}
		}
		return all;
	}

	private static JSONObject code(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	static String action(StubServer.Request request) throws Exception {
		String action = value(request, "action");
		String username = value(request, "username");
		String key = value(request, "hpzl") + "|" + value(request, "hphm").toUpperCase();
		synchronized (ViolationEndpoints.class) {
			switch (action) {
				case "addcar":
				case "updatecar": {
					JSONObject car = checkedCar(request);
					if (car == null) {
						return "1,车辆信息与交管系统不符";
					}
					CARS.computeIfAbsent(username, name -> ConcurrentHashMap.newKeySet()).add(key);
					return "0," + car.getString("clpp1") + "," + car.getString("yxqz") + "," + car.getString("bxzzrq") + ","
							+ car.getString("ccdjrq") + "," + car.getString("clzt") + "," + car.getString("sfzhm") + ","
							+ car.getString("clsyr") + "," + car.getString("fdjh");
				}
				case "adducar":
				case "updateucar":
					if (checkedCar(request) == null) {
						return code("1", "车辆识别代号或发动机号有误").toString();
					}
					CARS.computeIfAbsent(username, name -> ConcurrentHashMap.newKeySet()).add(key);
					return code("0", "添加成功").toString();
				case "deletecar":
				case "deleteucar":
					if (!CARS.getOrDefault(username, ConcurrentHashMap.newKeySet()).remove(key)) {
						return code("1", "您没有绑定此车辆").toString();
					}
					return code("0", "取消绑定成功").toString();
				case "refreshvehicle": {
					JSONObject car = car(value(request, "hpzl"), value(request, "hphm"));
					return car == null ? "{}" : new JSONObject().put("yxqz", car.get("yxqz")).put("bxzzrq", car.get("bxzzrq"))
							.put("zt", car.get("zt")).toString();
				}
				case "list": {
					JSONObject car = car(value(request, "hpzl"), value(request, "hphm"));
					JSONObject reply = new JSONObject().put("vehicles", car == null ? new JSONArray() : car.getJSONArray("vehicles"));
					if (car != null) {
						reply.put(car.getString("hphm"), car.getString("owner"));
					}
					return reply.toString();
				}
				case "listbycxy": {
					JSONObject car = checkedCar(request);
					return car == null ? new JSONObject().put("ErrorCode", "1").put("ErrorMessage", "车辆信息有误").toString()
							: new JSONObject().put("ErrorCode", "0").put("vehicles", car.getJSONArray("vehicles")).toString();
				}
				case "listAllWfNew": {
					JSONObject car = checkedCar(request);
					return car == null ? code("7", "车辆信息有误，请核对后重新查询").toString()
							: new JSONObject().put("code", "0").put("message", car.getJSONArray("vehicles")).toString();
				}
				case "appealphoto":
				case "viewphoto": {
					JSONObject car = car(value(request, "hpzl"), value(request, "hphm"));
					JSONArray photos = new JSONArray();
					JSONArray stored = data().getJSONObject("photos").optJSONArray(value(request, "xh"));
					for (int i = 0; stored != null && i < stored.length(); i++) {
						photos.put(new JSONObject().put("zpstr", stored.getString(i)));
					}
					return "viewphoto".equals(action) ? new JSONObject().put("photos", photos).toString()
							: code(car == null ? "1" : "0", car == null ? "车辆不存在" : "申请已提交").toString();
				}
				case "vioconfirm":
				case "ynvioconfirm":
					return confirm(request, action, key);
				case "listvss": {
					List<JSONObject> vss = VSS.getOrDefault(key, new ArrayList<JSONObject>());
					return new JSONObject().put("count", vss.size()).put("vss", new JSONArray(vss)).toString();
				}
				case "listorder":
					return new JSONObject().put("orders", new JSONArray(ORDERS.getOrDefault(username, new ArrayList<JSONObject>()))).toString();
				case "addDriver":
				case "updatedriver": {
					JSONObject driver = driver(value(request, "sfzmhm"), value(request, "dabh"));
					if ("addDriver".equals(action) && DRIVERS.containsKey(username)) {
						return "2";
					}
					if (driver == null || !driver.getString("xm").equals(value(request, "xm"))
							|| !value(request, "zxbh").isEmpty() && !driver.getString("zxbh").equals(value(request, "zxbh"))) {
						return "1,驾驶证信息与交管系统不符";
					}
					DRIVERS.put(username, driver.getString("sfzmhm"));
					return "0";
				}
				case "refreshdriver": {
					JSONObject driver = driver(value(request, "sfzmhm"), value(request, "dabh"));
					return driver == null ? "{}" : new JSONObject().put("ljjf", driver.get("ljjf")).put("zjcx", driver.get("zjcx"))
							.put("djzsxxdz", driver.get("djzsxxdz")).toString();
				}
				case "listbyjszh": {
					JSONObject driver = driver(value(request, "jszh"), value(request, "dabh"));
					return new JSONObject().put("violationhis", driver == null ? new JSONArray() : driver.getJSONArray("violationhis")).toString();
				}
				case "listbyjdsbh": {
					String jdsbh = value(request, "jdsbh");
					for (JSONObject violation : allViolations()) {
						if (jdsbh.length() > 0 && violation.optString("jdsbh").startsWith(jdsbh)) {
							return new JSONObject().put("violation", new JSONArray().put(violation)).toString();
						}
					}
					return new JSONObject().put("message", "未查询到该决定书信息").toString();
				}
				default:
					return null;
			}
		}
	}

	/** Handles a violation: it must be open to handling (qrbj 1), and on ynvioconfirm the owner must match. */
	private static String confirm(StubServer.Request request, String action, String key) throws Exception {
		JSONObject car = car(value(request, "hpzl"), value(request, "hphm"));
		JSONObject violation = null;
		for (int i = 0; car != null && i < car.getJSONArray("vehicles").length(); i++) {
			JSONObject v = car.getJSONArray("vehicles").getJSONObject(i);
			if (v.optString("xh").equals(value(request, "xh"))) {
				violation = v;
			}
		}
		if (violation == null || violation.optInt("qrbj") != 1) {
			return code("1", "该违法记录不能处理").toString();
		}
		if ("ynvioconfirm".equals(action) && (!car.getString("clsyr").equals(value(request, "syr"))
				|| !car.getString("sfzhm").equalsIgnoreCase(value(request, "sfzmhm")))) {
			return code("1", "车辆所有人信息不符").toString();
		}
		String jdsbh = violation.getString("xh") + String.format("%06d", VSS.values().stream().mapToInt(List::size).sum() + 1);
		violation.put("qrbj", 0).put("wzzt", "已确认").put("jdsbh", jdsbh).put("wsjyw", checkDigit(jdsbh)).put("cljg", violation.optString("cjjg"))
				.put("cljgmc", violation.optString("cjjgmc")).put("clsj", now("yyyy-MM-dd HH:mm:ss") + ".0");
		VSS.computeIfAbsent(key, name -> new ArrayList<JSONObject>()).add(new JSONObject().put("xh", violation.getString("xh"))
				.put("jdsbh", jdsbh).put("contime", now("yyyy-MM-dd HH:mm:ss")).put("stauts", "2"));
		return new JSONObject().put("code", 0).put("message", jdsbh).toString();
	}

	/** The fine-payment page: paying marks the decision paid and records an order for the user. */
	static String pay(StubServer.Request request) throws Exception {
		String jdsbh = value(request, "jdsbh");
		String username = value(request, "username");
		synchronized (ViolationEndpoints.class) {
			for (JSONObject violation : allViolations()) {
				if (jdsbh.length() > 0 && jdsbh.equals(violation.optString("jdsbh"))) {
					if (!"1".equals(violation.optString("jkbj"))) {
						violation.put("jkbj", "1");
						ORDERS.computeIfAbsent(username, name -> new ArrayList<JSONObject>()).add(new JSONObject()
								.put("ordid", "P" + jdsbh).put("transtime", now("yyyy-MM-dd HH:mm:ss")).put("transamt", violation.optString("fkje")));
					}
					return "<html><body>决定书 " + jdsbh + " 已缴款 " + violation.optString("fkje")
							+ " 元。<a href=\"http://www.tran.example/peccancy.do?action=APPCLOSE\">返回</a></body></html>";
				}
			}
		}
		return "<html><body>未找到决定书 " + jdsbh + "</body></html>";
	}
}
