/*
 * Replacement for the bank's server, which can't be had: it answers the epc requests (POST /epc/NNNN.do,
 * the menuids of assets/EpcFlowMenu.xml) and serves the HSML pages (StubPages), placeholder images and
 * the files of stubs/server/www as they are. Plain JDK (com.sun.net.httpserver), on 127.0.0.1 and the
 * port of raw/system initpath (-Dstubserver.port, default 18080); the data set is stubs/server/data/epc.xml
 * under -Dstubserver.root (default <user.dir>/stubs/server). Started in-process by start()/stop(), or by main().
 */
package com.wellebex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
	static final int PAGE_SIZE = 10;
	static final String COOKIE = "JSESSIONID";
	static final String[] RISK = {"", "低风险", "中低风险", "中风险", "中高风险", "高风险"};
	static final String[] PRODUCT_ATTRS = {"imgurl", "prdname", "prdcode", "risklevel", "riskname", "prdincomesort", "prdincomesortname",
			"maxguestrate", "maxguestratecvr", "firstamt", "firstamtcvr", "investday", "ipostartdate", "ipoenddate", "collectflag",
			"isearlierred", "interestway", "sellercode", "sellername", "currtype", "currname", "bankno", "bankname", "transway",
			"estabdate", "enddate"};

	private static HttpServer server;
	private static ExecutorService pool;
	static String root;
	static String base;
	static List<Map<String, String>> banks, currencies, cities, products, banners, users;
	static final Map<String, String> smsCodes = new HashMap<String, String>();
	static final Map<String, String> sessions = new HashMap<String, String>();
	static final Map<String, Set<String>> collections = new HashMap<String, Set<String>>();
	static final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	static final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
	static final Random random = new Random();

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		int port = Integer.getInteger("stubserver.port", 18080);
		root = System.getProperty("stubserver.root", System.getProperty("user.dir") + "/stubs/server");
		base = "http://127.0.0.1:" + port + "/epc/";
		load(new File(root, "data/epc.xml"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(pool = Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdown();
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Replacement server on " + base + " (data and www in " + root + ")");
	}

	/** The SMS code last made by 0004 for the mobile and transcode (no SMS gateway: it stays here). */
	public static synchronized String smsCode(String mobile, String transcode) {
		return smsCodes.get(mobile + "|" + transcode);
	}

	public static synchronized List<Map<String, String>> feedbacks() {
		return new ArrayList<Map<String, String>>(feedbacks);
	}

	public static synchronized List<Map<String, String>> shares() {
		return new ArrayList<Map<String, String>>(shares);
	}

	static void load(File file) throws IOException {
		org.w3c.dom.Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new IOException("cannot read " + file, e);
		}
		banks = list(doc, "bank");
		currencies = list(doc, "currency");
		cities = list(doc, "city");
		products = list(doc, "product");
		banners = list(doc, "banner");
		users = list(doc, "user");
		synchronized (StubServer.class) {
			smsCodes.clear();
			sessions.clear();
			collections.clear();
			feedbacks.clear();
			shares.clear();
			for (Map<String, String> u : users)
				collections.put(u.get("clientno"), new LinkedHashSet<String>(split(u.remove("collect"))));
		}
	}

	static List<Map<String, String>> list(org.w3c.dom.Document doc, String tag) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			NamedNodeMap atts = nodes.item(i).getAttributes();
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (int j = 0; j < atts.getLength(); j++)
				m.put(atts.item(j).getNodeName(), atts.item(j).getNodeValue());
			list.add(m);
		}
		return list;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.startsWith("/epc/") ? path.substring(5) : path.substring(1);
			if (name.isEmpty())
				name = "index.hm"; // the start page (initpath)
			Map<String, String> p = params(ex);
			if (name.equals("h11a/echo.hm"))
				p.put("method", ex.getRequestMethod());
			String sid = null;
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String c : cookie.split(";"))
					if (c.trim().startsWith(COOKIE + "="))
						sid = c.trim().substring(COOKIE.length() + 1);
			if (sid == null) {
				sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
			}
			if (name.endsWith("manifest.do")) {
				manifest(ex, name.substring(0, name.length() - "manifest.do".length()), p);
				return;
			}
			String text;
			String type = "text/xml; charset=UTF-8";
			synchronized (StubServer.class) {
				text = answer(name, p, sid);
				if (text == null && (text = StubPages.page(name, p, sessions.get(sid))) != null && (name.endsWith(".do") || name.startsWith("T_FX_WAP")))
					type = "text/html; charset=UTF-8";
			}
			if (text != null) {
				send(ex, 200, type, text.getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			File file = new File(root, "www/" + name);
			if (file.isFile()) {
				send(ex, 200, contentType(name), Files.readAllBytes(file.toPath()), contentType(name).startsWith("application/") ? file.getName() : null);
			} else if (name.startsWith("img/") && name.endsWith(".png")) {
				send(ex, 200, "image/png", png(name), null);
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	/** The page-cache manifest of a www folder (read by NetClient.compileManifest): each .hm file with its MD5, under the folder's
	 *  DOMAIN; headers manifestMD5 (of the body) and manifest-change (false when the app's mac is already that MD5). */
	static void manifest(HttpExchange ex, String folder, Map<String, String> p) throws Exception {
		StringBuilder sb = new StringBuilder("VERSION\n1\nDOMAIN\n" + base + folder + "\nCACHE\n");
		File[] files = new File(root, "www/" + folder).listFiles();
		java.util.Arrays.sort(files);
		for (File f : files)
			if (f.getName().endsWith(".hm"))
				sb.append(f.getName()).append(' ').append(md5(Files.readAllBytes(f.toPath()))).append('\n');
		byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("manifestMD5", md5(body));
		ex.getResponseHeaders().set("manifest-change", String.valueOf(!md5(body).equalsIgnoreCase(p.get("mac"))));
		send(ex, 200, "text/plain; charset=UTF-8", body, null);
	}

	static String md5(byte[] bytes) throws Exception {
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body, String attachment) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (attachment != null)
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + attachment + "\"");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "css": return "text/css; charset=UTF-8";
		case "hm": case "hsml": case "xml": return "text/xml; charset=UTF-8";
		case "html": case "htm": return "text/html; charset=UTF-8";
		case "af": case "txt": return "text/plain; charset=UTF-8";
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "pdf": return "application/pdf";
		case "doc": return "application/msword";
		case "xls": return "application/vnd.ms-excel";
		case "zip": return "application/zip";
		default: return "application/octet-stream";
		}
	}

	/** Query string and form-encoded UTF-8 body, as one map. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	/** A blank placeholder PNG: 48x48 for bank logos (img/bank_*), 320x160 for banners, coloured by the name. */
	static byte[] png(String name) throws IOException {
		boolean logo = name.startsWith("img/bank_");
		BufferedImage image = new BufferedImage(logo ? 48 : 320, logo ? 48 : 160, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x808080 | (name.hashCode() & 0x7F7F7F);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The epc requests; null when the name is not one of them. */
	static String answer(String name, Map<String, String> p, String sid) {
		try {
			switch (name.endsWith("/LonAndLat.af") ? "LonAndLat.af" : name) {
			case "0001.do": return login(p, sid);
			case "0002.do": return logout(p, sid);
			case "0003.do": return register(p);
			case "0004.do": return smsCode(p);
			case "0005.do": return editUser(p);
			case "0100.do": return home();
			case "0201.do": return choose(p);
			case "0202.do": return list(sorted(banks, "bankletter"), "bankname", "bankno", "bankletter");
			case "0203.do": return collect(p);
			case "0204.do": return list(sorted(cities, "pyshort"), "cityname", "citycode", "pyshort");
			case "0205.do": return list(currencies, "currname", "currtype");
			case "0300.do": return collectionList(p);
			case "0301.do": return share(p);
			case "0403.do": return setPassword(p);
			case "LonAndLat.af": return "saveValue('longitude','" + p.get("LONGITUDE") + "','false');saveValue('latitude','"
					+ p.get("LATITUDE") + "','false');saveValue('var-city','" + p.get("var-city") + "','false');";
			case "h13/pay.do": return StubPages.hsml("H13_PAID", "支付", StubPages.label("paid", p.get("ORDERNO") + " " + p.get("PAYMENT") + " " + p.get("MOBILE")));
			case "h13/paycheck.do": return "<hsml><DLBZ>" + esc(p.get("ORDERNO")) + "</DLBZ><CHULBZ>" + (empty(p.get("PAYMENT")) ? "N" : "Y") + "</CHULBZ></hsml>";
			default: return null;
			}
		} catch (NumberFormatException e) {
			return fail("参数格式错误：" + e.getMessage());
		}
	}

	static String login(Map<String, String> p, String sid) {
		if (empty(p.get("mobile")) || empty(p.get("password")))
			return fail("请输入手机号和密码");
		Map<String, String> u = find(users, "mobile", p.get("mobile"));
		if (u == null)
			return fail("该手机号尚未注册");
		if (!u.get("password").equalsIgnoreCase(p.get("password")))
			return fail("密码错误");
		sessions.put(sid, u.get("clientno"));
		return xml(result("0", "登录成功", "") + property(u));
	}

	static String logout(Map<String, String> p, String sid) {
		if (user(p) == null)
			return fail("用户未登录");
		sessions.remove(sid);
		return ok("已退出登录");
	}

	static String register(Map<String, String> p) {
		String mobile = p.get("mobile");
		String error = checkMobile(mobile);
		if (error != null)
			return fail(error);
		if (find(users, "mobile", mobile) != null)
			return fail("该手机号已注册");
		if (empty(p.get("checkcode")) || !p.get("checkcode").equals(smsCode(mobile, "E10101")))
			return fail("短信验证码错误");
		if (empty(p.get("password")))
			return fail("请输入密码");
		smsCodes.remove(mobile + "|E10101");
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("clientno", String.format("C%06d", users.size() + 1));
		u.put("mobile", mobile);
		u.put("password", p.get("password"));
		u.put("clientname", mobile);
		u.put("shortname", "");
		u.put("sex", "");
		u.put("birthday", "");
		users.add(u);
		collections.put(u.get("clientno"), new LinkedHashSet<String>());
		return xml(result("0", "注册成功", "") + property(u));
	}

	static String smsCode(Map<String, String> p) {
		String mobile = p.get("mobile");
		String transcode = p.get("transcode");
		String error = checkMobile(mobile);
		if (error != null)
			return fail(error);
		boolean known = find(users, "mobile", mobile) != null;
		if ("E10101".equals(transcode) && known)
			return fail("该手机号已注册");
		if ("E10105".equals(transcode) && !known)
			return fail("该手机号尚未注册");
		if (!"E10101".equals(transcode) && !"E10105".equals(transcode))
			return fail("交易码错误");
		smsCodes.put(mobile + "|" + transcode, String.format("%06d", random.nextInt(1000000)));
		return ok("验证码已发送");
	}

	static String editUser(Map<String, String> p) {
		Map<String, String> u = user(p);
		if (u == null)
			return fail("用户未登录");
		String value = null;
		for (String key : new String[] {"mobile", "shortname", "sex", "birthday"}) {
			if ((value = p.get(key)) == null)
				continue;
			String error = "mobile".equals(key) ? checkMobile(value)
					: "shortname".equals(key) ? (empty(value.trim()) || value.length() > 20 ? "昵称须为1到20个字" : null)
					: "sex".equals(key) ? ("0".equals(value) || "1".equals(value) ? null : "性别错误")
					: (value.matches("\\d{8}") && value.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) <= 0 ? null : "生日格式错误");
			if (error == null && "mobile".equals(key) && find(users, "mobile", value) != null && !value.equals(u.get("mobile")))
				error = "该手机号已被使用";
			if (error != null)
				return fail(error);
			u.put(key, value.trim());
			return ok("修改成功");
		}
		return fail("没有要修改的资料");
	}

	static String setPassword(Map<String, String> p) {
		String mobile = p.get("mobile");
		if (empty(mobile) || find(users, "mobile", mobile) == null)
			return fail("该手机号尚未注册");
		if (empty(p.get("smscode")) || !p.get("smscode").equals(smsCode(mobile, "E10105")))
			return fail("短信验证码错误");
		if (empty(p.get("newpwd")))
			return fail("请输入新密码");
		smsCodes.remove(mobile + "|E10105");
		find(users, "mobile", mobile).put("password", p.get("newpwd"));
		return ok("密码设置成功");
	}

	static String home() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : sorted(banners, "orderno")) {
			if (!"1".equals(b.get("status")))
				continue;
			Map<String, String> m = new LinkedHashMap<String, String>(b);
			m.put("imgurl", base + b.get("imgurl"));
			if ("0".equals(b.get("pagetype")))
				m.put("actionurl", base + b.get("actionurl"));
			list.add(m);
		}
		return list(list, "imgurl", "actionurl", "pageno", "pageremark", "pagetype", "status", "orderno");
	}

	static String choose(Map<String, String> p) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> prd : products)
			if (matches(prd, p))
				list.add(prd);
		String field = null;
		for (String key : products.get(0).keySet())
			if (key.equalsIgnoreCase(p.get("orderfield")))
				field = key;
		if (field == null)
			return fail("排序字段错误：" + p.get("orderfield"));
		final String key = field;
		Comparator<Map<String, String>> order = Comparator.comparingDouble(m -> empty(m.get(key)) ? -1 : Double.parseDouble(m.get(key)));
		list.sort("Asc".equalsIgnoreCase(p.get("ordertype")) ? order : order.reversed());
		int page = Integer.parseInt(p.get("page"));
		int totpage = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		if (page < 0 || page > Math.max(totpage - 1, 0))
			return fail("页码超出范围");
		List<Map<String, String>> shown = list.subList(page * PAGE_SIZE, Math.min(list.size(), page * PAGE_SIZE + PAGE_SIZE));
		return products(shown, p.get("clientno"), totpage);
	}

	static boolean matches(Map<String, String> prd, Map<String, String> p) {
		for (String key : new String[] {"prdincomesort", "risklevel", "currtype", "bankno"})
			if (p.get(key) != null && !p.get(key).equals(prd.get(key)))
				return false;
		if (p.get("city") != null && !empty(prd.get("city")) && !split(prd.get("city")).contains(p.get("city")))
			return false;
		if (p.get("clienttype") != null && !split(prd.get("clienttype")).contains(p.get("clienttype")))
			return false;
		String keyword = p.get("keyword");
		if (keyword != null && !(prd.get("prdname") + bank(prd).get("bankname") + prd.get("prdcode")).toLowerCase().contains(keyword.toLowerCase()))
			return false;
		boolean netValue = "0".equals(prd.get("interestway"));
		if ("1".equals(p.get("minguestrate")) && "1".equals(p.get("maxguestrate"))) {
			if (!netValue)
				return false;
		} else if ((p.get("minguestrate") != null || p.get("maxguestrate") != null)
				&& (netValue || !inRange(prd.get("maxguestrate"), p.get("minguestrate"), p.get("maxguestrate")))) {
			return false;
		}
		return inRange(prd.get("investday"), p.get("mininvestday"), p.get("maxinvestday"))
				&& inRange(prd.get("firstamt"), p.get("minfirstamt"), p.get("maxfirstamt"));
	}

	static boolean inRange(String value, String min, String max) {
		double v = Double.parseDouble(value);
		return (empty(min) || v >= Double.parseDouble(min)) && (empty(max) || v <= Double.parseDouble(max));
	}

	static String collect(Map<String, String> p) {
		Map<String, String> u = user(p);
		if (u == null)
			return fail("请先登录");
		List<String> codes = split(p.get("prdcode"));
		if (codes.isEmpty())
			return fail("请选择产品");
		for (String code : codes)
			if (find(products, "prdcode", code) == null)
				return fail("产品不存在：" + code);
		Set<String> set = collections.get(u.get("clientno"));
		if ("1".equals(p.get("flag")))
			set.addAll(codes);
		else if ("2".equals(p.get("flag")))
			set.removeAll(codes);
		else
			return fail("操作标志错误");
		return ok("1".equals(p.get("flag")) ? "收藏成功" : "已取消收藏");
	}

	static String collectionList(Map<String, String> p) {
		Map<String, String> u = user(p);
		if (u == null)
			return fail("请先登录");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String code : collections.get(u.get("clientno")))
			list.add(find(products, "prdcode", code));
		if (list.isEmpty())
			return fail("暂无收藏的产品");
		return products(list, u.get("clientno"), 1);
	}

	static String share(Map<String, String> p) {
		if (find(products, "prdcode", p.get("prdcode")) == null)
			return fail("产品不存在：" + p.get("prdcode"));
		Map<String, String> record = new LinkedHashMap<String, String>(p);
		record.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		shares.add(record);
		return ok("分享成功");
	}

	/** A product with every field the app reads filled, its collectflag for the clientno. */
	static Map<String, String> full(Map<String, String> prd, String clientno) {
		Map<String, String> m = new LinkedHashMap<String, String>(prd);
		Map<String, String> bank = bank(prd);
		String rate = prd.get("maxguestrate");
		BigDecimal amount = new BigDecimal(prd.get("firstamt"));
		m.put("imgurl", base + "img/bank_" + prd.get("bankno") + ".png");
		m.put("riskname", RISK[Integer.parseInt(prd.get("risklevel"))]);
		m.put("prdincomesortname", "0".equals(prd.get("prdincomesort")) ? "保本" : "非保本");
		m.put("maxguestratecvr", empty(rate) ? "净值型" : new BigDecimal(rate).movePointRight(2).setScale(2) + "%");
		m.put("firstamtcvr", amount.movePointLeft(4).stripTrailingZeros().toPlainString());
		Set<String> set = collections.get(clientno);
		m.put("collectflag", set != null && set.contains(prd.get("prdcode")) ? "1" : "0");
		m.put("sellercode", bank.get("bankno"));
		m.put("sellername", bank.get("bankname"));
		m.put("bankname", bank.get("bankname"));
		m.put("currname", find(currencies, "currtype", prd.get("currtype")).get("currname"));
		return m;
	}

	static String products(List<Map<String, String>> list, String clientno, int totpage) {
		StringBuilder sb = new StringBuilder(result("0", "", " totpage=\"" + totpage + "\"")).append("<list>\n");
		for (Map<String, String> prd : list)
			sb.append(element("param", full(prd, clientno), PRODUCT_ATTRS));
		return xml(sb.append("</list>\n").toString());
	}

	static String list(List<Map<String, String>> list, String... attrs) {
		StringBuilder sb = new StringBuilder(result("0", "", "")).append("<list>\n");
		for (Map<String, String> m : list)
			sb.append(element("param", m, attrs));
		return xml(sb.append("</list>\n").toString());
	}

	static String property(Map<String, String> u) {
		return element("property", u, "clientname", "shortname", "sex", "birthday", "clientno", "mobile");
	}

	static String element(String tag, Map<String, String> m, String... attrs) {
		StringBuilder sb = new StringBuilder("<").append(tag);
		for (String a : attrs)
			sb.append(' ').append(a).append("=\"").append(esc(m.get(a) == null ? "" : m.get(a))).append('"');
		return sb.append("/>\n").toString();
	}

	static String result(String state, String info, String more) {
		return "<result state=\"" + state + "\" info=\"" + esc(info) + "\" responsetime=\""
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "\"" + more + "/>\n";
	}

	static String xml(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<hsml>\n" + content + "</hsml>\n";
	}

	static String ok(String info) {
		return xml(result("0", info, ""));
	}

	static String fail(String info) {
		return xml(result("1", info, ""));
	}

	static String checkMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}") ? null : "请输入11位手机号";
	}

	/** The user named by the clientno parameter. */
	static Map<String, String> user(Map<String, String> p) {
		return empty(p.get("clientno")) ? null : find(users, "clientno", p.get("clientno"));
	}

	static Map<String, String> bank(Map<String, String> prd) {
		return find(banks, "bankno", prd.get("bankno"));
	}

	static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		for (Map<String, String> m : list)
			if (m.get(key).equals(value))
				return m;
		return null;
	}

	static List<Map<String, String>> sorted(List<Map<String, String>> list, final String key) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>(list);
		copy.sort(Comparator.comparing((Map<String, String> m) -> m.get(key)));
		return copy;
	}

	static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		if (s != null)
			for (String part : s.split(","))
				if (!part.trim().isEmpty())
					list.add(part.trim());
		return list;
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
