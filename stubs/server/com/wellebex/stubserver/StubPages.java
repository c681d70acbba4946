/*
 * Part of the replacement for the bank's server (see StubServer): the HSML pages in the engine's dialect
 * (styled by www/style.css, the CSSSources default; scripts are the script executor's functions) and the
 * two HTML pages (registration agreement, WAP page of a shared product), built from the server's data.
 */
package com.wellebex.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StubPages {

	/** The page of that name, or null when there is none. */
	static String page(String name, Map<String, String> p, String clientno) {
		switch (name) {
		case "T_PRD_DESC.hm": return product(p, clientno);
		case "T_ABOUT.hm": return about(p);
		case "T_FEEDBACK.hm": return feedback(p, clientno);
		case "T_FX_WAP.hm": return wap(p);
		case "0006.do": return agreement();
		case "h11a/echo.hm": return echo(p);
		default: return null;
		}
	}

	/** Product detail (0206); flag=1/2 collects or drops it for the logged-in client of the session. */
	static String product(Map<String, String> p, String clientno) {
		Map<String, String> prd = StubServer.find(StubServer.products, "prdcode", p.get("prdcode"));
		if (prd == null)
			return hsml("T_PRD_DESC", "产品详情", label("error", "产品不存在：" + p.get("prdcode")));
		String code = prd.get("prdcode");
		if (clientno != null && "1".equals(p.get("flag")))
			StubServer.collections.get(clientno).add(code);
		else if (clientno != null && "2".equals(p.get("flag")))
			StubServer.collections.get(clientno).remove(code);
		Map<String, String> m = StubServer.full(prd, clientno);
		String collected = clientno != null ? m.get("collectflag") : "1".equals(p.get("collectflag")) ? "1" : "0";
		String title = m.get("bankname") + "-" + m.get("prdname");
		String link = "T_PRD_DESC.hm?prdcode=" + code + "&bankno=" + m.get("bankno") + "&collectflag=" + collected
				+ "&flag=" + ("1".equals(collected) ? "2" : "1");
		StringBuilder sb = new StringBuilder("<div class=\"head\">\n");
		sb.append("<img class=\"logo\" src=\"img/bank_").append(m.get("bankno")).append(".png\"/>\n");
		sb.append(label("title", title)).append(label("tag", m.get("riskname") + "  " + m.get("prdincomesortname")));
		sb.append("</div>\n<div class=\"card\">\n").append(label("rate", m.get("maxguestratecvr")));
		sb.append(label("tip", "0".equals(m.get("interestway")) ? "净值类产品" : "预期年化收益率")).append("</div>\n<div class=\"card\">\n");
		for (String[] row : rows(m))
			sb.append(label("row", row[0] + "：" + row[1]));
		sb.append("<text class=\"desc\" value=\"").append(StubServer.esc(prd.get("desc"))).append("\"/>\n</div>\n<div class=\"bar\">\n");
		sb.append(button("1".equals(collected) ? "取消收藏" : "收藏", clientno == null ? "showLoginTip()" : "linkClicked('" + link + "')"));
		sb.append(button("分享", "showShare('" + arg(title + "，" + ("0".equals(m.get("interestway")) ? "净值类产品" : "预期年化收益率" + m.get("maxguestratecvr")) + "，"
				+ m.get("firstamtcvr") + "万" + m.get("currname") + "起购") + "','" + arg(m.get("imgurl")) + "','" + code + "','" + arg(title) + "')"));
		return hsml("T_PRD_DESC", "产品详情", sb.append("</div>\n").toString());
	}

	static List<String[]> rows(Map<String, String> m) {
		List<String> cities = new ArrayList<String>();
		for (String citycode : StubServer.split(m.get("city")))
			cities.add(StubServer.find(StubServer.cities, "citycode", citycode).get("cityname"));
		List<String> buyers = new ArrayList<String>();
		for (String type : StubServer.split(m.get("clienttype")))
			buyers.add("0".equals(type) ? "机构" : "个人");
		String end = "0".equals(m.get("transway")) ? m.get("enddate") : m.get("ipoenddate");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"产品代码", m.get("prdcode")});
		rows.add(new String[] {"发行银行", m.get("bankname")});
		rows.add(new String[] {"起购金额", m.get("firstamtcvr") + "万" + m.get("currname")});
		rows.add(new String[] {"投资期限", m.get("investday") + "天" + ("1".equals(m.get("isearlierred")) ? "，可提前赎回" : "")});
		rows.add(new String[] {"募集期", date(m.get("ipostartdate")) + " 至 " + date(m.get("ipoenddate"))});
		rows.add(new String[] {"成立日", date(m.get("estabdate"))});
		rows.add(new String[] {"到期日", date(m.get("enddate"))});
		rows.add(new String[] {"销售状态", today.compareTo(m.get("ipostartdate")) < 0 ? "预售" : today.compareTo(end) > 0 ? "售罄" : "在售"});
		rows.add(new String[] {"销售地区", cities.isEmpty() ? "全国" : String.join("、", cities)});
		rows.add(new String[] {"购买对象", String.join("、", buyers)});
		return rows;
	}

	/** About (0401), with the version the app passes. */
	static String about(Map<String, String> p) {
		String version = StubServer.empty(p.get("version")) ? "未知" : p.get("version");
		StringBuilder sb = new StringBuilder("<div class=\"head\">\n").append(label("title", "理财超市")).append("</div>\n<div class=\"card\">\n");
		sb.append(label("row", "版本：" + version));
		sb.append(label("row", "收录" + StubServer.banks.size() + "家银行的" + StubServer.products.size() + "款理财产品，覆盖"
				+ StubServer.cities.size() + "个城市"));
		sb.append("<text class=\"desc\" value=\"理财超市汇集各家银行的理财产品，可按收益、期限、起购金额和风险筛选、比较与收藏。\"/>\n");
		sb.append("</div>\n<div class=\"bar\">\n").append(button("返回", "backNativePage()")).append("</div>\n");
		return hsml("T_ABOUT", "关于", sb.toString());
	}

	/** Feedback (0402): the form, and on its submit (content sent) the stored feedback's answer page. */
	static String feedback(Map<String, String> p, String clientno) {
		String content = p.get("content");
		if (content != null && !content.trim().isEmpty()) {
			Map<String, String> record = new LinkedHashMap<String, String>();
			record.put("content", content.trim());
			record.put("contact", p.get("contact") == null ? "" : p.get("contact").trim());
			record.put("clientno", clientno == null ? "" : clientno);
			record.put("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			StubServer.feedbacks.add(record);
			return hsml("T_FEEDBACK_OK", "意见反馈", "<div class=\"card\">\n" + label("title", "感谢您的反馈")
					+ label("row", "您的意见已收到（第" + StubServer.feedbacks.size() + "条），我们会尽快处理。")
					+ "</div>\n<div class=\"bar\">\n" + button("返回", "backNativePage()") + "</div>\n");
		}
		StringBuilder sb = new StringBuilder("<form id=\"feedback\" class=\"card\" action=\"T_FEEDBACK.hm\" method=\"post\">\n");
		sb.append(label("row", "请留下您的意见或建议"));
		if (content != null)
			sb.append(label("error", "请填写反馈内容"));
		sb.append("<textarea class=\"area\" name=\"content\" tip=\"请输入反馈内容（200字以内）\" maxlen=\"200\" value=\"\"/>\n");
		sb.append("<input class=\"input\" name=\"contact\" tip=\"手机号或邮箱（选填）\" value=\"")
				.append(StubServer.esc(p.get("contact") == null ? "" : p.get("contact"))).append("\"/>\n");
		sb.append(button("提交", "submitForm('feedback')")).append("</form>\n");
		return hsml("T_FEEDBACK", "意见反馈", sb.toString());
	}

	/** WAP page of a shared product (EpcFlowMenu.getContextShare), for a phone's browser. */
	static String wap(Map<String, String> p) {
		Map<String, String> prd = StubServer.find(StubServer.products, "prdcode", p.get("prdcode"));
		if (prd == null)
			return html("产品不存在", "<p>产品不存在：" + StubServer.esc(String.valueOf(p.get("prdcode"))) + "</p>");
		Map<String, String> m = StubServer.full(prd, null);
		StringBuilder sb = new StringBuilder("<h2>").append(StubServer.esc(m.get("bankname") + "-" + m.get("prdname"))).append("</h2>\n");
		sb.append("<p class=\"rate\">").append(m.get("maxguestratecvr")).append("</p>\n<table>\n");
		for (String[] row : rows(m))
			sb.append("<tr><td>").append(row[0]).append("</td><td>").append(StubServer.esc(row[1])).append("</td></tr>\n");
		sb.append("</table>\n<p>").append(StubServer.esc(prd.get("desc"))).append("</p>\n");
		return html(m.get("prdname"), sb.toString());
	}

	/** Registration agreement (0006), for the WebView. */
	static String agreement() {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> bank : StubServer.banks)
			names.add(bank.get("bankname"));
		return html("理财超市服务协议", "<h2>理财超市服务协议</h2>\n"
				+ "<p>1. 本服务汇集" + String.join("、", names) + "等" + names.size() + "家银行发布的理财产品信息，供您查询、比较与收藏。</p>\n"
				+ "<p>2. 注册时您须提供本人的手机号码并通过短信验证码验证；账户与密码由您自行保管。</p>\n"
				+ "<p>3. 产品信息以发行银行公布为准，预期收益率不代表实际收益。理财非存款，投资须谨慎。</p>\n"
				+ "<p>4. 我们仅为提供本服务使用您的手机号码、昵称、性别和生日，不向第三方提供。</p>\n");
	}

	/** The answer page of the engine's form test: one label per field received, "name=value", in name order. */
	static String echo(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (String name : new java.util.TreeMap<String, String>(p).keySet())
			sb.append("<label id=\"").append(StubServer.esc(name)).append("\" value=\"").append(StubServer.esc(name + "=" + p.get(name))).append("\"/>\n");
		return hsml("h11a_echo", "echo", sb.toString());
	}

	static String hsml(String id, String title, String body) {
		return "<hsml id=\"" + id + "\">\n<head>\n<title>" + title + "</title>\n</head>\n<body>\n" + body + "</body>\n</hsml>\n";
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + StubServer.esc(title) + "</title></head>\n<body>\n" + body + "</body></html>\n";
	}

	static String label(String cls, String value) {
		return "<label class=\"" + cls + "\" value=\"" + StubServer.esc(value) + "\"/>\n";
	}

	static String button(String value, String onclick) {
		return "<button class=\"btn\" value=\"" + value + "\" onclick=\"" + StubServer.esc(onclick) + "\"/>\n";
	}

	/** A quoted script argument: ScriptParser reads \ as the escape. */
	static String arg(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	static String date(String yyyyMMdd) {
		return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6);
	}
}
