// Stand-in backend, part of stubs/server (see Backend): login, version and dictionary checks, the guest home page,
// password reset, location upload, the workbench figures of each role and the order search (entrust list) of SearchAct.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Random;

class AccountRoutes {
	static final String[] STATES = { "待开始", "进行中", "已完成" };

	static void register(Backend b) {
		b.on("path:/login", AccountRoutes::login);
		b.on("post:versionandroid", (s, r) -> {
			JSONObject res = Backend.ok("true");
			res.put("v", s.store.getString("appversion"));
			res.put("message", "最新版本 v" + s.store.getString("appversion"));
			return res;
		});
		b.on("get:check", (s, r) -> {
			JSONObject res = Backend.ok("true");
			res.put("v", s.store.getIntValue("resxversion"));
			return res;
		});
		b.on("get:resx", (s, r) -> s.store.getJSONObject("resx"));
		b.on("get:gethometext", AccountRoutes::homeText);
		b.on("path:/page", (s, r) -> page(s, r.p("code")));
		b.on("path:/postvideoinfo.html", (s, r) -> page(s, "postvideoinfo"));
		b.on("post:sendverfycodetophone", (s, r) -> {
			JSONObject user = s.find("users", "mobile", r.p("phonenumber"));
			if (user == null)
				return Backend.fail("false", "该手机号未注册");
			// Nothing is sent to the phone here. The code is only kept on the user record,
			// zero-padded to six digits (4217 becomes "004217"), and codeChecked compares it as
			// text.
			user.put("validatecode", String.format("%06d", new Random().nextInt(1000000)));
			return Backend.fail("true", "验证码已发送");
		});
		b.on("post:valicationresetpassword", (s, r) -> codeChecked(s, r) == null ? Backend.fail("false", "验证码错误") : Backend.fail("true", "验证成功"));
		b.on("post:resetpassword", (s, r) -> {
			JSONObject user = codeChecked(s, r);
			if (user == null)
				return Backend.fail("false", "验证码错误");
			user.put("password", r.p("password"));
			user.remove("validatecode");
			return Backend.fail("true", "密码已重置");
		});
		b.on("post:baidulocation", (s, r) -> {
			JSONObject loc = new JSONObject(true);
			for (String k : new String[] { "role", "usercode", "lontitude", "latitude", "addr", "radius" })
				loc.put(k, r.p(k));
			s.list("locations").add(loc);
			return Backend.fail("true", "ok");
		});
		b.on("get:shopinfo", mine(AccountRoutes::shopInfo));
		b.on("get:teambusinessinfo", mine((s, r) -> {
			List<JSONObject> orders = s.where("sendinstall", "team", r.user.getString("usercode"));
			JSONObject info = new JSONObject(true);
			info.put("scount", String.valueOf(orders.size()));
			info.put("mcount", String.valueOf(s.where("measures", "team", r.user.getString("usercode")).size()));
			info.put("icount", String.valueOf(count(orders, "status", "1")));
			info.put("ccount", String.valueOf(count(orders, "status", "2")));
			double score = 0;
			for (JSONObject o : orders)
				score += o.getDoubleValue("score");
			info.put("sumscore", String.format("%.1f", orders.isEmpty() ? 0 : score / orders.size()));
			return withInfo(info);
		}));
		b.on("get:teambusinessdetails", mine((s, r) -> {
			JSONObject info = figures(s, "team", r.user.getString("usercode"));
			JSONObject order = new JSONObject(true);
			for (String k : new String[] { "no", "addr", "category", "time", "key", "masteroutacc" })
				order.put(k, "");
			for (JSONObject o : s.where("sendinstall", "team", r.user.getString("usercode")))
				if ("0".equals(o.getString("isread"))) {
					order.put("no", o.getString("No"));
					order.put("addr", o.getString("addr"));
					order.put("category", o.getString("category"));
					order.put("time", o.getString("time"));
					order.put("key", o.getString("No"));
					order.put("masteroutacc", o.getString("masteroutacc"));
				}
			info.put("order", order);
			return withInfo(info);
		}));
		b.on("post:isread", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.p("key"));
			if (r.user == null)
				return Backend.fail("false", EXPIRED);
			if (o == null || !r.user.getString("usercode").equals(o.getString("team")))
				return Backend.fail("false", "订单不存在");
			boolean accept = "1".equals(r.p("ifok"));
			o.put("isread", accept ? "1" : "2");
			if (!accept)
				o.put("team", "");
			return Backend.fail("true", accept ? "已接单" : "已拒单");
		});
		b.on("get:citymasterbusinessinfo", mine((s, r) -> {
			JSONObject info = new JSONObject(true);
			info.put("count", String.valueOf(s.where("users", "citymaster", r.user.getString("usercode")).size()));
			info.put("cn", r.user.getString("city"));
			return withInfo(info);
		}));
		b.on("get:citymasterbusinessdetails", mine((s, r) -> withInfo(figures(s, "citymaster", r.user.getString("usercode")))));
		b.on("get:sysbusinessinfo", mine((s, r) -> {
			JSONObject info = new JSONObject(true);
			info.put("acount", String.valueOf(s.list("users").size()));
			info.put("dcount", String.valueOf(s.where("users", "role", "D").size()));
			info.put("mcount", String.valueOf(s.where("users", "role", "J").size()));
			info.put("rcount", String.valueOf(s.where("users", "audit", "0").size()));
			return withInfo(info);
		}));
		b.on("get:operationindex", mine(AccountRoutes::operationIndex));
	}

	static Object login(Backend s, Backend.Req r) {
		JSONObject user = s.find("users", "usercode", r.p("usercode"));
		if (user == null || !user.getString("password").equals(r.p("password")))
			return Backend.fail("0", "用户名或密码错误");
		if ("0".equals(user.getString("audit")))
			return Backend.fail("0", "账号正在审核中");
		s.login(r, user);
		JSONObject u = new JSONObject(true);
		for (String k : new String[] { "usercode", "username", "role" })
			u.put(k, user.getString(k));
		u.put("interval", "60");
		u.put("menu", user.getJSONArray("menu"));
		JSONObject res = Backend.fail("1", "登录成功");
		res.put("user", u);
		return res;
	}

	static Object homeText(Backend s, Backend.Req r) {
		JSONObject res = Backend.ok("true");
		JSONArray urls = new JSONArray();
		for (Object o : s.list("pages")) {
			JSONObject page = (JSONObject) o, url = new JSONObject(true);
			url.put("code", page.getString("code"));
			url.put("url", "hometel".equals(page.getString("code")) ? page.getString("content") : s.url() + "/page?code=" + page.getString("code"));
			urls.add(url);
		}
		res.put("urllist", urls);
		res.put("scenelist", s.list("scenes"));
		return res;
	}

	static Object shopInfo(Backend s, Backend.Req r) {
		String me = r.user.getString("usercode");
		List<JSONObject> orders = s.where("sendinstall", "dealer", me);
		String month = LocalDate.now().toString().substring(0, 7);
		int qty = 0;
		double amount = 0;
		for (JSONObject o : orders)
			if (o.getString("date").startsWith(month)) {
				qty++;
				amount += o.getDoubleValue("amount");
			}
		JSONObject info = new JSONObject(true);
		info.put("notbegging", String.valueOf(count(orders, "status", "0")));
		info.put("doing", String.valueOf(count(orders, "status", "1")));
		info.put("nonpayment", String.valueOf(count(orders, "paystatus", "0")));
		info.put("notaudit", String.valueOf(count(orders, "audit", "0")));
		info.put("odrqty", String.valueOf(qty));
		info.put("odramt", String.format("%.2f", amount));
		info.put("regdate", r.user.getString("regdate"));
		info.put("userbalance", r.user.getString("balance"));
		info.put("regname", r.user.getString("username"));
		return withInfo(info);
	}

	/** The figures of a team or a city operator: open and finished send-install and measuring orders. */
	static JSONObject figures(Backend s, String key, String who) {
		List<JSONObject> orders = s.where("sendinstall", key, who), measures = s.where("measures", key, who);
		JSONObject info = new JSONObject(true);
		info.put("scount", String.valueOf(orders.size() - count(orders, "status", "2")));
		info.put("mcount", String.valueOf(measures.size() - count(measures, "status", "2")));
		info.put("icount", String.valueOf(count(orders, "status", "2")));
		info.put("imcount", String.valueOf(count(measures, "status", "2")));
		return info;
	}

	/** The platform's statements: each order state with its amount, and how many orders of it this year, month and week. */
	static Object operationIndex(Backend s, Backend.Req r) {
		LocalDate today = LocalDate.now();
		JSONArray group = new JSONArray();
		for (int i = 0; i < STATES.length; i++) {
			int year = 0, month = 0, week = 0;
			double sum = 0;
			for (JSONObject o : s.where("sendinstall", "status", String.valueOf(i))) {
				LocalDate d = LocalDate.parse(o.getString("date"));
				sum += o.getDoubleValue("amount");
				year += d.getYear() == today.getYear() ? 1 : 0;
				month += d.getYear() == today.getYear() && d.getMonth() == today.getMonth() ? 1 : 0;
				week += !d.isAfter(today) && d.isAfter(today.minusDays(7)) ? 1 : 0;
			}
			JSONObject row = new JSONObject(true);
			row.put("groupname", "送装单");
			row.put("no", String.valueOf(i + 1));
			row.put("name", STATES[i]);
			row.put("text", "送装单" + STATES[i]);
			row.put("sum", String.format("%.2f", sum));
			row.put("year", String.valueOf(year));
			row.put("month", String.valueOf(month));
			row.put("week", String.valueOf(week));
			group.add(row);
		}
		JSONObject res = Backend.ok("true");
		JSONArray list = new JSONArray();
		list.add(group);
		res.put("list", list);
		return res;
	}

	static JSONObject codeChecked(Backend s, Backend.Req r) {
		JSONObject user = s.find("users", "mobile", r.p("phonenumber"));
		return user != null && r.p("validatecode").equals(user.getString("validatecode")) ? user : null;
	}

	static final String EXPIRED = "用户登录信息已过期，请重新登录";

	/** A route that needs the logged-in user: without a session it answers that the login has expired. */
	static Backend.Route mine(Backend.Route route) {
		return (s, r) -> r.user == null ? Backend.fail("false", EXPIRED) : route.handle(s, r);
	}

	static String page(Backend s, String code) {
		JSONObject page = s.find("pages", "code", code);
		return page == null ? "" : "<html><body><h3>" + page.getString("title") + "</h3><p>" + page.getString("content") + "</p></body></html>";
	}

	static JSONObject withInfo(JSONObject info) {
		JSONObject res = Backend.ok("true");
		res.put("info", info);
		return res;
	}

	static int count(List<JSONObject> rows, String key, String value) {
		int n = 0;
		for (JSONObject o : rows)
			if (value.equals(o.getString(key)))
				n++;
		return n;
	}
}
