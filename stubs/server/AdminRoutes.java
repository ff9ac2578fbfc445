// Stand-in backend, part of stubs/server (see Backend): audits, operations figures, prices and reports.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AdminRoutes {
	/** Registrations awaiting audit: masters, stores, factories (own keys), with the role their user gets. */
	static final String[][] REGS = { { "regmasters", "J" }, { "regshops", "G" }, { "regfactories", "F" } };

	static void register(Backend b) {
		b.on("get:masterlist", (s, r) -> regList(s, r, "regmasters"));
		b.on("get:storelist", (s, r) -> regList(s, r, "regshops"));
		b.on("get:factorylist", (s, r) -> regList(s, r, "regfactories"));
		b.on("post:auditregmaster", (s, r) -> audit(s, r, "regmasters", true));
		b.on("post:auditregshop", (s, r) -> audit(s, r, "regshops", true));
		b.on("post:auditregfactory", (s, r) -> audit(s, r, "regfactories", false));
		b.on("path:/masterregister", AdminRoutes::masterRegister);
		b.on("path:/shopregistration", AdminRoutes::shopRegister);

		b.on("get:totalbycitymaster", (s, r) -> totals(s, r, "dealer", true));
		b.on("get:totalbyinstallteam", (s, r) -> totals(s, r, "team", true));
		b.on("get:totalbydealer", (s, r) -> totals(s, r, "dealer", false));
		b.on("get:citymasterbusinesslist", AdminRoutes::businessList);

		b.on("get:costsyslist", AdminRoutes::sysPrices);
		b.on("get:costcitymaster", AdminRoutes::cityPrices);

		b.on("get:getmanagereport", AdminRoutes::reports);
		b.on("path:/report", AdminRoutes::report);
	}

	// ---- audits and registrations ----

	static Object regList(Backend s, Backend.Req r, String key) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		if (!"A".equals(r.user.getString("role")))
			return Backend.fail("false", "无权查看");
		List<JSONObject> rows = s.where(key, null, null);
		rows.sort(Comparator.comparing((JSONObject o) -> o.getString("createdate")).reversed());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : rows) {
			JSONObject row = (JSONObject) o.clone();
			row.remove("password");
			out.add(row);
		}
		return pages(out, r.intArg(0, 1), r.intArg(1, 20));
	}

	static Object audit(Backend s, Backend.Req r, String key, boolean needsSpecial) {
		if (r.user == null || !"A".equals(r.user.getString("role")))
			return Backend.fail("false", "无权审核");
		JSONObject reg = s.find(key, "id", r.p("id"));
		if (reg == null)
			return Backend.fail("false", "注册信息不存在");
		if ("true".equals(reg.getString("isaudit")))
			return Backend.fail("false", "已审核，无需重复审核");
		if (needsSpecial) {
			JSONObject city = specialCity(s, r.p("special"));
			if (city == null)
				return Backend.fail("false", "请为用户选择城运商");
			reg.put("special", city.getString("code"));
			reg.put("specialname", city.getString("name"));
		}
		reg.put("isaudit", "true");
		reg.put("auditer", r.user.getString("username"));
		reg.put("auditDate", LocalDate.now().toString());
		for (String[] k : REGS)
			if (k[0].equals(key)) {
				JSONObject user = userOf(s, reg, k[1]);
				user.put("audit", "1");
				if (needsSpecial)
					user.put("special", reg.getString("special"));
			}
		return Backend.fail("true", "审核成功");
	}

	static Object masterRegister(Backend s, Backend.Req r) {
		String mobile = r.p("mobile");
		if (!mobile.matches("1\\d{10}"))
			return Backend.fail("false", "请正确输入你的手机号码");
		if (!r.p("password").matches("[0-9a-zA-Z_]{6,20}"))
			return Backend.fail("false", "密码输入有误");
		if (taken(s, mobile))
			return Backend.fail("false", "该手机号已注册");
		JSONObject reg = newReg(s, "regmasters", "M", mobile, r.p("mastername"), r.p("password"));
		for (String k : new String[] { "worktype", "servicetype", "worktyperemark", "servicetyperemark", "idcard", "emermobile", "creditcart", "creditname", "creditno", "address" })
			reg.put(k, r.p(k));
		reg.put("mobile", mobile);
		reg.put("areas", r.p("area"));
		reg.put("pro", r.p("province"));
		reg.put("city", r.p("city"));
		reg.put("dis", r.p("district"));
		reg.put("range", r.p("range"));
		reg.put("street", r.p("address"));
		reg.put("regspecial", r.p("special"));
		userOf(s, reg, "J");
		return Backend.fail("true", "注册成功，请等待审核");
	}

	static Object shopRegister(Backend s, Backend.Req r) {
		String usercode = r.p("usercode");
		if (usercode.isEmpty())
			return Backend.fail("false", "用户名有误");
		if (!r.p("password").matches("[0-9a-zA-Z_]{6,20}"))
			return Backend.fail("false", "密码输入有误");
		if (!r.p("mobile").matches("[0-9]{11}"))
			return Backend.fail("false", "请输入负责人电话");
		if (taken(s, usercode))
			return Backend.fail("false", "该用户名已注册");
		JSONObject reg = newReg(s, "regshops", "S", usercode, r.p("storename"), r.p("password"));
		reg.put("mobile", r.p("mobile"));
		reg.put("linkmantel", r.p("mobile"));
		reg.put("contact", r.p("contact"));
		reg.put("storename", r.p("storename"));
		reg.put("storeaddress", r.p("toreaddress"));
		reg.put("address", r.p("address"));
		reg.put("brand", r.p("brand"));
		reg.put("regbrand", r.p("regbrand"));
		reg.put("category", r.p("category"));
		reg.put("regcategory", r.p("regcategory"));
		reg.put("regspecial", r.p("special"));
		userOf(s, reg, "G");
		return Backend.fail("true", "注册成功，请等待审核");
	}

	/** A new registration record, not yet audited and with no city operator. */
	static JSONObject newReg(Backend s, String key, String prefix, String usercode, String name, String password) {
		JSONObject reg = new JSONObject(true);
		reg.put("id", prefix + (s.list(key).size() + 1) + "-" + usercode);
		reg.put("usercode", usercode);
		reg.put("username", name);
		reg.put("password", password);
		reg.put("special", "");
		reg.put("specialname", "");
		reg.put("createdate", LocalDate.now().toString());
		reg.put("isaudit", "false");
		reg.put("auditer", "");
		reg.put("auditDate", "");
		s.list(key).add(reg);
		return reg;
	}

	static boolean taken(Backend s, String code) {
		if (s.find("users", "usercode", code) != null || s.find("users", "mobile", code) != null)
			return true;
		for (String[] k : REGS)
			if (s.find(k[0], "usercode", code) != null)
				return true;
		return false;
	}

	/** The user of a registration; made (not yet audited) from it when there is none, with the menu of its role. */
	static JSONObject userOf(Backend s, JSONObject reg, String role) {
		JSONObject user = s.find("users", "usercode", reg.getString("usercode"));
		if (user != null)
			return user;
		JSONObject like = s.find("users", "role", role);
		user = new JSONObject(true);
		user.put("usercode", reg.getString("usercode"));
		user.put("password", reg.getString("password"));
		user.put("role", role);
		user.put("username", reg.getString("username") != null ? reg.getString("username") : reg.getString("ftyname"));
		user.put("mobile", reg.getString("mobile") != null ? reg.getString("mobile") : reg.getString("ftycontactmobile"));
		user.put("balance", "0.00");
		user.put("city", like == null ? "" : like.getString("city"));
		user.put("menu", like == null ? new JSONArray() : like.getJSONArray("menu").clone());
		user.put("regdate", reg.getString("createdate"));
		user.put("audit", "0");
		s.list("users").add(user);
		return user;
	}

	static JSONObject specialCity(Backend s, String code) {
		JSONArray cities = s.store.getJSONObject("resx").getJSONArray("specialcitys");
		for (Object o : cities)
			if (!code.isEmpty() && code.equals(((JSONObject) o).getString("code")))
				return (JSONObject) o;
		return null;
	}

	// ---- operations figures ----

	/**
	 * The send-install orders that the user may see, summed per month and per `by` (dealer or team): orders, pieces
	 * and amount of the month, of those finished (status 2), and from the first month up to that one.
	 */
	static Object totals(Backend s, Backend.Req r, String by, boolean perCity) {
		List<JSONObject> orders = visibleOrders(s, r);
		if (orders == null)
			return Backend.fail("false", "无权查看");
		Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject o : orders) {
			String who = o.getString(by) == null ? "" : o.getString(by);
			String k = (perCity ? o.getString("citymaster") : "") + "|" + who + "|" + o.getString("date").substring(0, 7);
			groups.computeIfAbsent(k, x -> new ArrayList<JSONObject>()).add(o);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
			String[] k = g.getKey().split("\\|", -1);
			JSONObject row = new JSONObject(true);
			if (perCity) {
				row.put("citymastercode", k[0]);
				row.put("citymastername", nameOf(s, k[0]));
			}
			row.put("yearmonth", k[2]);
			if (by.equals("team")) {
				row.put("installteamno", k[1]);
				row.put("installteamname", nameOf(s, k[1]));
			} else {
				row.put("dealercode", k[1]);
				row.put("dealer", nameOf(s, k[1]));
			}
			List<JSONObject> done = new ArrayList<JSONObject>(), upTo = new ArrayList<JSONObject>();
			for (JSONObject o : g.getValue())
				if ("2".equals(o.getString("status")))
					done.add(o);
			for (JSONObject o : orders)
				if ((!perCity || k[0].equals(o.getString("citymaster"))) && k[1].equals(o.getString(by) == null ? "" : o.getString(by))
						&& o.getString("date").substring(0, 7).compareTo(k[2]) <= 0)
					upTo.add(o);
			sums(row, "total", g.getValue());
			sums(row, "ok", done);
			sums(row, "acctotal", upTo);
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject o) -> o.getString("yearmonth")).reversed());
		return pages(rows, r.intArg(0, 1), r.intArg(1, 20));
	}

	static void sums(JSONObject row, String prefix, List<JSONObject> orders) {
		int num = 0;
		double price = 0;
		for (JSONObject o : orders) {
			num += pieces(o);
			price += o.getDoubleValue("amount");
		}
		row.put(prefix + "qty", String.valueOf(orders.size()));
		row.put(prefix + "num", String.valueOf(num));
		row.put(prefix + "price", String.format("%.2f", price));
	}

	/** Pieces of an order: its "num" when it has one, else one. */
	static int pieces(JSONObject o) {
		return o.containsKey("num") ? o.getIntValue("num") : 1;
	}

	/** Admin and office see every order, a city operator those of his city, a shop its own; others none (null). */
	static List<JSONObject> visibleOrders(Backend s, Backend.Req r) {
		if (r.user == null)
			return null;
		String role = r.user.getString("role"), me = r.user.getString("usercode");
		if ("A".equals(role) || "H".equals(role))
			return s.where("sendinstall", null, null);
		if ("T".equals(role))
			return s.where("sendinstall", "citymaster", me);
		if ("G".equals(role))
			return s.where("sendinstall", "dealer", me);
		return null;
	}

	static String nameOf(Backend s, String usercode) {
		JSONObject u = s.find("users", "usercode", usercode);
		return u == null ? usercode : u.getString("username");
	}

	/** The city operator's business records: one per send-install order that he may see. */
	static Object businessList(Backend s, Backend.Req r) {
		List<JSONObject> orders = visibleOrders(s, r);
		if (orders == null || "G".equals(r.user.getString("role")))
			return Backend.fail("false", "无权查看");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			JSONObject row = new JSONObject(true);
			boolean done = "2".equals(o.getString("status"));
			row.put("no", o.getString("No"));
			row.put("citymastercode", o.getString("citymaster"));
			row.put("citymastername", nameOf(s, o.getString("citymaster")));
			row.put("cityusercode", o.getString("citymaster"));
			row.put("teamno", o.getString("team"));
			row.put("teamname", nameOf(s, o.getString("team")));
			row.put("productcode", o.getString("category"));
			row.put("partnumber", o.getString("No"));
			row.put("num", String.valueOf(pieces(o)));
			row.put("price", o.getString("amount"));
			row.put("sumprice", String.format("%.2f", o.getDoubleValue("amount")));
			row.put("shipdate", o.getString("date"));
			row.put("dealer", nameOf(s, o.getString("dealer")));
			row.put("dealercode", o.getString("dealer"));
			row.put("apprise", done && o.containsKey("score") ? o.getString("score") : "-1");
			row.put("apprisedate", done ? o.getString("date") : "");
			row.put("workertype", "安装");
			row.put("taskstatus", AccountRoutes.STATES[Math.min(2, o.getIntValue("status"))]);
			row.put("payprice", o.getString("masteroutacc"));
			row.put("infofree", String.format("%.2f", o.getDoubleValue("amount") - o.getDoubleValue("masteroutacc")));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject o) -> o.getString("shipdate")).reversed());
		return pages(rows, r.intArg(0, 1), r.intArg(1, 20));
	}

	// ---- prices ----

	static Object sysPrices(Backend s, Backend.Req r) {
		if (r.user == null || !r.user.getString("usercode").equals(r.arg(0)))
			return Backend.fail("false", "请先登录");
		if (!"A".equals(r.user.getString("role")))
			return Backend.fail("false", "无权查看");
		List<JSONObject> rows = s.where("sysprices", null, null);
		rows.sort(Comparator.comparing((JSONObject o) -> o.getString("createdate")).reversed());
		JSONObject res = pages(rows, r.intArg(1, 1), r.intArg(2, 20));
		res.put("totalitems", String.valueOf(rows.size()));
		return res;
	}

	/**
	 * The city operator's prices (all of them for the admin), each with the platform's price of the same goods in the
	 * same city ("...sys") and marked new when it is the latest of its goods for its dealer.
	 */
	static Object cityPrices(Backend s, Backend.Req r) {
		if (r.user == null || !r.user.getString("usercode").equals(r.arg(0)))
			return Backend.fail("false", "请先登录");
		String role = r.user.getString("role");
		if (!"A".equals(role) && !"T".equals(role))
			return Backend.fail("false", "无权查看");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : s.where("cityprices", "A".equals(role) ? null : "teamorganizecode", "A".equals(role) ? null : r.arg(0))) {
			JSONObject row = (JSONObject) p.clone();
			row.put("teamorganizename", nameOf(s, p.getString("teamorganizecode")));
			row.put("dealername", nameOf(s, p.getString("dealercode")));
			boolean latest = true;
			for (JSONObject q : s.where("cityprices", "paracode", p.getString("paracode")))
				if (q.getString("dealercode").equals(p.getString("dealercode")) && q.getString("createdate").compareTo(p.getString("createdate")) > 0)
					latest = false;
			row.put("isnew", String.valueOf(latest));
			JSONObject sys = null;
			for (JSONObject q : s.where("sysprices", "paracode", p.getString("paracode")))
				if (q.getString("cityid").equals(p.getString("cityid")))
					sys = q;
			for (String k : new String[] { "pricebyfty", "pricebystorex", "pricebystorey", "pricebycustom", "priceforworker" })
				row.put(k + "sys", sys == null || sys.getString(k) == null ? "" : sys.getString(k));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject o) -> o.getString("createdate")).reversed());
		JSONObject res = pages(rows, r.intArg(1, 1), r.intArg(2, 20));
		res.put("totalitems", String.valueOf(rows.size()));
		return res;
	}

	// ---- management reports ----

	static Object reports(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		if (!r.user.getString("password").equals(r.arg(0)))
			return Backend.fail("false", "密码错误，请重新登录");
		String role = r.user.getString("role");
		if (!"A".equals(role) && !"H".equals(role))
			return Backend.fail("false", "无权查看");
		JSONObject res = Backend.ok("true");
		JSONArray list = new JSONArray();
		for (Object o : s.list("reports")) {
			JSONObject rep = (JSONObject) o, row = new JSONObject(true);
			row.put("reportname", rep.getString("reportname"));
			row.put("url", "/report?code=" + rep.getString("code"));
			list.add(row);
		}
		res.put("reportlist", list);
		return res;
	}

	/** One report as a web page, computed from the store: send-install orders per state, or registrations per kind. */
	static Object report(Backend s, Backend.Req r) {
		JSONObject rep = s.find("reports", "code", r.p("code"));
		if (rep == null)
			return "<html><body><p>报表不存在</p></body></html>";
		StringBuilder html = new StringBuilder("<html><body><h3>" + rep.getString("reportname") + "</h3><table border=\"1\">");
		if ("orders".equals(rep.getString("code"))) {
			html.append("<tr><th>状态</th><th>单数</th><th>金额</th></tr>");
			for (int i = 0; i < AccountRoutes.STATES.length; i++) {
				List<JSONObject> orders = s.where("sendinstall", "status", String.valueOf(i));
				double sum = 0;
				for (JSONObject o : orders)
					sum += o.getDoubleValue("amount");
				html.append("<tr><td>" + AccountRoutes.STATES[i] + "</td><td>" + orders.size() + "</td><td>" + String.format("%.2f", sum) + "</td></tr>");
			}
		} else {
			html.append("<tr><th>类别</th><th>未审核</th><th>已审核</th></tr>");
			String[] names = { "师傅", "店铺", "工厂" };
			for (int i = 0; i < REGS.length; i++)
				html.append("<tr><td>" + names[i] + "</td><td>" + s.where(REGS[i][0], "isaudit", "false").size() + "</td><td>"
						+ s.where(REGS[i][0], "isaudit", "true").size() + "</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** A page of rows; totalcount is the number of pages, which is how these screens read it (page <= totalcount). */
	static JSONObject pages(List<JSONObject> rows, int page, int size) {
		JSONObject res = Backend.page(rows, page, size);
		res.put("totalcount", (rows.size() + size - 1) / Math.max(1, size));
		return res;
	}
}
