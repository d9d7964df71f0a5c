/*
 * Stand-in for the game platform's server (accounts, SMS codes, real names, orders,
 * recommended games, pages): a sign-in and billing service, not rebuilt here. It listens on
 * this machine only and answers every address of com.belvotia.util.Conet from what it is
 * sent, keeping accounts, codes, real names, cards and orders in memory. Like the platform,
 * it Base64-encodes the replies of the terrace address and the WeChat pay link.
 * Orders stay unpaid until a test's own call to markPaid(orderid).
 */
package com.belvotia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

	static class Account {
		String uid, username, password, phone = "", realname, idCard;
	}

	private final String base;
	private final String roleKey;
	private final HttpServer server;
	private final Random random = new Random();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, JSONObject> games = new HashMap<>();
	private final Map<String, JSONArray> cards = new HashMap<>();
	private final Map<String, String> orders = new HashMap<>();
	private final List<String> recommended = new ArrayList<>();
	private Map<String, String> lastRole;
	private String lastOrder;
	private int statusQueries;
	private int nextId = 1000;
	/** A test's own switch: login replies then leave out the mobile field. */
	public volatile boolean noMobile;

	/** base: the address Conet is pointed at, e.g. http://127.0.0.1:18931 */
	public PlatformServer(String base, String roleKey) throws IOException {
		this.base = base;
		this.roleKey = roleKey;
		URI uri = URI.create(base);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	// ---- a test's own calls ----

	public synchronized void addGame(String gid, int verify, int payVerify, String currency) throws JSONException {
		games.put(gid, new JSONObject().put("verify", verify).put("pay_verify", payVerify)
				.put("status", 1).put("title", "测试游戏").put("notice", "").put("currency", currency).put("is_discount", true));
	}

	public synchronized void addRecommended(String name) {
		recommended.add(name);
	}

	public synchronized void addCard(String uid, String bindid, String cardLast, String cardName) throws JSONException {
		cards.computeIfAbsent(uid, k -> new JSONArray()).put(new JSONObject()
				.put("bindid", bindid).put("card_last", cardLast).put("card_name", cardName));
	}

	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public synchronized String phoneOf(String username) {
		Account a = accounts.get(username);
		return a == null ? null : a.phone;
	}

	public synchronized String lastOrder() {
		return lastOrder;
	}

	/** How many times the SDK has asked for an order's status. */
	public synchronized int statusQueries() {
		return statusQueries;
	}

	public synchronized void markPaid(String orderid) {
		orders.put(orderid, "1");
	}

	public synchronized Map<String, String> lastRole() {
		return lastRole;
	}

	// ---- the platform ----

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
		p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/apk/")) {
			body = "stand-in apk".getBytes(StandardCharsets.UTF_8);
			type = "application/vnd.android.package-archive";
		} else if (path.startsWith("/page/") || path.equals("/cardpay") || path.equals("/wxpay")) {
			body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			String reply;
			try {
				reply = path.equals("/sdk/terrace")
						? encode(terrace(parse(p.get("i"))).toString())
						: answer(path, p).toString();
			} catch (JSONException e) {
				throw new IOException(e);
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject terrace(Map<String, String> p) throws JSONException {
		String g = p.getOrDefault("g", "");
		Account a = accounts.get(p.get("username"));
		switch (g) {
		case "get":
			JSONObject game = games.get(p.get("gid"));
			if (game == null) {
				return fail("r", "游戏不存在").put("data", new JSONObject().put("verify", 0).put("pay_verify", 0));
			}
			return new JSONObject().put("r", 0).put("data", game);
		case "l":
			if (a == null || !a.password.equals(p.get("password"))) {
				return fail("r", "用户名或密码不正确");
			}
			return login(a);
		case "qr":
			a = new Account();
			a.username = "bv" + (100000 + random.nextInt(900000));
			a.password = Integer.toString(10000000 + random.nextInt(90000000), 36);
			return register(a).put("username", a.username).put("password", a.password);
		case "r":
			String mobile = p.get("mobile");
			if (mobile != null && !p.getOrDefault("phonecode", "").equals(codes.get(mobile))) {
				return fail("r", "验证码错误");
			}
			if (a != null) {
				return fail("r", "用户名已存在");
			}
			a = new Account();
			a.username = p.get("username");
			a.password = p.get("password");
			a.phone = mobile == null ? "" : mobile;
			return register(a);
		case "rl":
			if (recommended.isEmpty()) {
				return fail("r", "暂无推荐游戏");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < recommended.size(); i++) {
				list.put(new JSONObject().put("name", recommended.get(i))
						.put("url", base + "/apk/game" + i + ".apk").put("icon", base + "/page/icon" + i));
			}
			return new JSONObject().put("r", 0).put("list", list);
		default:
			return fail("r", "未知请求");
		}
	}

	private JSONObject register(Account a) throws JSONException {
		a.uid = String.valueOf(nextId++);
		accounts.put(a.username, a);
		return login(a);
	}

	private JSONObject login(Account a) throws JSONException {
		return new JSONObject().put("r", 0).put("uid", a.uid).put("mobile", noMobile ? null : a.phone)
				.put("session_id", Long.toHexString(random.nextLong()));
	}

	private JSONObject answer(String path, Map<String, String> p) throws JSONException {
		Account a = accounts.get(p.get("user"));
		String phone = p.get("phone");
		switch (path) {
		case "/sdk/report":
		case "/sdk/init":
			return ok();
		case "/sdk/role":
			String sign = md5("game_id=" + p.get("gid") + "role_id=" + p.get("roleId") + "sid="
					+ p.get("sid") + "uid=" + p.get("uid") + roleKey);
			if (!sign.equals(p.get("sign"))) {
				return fail("status", "签名错误");
			}
			lastRole = p;
			return ok();
		case "/sms/register":
			for (Account other : accounts.values()) {
				if (other.phone.equals(phone)) {
					return fail("r", "手机号已注册");
				}
			}
			sendCode(phone);
			return new JSONObject().put("r", 0);
		case "/sms/bind":
			if (a == null) {
				return fail("status", "用户不存在");
			}
			sendCode(phone);
			return ok();
		case "/sms/password":
			if (a == null || !a.phone.equals(phone)) {
				return fail("status", "用户名与手机号不匹配");
			}
			sendCode(phone);
			return ok();
		case "/user/bindphone":
			if (a == null || !p.getOrDefault("code", "").equals(codes.get(phone))) {
				return fail("status", "验证码错误");
			}
			a.phone = phone;
			return ok();
		case "/user/resetpassword":
			if (a == null || !a.phone.equals(phone)
					|| !p.getOrDefault("code", "").equals(codes.get(phone))) {
				return fail("status", "验证码错误");
			}
			a.password = p.get("newpass");
			return ok();
		case "/user/changepassword":
			if (a == null || !a.password.equals(p.get("oldpass"))) {
				return fail("status", "原密码错误");
			}
			a.password = p.get("newpass");
			return ok();
		case "/realname/submit":
			a = byUid(p.get("uid"));
			if (a == null || !validIdCard(p.getOrDefault("id_card", ""))) {
				return fail("status", "身份证号有误");
			}
			a.idCard = p.get("id_card");
			a.realname = unescape(p.get("realname"));
			return ok();
		case "/realname/query":
			a = byUid(p.get("uid"));
			boolean none = a == null || a.idCard == null;
			return new JSONObject().put("id_card", none ? "boom" : a.idCard)
					.put("realname", none ? "boom" : a.realname);
		case "/pay/balance":
			return new JSONObject().put("status", 1).put("money", "0").put("coupon", "0")
					.put("usable_coupon", 0).put("cardlist", cardsOf(p.get("identity_id")))
					.put("rebates", new JSONArray()
							.put(new JSONObject().put("min", 1).put("max", 99).put("rebate", 100))
							.put(new JSONObject().put("min", 100).put("max", 100000).put("rebate", 90)));
		case "/pay/cards":
		case "/pay/bindcards":
			String uid = p.containsKey("uid") ? p.get("uid") : p.get("identity_id");
			if (byUid(uid) == null) {
				return new JSONObject().put("error_msg", "用户不存在");
			}
			return new JSONObject().put("cardlist", cardsOf(uid));
		case "/pay/alipay":
		case "/pay/wechat":
		case "/pay/card":
			int cash;
			try {
				cash = Integer.parseInt(p.getOrDefault("cash", ""));
			} catch (NumberFormatException e) {
				cash = 0;
			}
			if (cash <= 0) {
				return fail("status", "充值金额错误");
			}
			lastOrder = "BV" + (nextId++);
			orders.put(lastOrder, "3");
			JSONObject order = ok().put("orderid", lastOrder);
			if (path.equals("/pay/alipay")) {
				return order.put("subject", "").put("signinfo", "out_trade_no=" + lastOrder + "&total_fee=" + cash);
			}
			if (path.equals("/pay/wechat")) {
				return order.put("paylink", encode(base.substring(base.indexOf(':') + 1) + "/wxpay?orderid=" + lastOrder));
			}
			return order.put("url", base + "/cardpay?orderid=" + lastOrder);
		case "/pay/status":
			statusQueries++;
			String status = orders.get(p.get("orderid"));
			if (status == null) {
				return fail("status", "订单不存在");
			}
			return new JSONObject().put("status", Integer.parseInt(status)).put("msg", "订单未支付");
		default:
			return fail("status", "未知请求");
		}
	}

	private JSONArray cardsOf(String uid) {
		return cards.getOrDefault(uid, new JSONArray());
	}

	private Account byUid(String uid) {
		for (Account a : accounts.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	private void sendCode(String phone) {
		codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 1);
	}

	private static JSONObject fail(String key, String msg) throws JSONException {
		return new JSONObject().put(key, key.equals("r") ? 1 : 0).put("msg", msg);
	}

	/** 18-digit resident id with its ISO 7064 check character. */
	static boolean validIdCard(String id) {
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** The SDK sends Chinese names as \\uXXXX escapes. */
	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; s != null && i < s.length(); i++) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}
}
