package com.velvilia.tran.stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub endpoints of the account area: the account actions of andriod.do (alogin, register,
 * checkuser, checkPhoneNO, sendverifymes, updateuser, updatepassword, updatebdinf) on the hosts the
 * app names (the photo upload is ClubsEndpoints' upload.example/upload_fileUpload.action).
 * Accounts, with their vehicles and driver, live in memory for the run; other areas' endpoints
 * reach them through {@link #ACCOUNTS}.
 */
public class AccountEndpoints {

	/** One account: profile fields under the names the app sends, vehicles and driver as the login reply names them. */
	public static class Account {
		public final Map<String, String> fields = new ConcurrentHashMap<String, String>();
		/** Verified vehicles (login reply "vehicles") and unverified ones ("vehiclecs"). */
		public final List<Map<String, String>> vehicles = new CopyOnWriteArrayList<Map<String, String>>();
		public final List<Map<String, String>> vehiclecs = new CopyOnWriteArrayList<Map<String, String>>();
		/** Driving licence fields (driversfzmhm, yxqz, dabh, xm, ...), or null. */
		public Map<String, String> driver;
		/** Whether push is bound to this account; updatebdinf unbinds it. */
		public boolean pushBound = true;
	}

	public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
	/** The last SMS code sent to each mobile number. */
	public static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();

	private static final Random RANDOM = new Random();

	static void register() {
		for (String host : new String[] {"api.example", "api.service.example", "api.tran.example"}) {
			StubServer.route(host, "/andriod.do", AccountEndpoints::action);
		}
	}

	private static String action(StubServer.Request request) throws Exception {
		String action = String.valueOf(request.get("action"));
		String username = value(request, "username");
		Account account = ACCOUNTS.get(username);
		switch (action) {
		case "alogin":
			return login(account, value(request, "password"));
		case "register":
			if (account != null) {
				return "1,用户已存在";
			}
			account = new Account();
			account.fields.put("password", value(request, "cmspassword"));
			account.fields.put("email", value(request, "email"));
			account.fields.put("mobile", value(request, "mobilephone"));
			account.fields.put("registertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			ACCOUNTS.put(username, account);
			return "0";
		case "checkuser":
			return account == null ? "0" : "1," + account.fields.get("mobile") + "," + account.fields.get("email");
		case "checkPhoneNO":
			for (Map.Entry<String, Account> entry : ACCOUNTS.entrySet()) {
				if (entry.getValue().fields.get("mobile").equals(request.get("phoneNo"))) {
					return "1," + entry.getKey();
				}
			}
			return "0";
		case "sendverifymes":
			String mobile = value(request, "mobile");
			if (!mobile.matches("1\\d{10}")) {
				return new JSONObject().put("result", 1).put("errormsg", "手机号码不正确。").toString();
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CODES.put(mobile, code);
			return new JSONObject().put("result", 0).put("shortmessage", code).toString();
		case "updateuser":
			if (account == null) {
				return "1,用户不存在";
			}
			for (String name : new String[] {"address", "realname", "postcode", "photo", "email"}) {
				account.fields.put(name, value(request, name));
			}
			account.fields.put("mobile", value(request, "mobilephone"));
			return "0";
		case "updatepassword":
			if (account == null) {
				return "1,用户不存在";
			}
			if (request.get("oldpassword") != null && !request.get("oldpassword").equals(account.fields.get("password"))) {
				return "1,原始密码不正确";
			}
			account.fields.put("password", value(request, "cmspassword"));
			return "0";
		case "updatebdinf":
			if (account != null) {
				account.pushBound = false;
			}
			return "0";
		default:
			return null;
		}
	}

	/** The login reply: the user's fields, vehicles and driver, or result fail with the reason. */
	private static String login(Account account, String password) throws Exception {
		JSONObject reply = new JSONObject();
		if (account == null) {
			return reply.put("result", "fail").put("reason", "user not existed").toString();
		}
		if (!account.fields.get("password").equals(password)) {
			return reply.put("result", "fail").put("reason", "password error").toString();
		}
		reply.put("result", "success");
		for (String name : new String[] {"email", "mobile", "realname", "address", "photo", "registertime"}) {
			reply.put(name, account.fields.containsKey(name) ? account.fields.get(name) : "");
		}
		reply.put("postcoce", account.fields.containsKey("postcode") ? account.fields.get("postcode") : "");
		reply.put("vehicles", array(account.vehicles));
		reply.put("vehiclecs", array(account.vehiclecs));
		if (account.driver != null) {
			for (Map.Entry<String, String> field : account.driver.entrySet()) {
				reply.put(field.getKey(), field.getValue());
			}
		}
		return reply.toString();
	}

	private static JSONArray array(List<Map<String, String>> rows) {
		JSONArray array = new JSONArray();
		for (Map<String, String> row : rows) {
			array.put(new JSONObject(new LinkedHashMap<String, String>(row)));
		}
		return array;
	}

	private static String value(StubServer.Request request, String name) {
		String value = request.get(name);
		return value == null ? "" : value;
	}
}
