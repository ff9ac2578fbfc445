// Stand-in backend, part of stubs/server (see Backend): entrust orders, their goods and my orders.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class EntrustRoutes {
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(Backend b) {
		b.on("get:entrustlist", EntrustRoutes::list);
		b.on("get:entrustmenu", EntrustRoutes::menu);
		b.on("get:entrustmessage", EntrustRoutes::message);
		b.on("get:weistatus", EntrustRoutes::weiStatus);
		b.on("post:entrustorderhead", (s, r) -> saveHead(s, r, null));
		b.on("post:entrustorderheadupdate", (s, r) -> saveHead(s, r, r.p("entrustno")));
		b.on("post:auditentrustorder", EntrustRoutes::audit);
		b.on("post:entrustorderline", (s, r) -> saveLine(s, r, null));
		b.on("post:entrustorderlineupdate", (s, r) -> saveLine(s, r, r.p("id")));
		b.on("path:/getpocorderlist", EntrustRoutes::myOrders);
		b.on("path:/orderinfo", EntrustRoutes::orderInfo);
		b.on("path:/orderproinfo", EntrustRoutes::orderProInfo);
	}

	static boolean isAdmin(Backend.Req r) {
		return r.user != null && "A".equals(r.user.getString("role"));
	}

	/** The entrust with this number, if the user may see it (its shop, or the platform admin). */
	static JSONObject mine(Backend s, Backend.Req r, String no) {
		JSONObject e = s.find("entrusts", "no", no);
		if (e == null || r.user == null || !(isAdmin(r) || r.user.getString("usercode").equals(e.getString("dealer"))))
			return null;
		return e;
	}

	static String yes(boolean b) {
		return b ? "true" : "false";
	}

	// GET entrustlist-usercode-page-size[-audit-business-no-from-to]
	static Object list(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "用户登录信息已过期，请重新登录");
		String me = r.user.getString("usercode"), state = r.arg(3), business = r.arg(4), no = r.arg(5), from = r.arg(6), to = r.arg(7);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : s.list("entrusts")) {
			JSONObject e = (JSONObject) o;
			if (!isAdmin(r) && !me.equals(e.getString("dealer")))
				continue;
			boolean passed = "passed".equals(e.getString("approvestate"));
			if ("已审".equals(state) && !passed || "未审".equals(state) && passed)
				continue;
			JSONObject row = row(s, e);
			if (!business.isEmpty() && !row.getString("typename").contains(business) && !row.getString("dealer").contains(business))
				continue;
			if (!no.isEmpty() && !e.getString("no").contains(no))
				continue;
			String day = e.getJSONObject("steps").getString("createdate").substring(0, 10).replace("-", "");
			if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0)
				continue;
			rows.add(row);
		}
		JSONObject res = Backend.page(rows, r.intArg(1, 1), r.intArg(2, 20));
		res.put("add", yes(!isAdmin(r)));
		res.put("audit", yes(isAdmin(r)));
		return res;
	}

	/** A list row (MyEntrustList.ListV) of a stored entrust. */
	static JSONObject row(Backend s, JSONObject e) {
		JSONObject u = s.find("users", "usercode", e.getString("dealer"));
		JSONObject row = new JSONObject(true);
		row.put("no", e.getString("no"));
		row.put("orderno", e.getString("orderno"));
		row.put("date", e.getString("expectdate"));
		row.put("score", e.getString("score"));
		row.put("content", e.getString("content"));
		row.put("status", e.getString("status"));
		row.put("type", e.getString("servicetype"));
		row.put("dealercode", e.getString("dealer"));
		row.put("dealer", u == null ? "" : u.getString("username"));
		row.put("t1", "支付");
		row.put("t2", "1".equals(e.getString("paystatus")) ? "已支付" : "未支付");
		row.put("typename", dictName(s, "servicetype", e.getString("servicetype")));
		row.put("consignconfirm", e.getString("consignconfirm"));
		row.put("paystatus", e.getString("paystatus"));
		row.put("paymoney", String.format("%.2f", total(s, e)));
		row.put("approvestate", e.getString("approvestate"));
		row.put("installteamno", e.getString("installteamno"));
		return row;
	}

	static String dictName(Backend s, String dict, String code) {
		for (Object o : s.store.getJSONObject("resx").getJSONArray(dict)) {
			JSONObject d = (JSONObject) o;
			if (d.getString("code").equals(code))
				return d.getString("name");
		}
		return "";
	}

	/** The order's address as one line: the area's names, then the street. */
	static String addr(JSONObject e) {
		return e.getString("address").replace(",", "") + e.getString("street");
	}

	/** The param of the pricing dictionary with this pid, or null. */
	static JSONObject param(Backend s, String pid) {
		for (Object o : s.store.getJSONObject("resx").getJSONArray("pricingparam"))
			for (Object p : ((JSONObject) o).getJSONArray("param"))
				if (((JSONObject) p).getString("pid").equals(pid))
					return (JSONObject) p;
		return null;
	}

	static double total(Backend s, JSONObject e) {
		double sum = 0;
		for (Object o : e.getJSONArray("lines")) {
			JSONObject l = (JSONObject) o, p = param(s, l.getString("pricingparam"));
			sum += p == null ? 0 : p.getDoubleValue("price") * l.getDoubleValue("num");
		}
		return sum;
	}

	// POST balancepayorder for an entrust order (handed on by the order payments): a confirmed order paid from the balance
	static Object pay(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.p("no"));
		if (e == null)
			return Backend.fail("false", "订单不存在");
		if ("1".equals(e.getString("paystatus")))
			return Backend.fail("false", "委托单已支付");
		if (!"1".equals(e.getString("consignconfirm")))
			return Backend.fail("false", "委托单未确认");
		double amount = total(s, e), balance = r.user.getDoubleValue("balance");
		if (balance < amount)
			return Backend.fail("false", "余额不足，当前余额￥" + String.format("%.2f", balance));
		r.user.put("balance", String.format("%.2f", balance - amount));
		e.put("paystatus", "1");
		e.getJSONObject("steps").put("custompaydate", LocalDateTime.now().format(STAMP));
		return Backend.fail("true", "支付成功");
	}

	// GET payviewinfo-no for an entrust order (handed on by the order routes): its header, goods lines and fees
	static Object payView(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.arg(0));
		if (e == null)
			return Backend.fail("false", "订单不存在");
		JSONObject dealer = s.find("users", "usercode", e.getString("dealer")), team = s.find("users", "usercode", e.getString("installteamno"));
		String amount = String.format("%.2f", total(s, e));
		JSONObject h = new JSONObject(true);
		h.put("no", e.getString("no"));
		h.put("time", e.getString("expectdate"));
		String service = dictName(s, "servicetype", e.getString("servicetype"));
		h.put("worktype", service);
		h.put("type", e.getString("servicetype"));
		h.put("servicetype", service + "服务");
		h.put("dealer", dealer == null ? "" : dealer.getString("username"));
		h.put("team", team == null ? "未派单" : team.getString("username"));
		h.put("linkman", e.getString("linkman"));
		h.put("tel", e.getString("linkmantel"));
		h.put("addr", addr(e));
		h.put("paddrr", e.getString("pickupaddress"));
		h.put("remark", "");
		h.put("orderid", e.getString("orderno"));
		h.put("price", amount);
		for (String k : new String[] { "isurgent", "isvehicle", "isshanglou" })
			h.put(k, "false");
		for (String k : new String[] { "sumurgent", "sumpeisong", "sumshanglou", "sumchaijiu" })
			h.put(k, "0.0");
		h.put("sumdaishou", "0.00");
		JSONArray lines = new JSONArray();
		for (Object o : e.getJSONArray("lines")) {
			JSONObject l = (JSONObject) o, p = param(s, l.getString("pricingparam")), line = new JSONObject(true);
			double price = p == null ? 0 : p.getDoubleValue("price");
			line.put("typename", p == null ? "" : p.getString("tname"));
			line.put("paramname", l.getString("pnname"));
			line.put("num", l.getString("num"));
			line.put("price", String.format("%.2f", price));
			line.put("sum", String.format("%.2f", price * l.getDoubleValue("num")));
			for (String k : new String[] { "sumyunsong", "sumshanglou", "sumchaijiu" })
				line.put(k, "0.0");
			line.put("remark", l.getString("remark"));
			lines.add(line);
		}
		JSONObject res = Backend.fail("true", "1".equals(e.getString("paystatus")) ? "订单已支付" : "订单待支付￥" + amount);
		res.put("head", h);
		res.put("line", lines);
		return res;
	}

	// GET getentrustorderdis-no for an entrust order: its amount before and after the discount (entrusts have none)
	static Object dis(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.arg(0));
		if (e == null)
			return Backend.fail("0", "订单不存在");
		String amount = String.format("%.2f", total(s, e));
		JSONObject d = new JSONObject(true);
		d.put("TotalMoneyBef", amount);
		d.put("DisCount", "0.00");
		d.put("TotalMoney", amount);
		JSONObject res = Backend.ok("1");
		res.put("dis", d);
		return res;
	}

	// POST cancelentrustorder for an entrust order: an unpaid order is cancelled (status 5) and stays listed
	static Object cancel(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.p("no"));
		if (e == null)
			return Backend.fail("false", "订单不存在");
		if ("1".equals(e.getString("paystatus")))
			return Backend.fail("false", "当前订单已支付，不可取消");
		if ("5".equals(e.getString("status")))
			return Backend.fail("false", "委托单已取消");
		e.put("status", "5");
		return Backend.fail("true", "订单已取消");
	}

	/** The entrust with this number, if the user may see it: as mine(), or the team that installs it. */
	static JSONObject seen(Backend s, Backend.Req r, String no) {
		JSONObject e = s.find("entrusts", "no", no);
		if (e != null && r.user != null && r.user.getString("usercode").equals(e.getString("installteamno")))
			return e;
		return mine(s, r, no);
	}

	// GET sendinstallinfo-no-team-partner for an entrust order (handed on by the install routes): header, goods, evaluation
	static Object installInfo(Backend s, Backend.Req r) {
		JSONObject e = seen(s, r, r.arg(0));
		if (e == null)
			return Backend.fail("0", "送装单不存在");
		JSONObject team = s.find("users", "usercode", e.getString("installteamno"));
		JSONObject d = new JSONObject(true);
		d.put("No", e.getString("no"));
		d.put("OrderNo", e.getString("orderno"));
		d.put("Status", e.getString("status"));
		d.put("LinkMan", e.getString("linkman"));
		d.put("LinkAddress", addr(e));
		d.put("LinkTel", e.getString("linkmantel"));
		d.put("TeamName", team == null ? "" : team.getString("username"));
		JSONArray details = new JSONArray();
		for (Object o : e.getJSONArray("lines")) {
			JSONObject l = (JSONObject) o, p = param(s, l.getString("pricingparam")), g = new JSONObject(true);
			g.put("TypeName", p == null ? "" : p.getString("tname"));
			g.put("ParamName", l.getString("pnname"));
			g.put("pn", p == null ? "" : p.getString("pcode"));
			g.put("Num", l.getString("num"));
			g.put("BrandName", l.getString("brand"));
			details.add(g);
		}
		JSONObject res = Backend.ok("1");
		res.put("sendInstall", d);
		res.put("details", details);
		res.put("apprise", e.get("apprise") == null ? new JSONObject() : e.getJSONObject("apprise"));
		return res;
	}

	// GET entrustmenu-no: the actions that the order's state allows
	static Object menu(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.arg(0));
		if (e == null)
			return Backend.fail("false", "委托单不存在");
		List<String> codes = new ArrayList<String>();
		boolean confirmed = "1".equals(e.getString("consignconfirm")), paid = "1".equals(e.getString("paystatus"));
		int status = e.getIntValue("status");
		if (status != 5) {
			if (!confirmed)
				codes.add("menucfm");
			else if (!paid) {
				codes.add("menucancel");
				codes.add("menupay");
			}
		}
		codes.add("menudetail");
		if (paid) {
			codes.add("menustatus");
			if (status >= 2 && status != 5) {
				codes.add("menureceive");
				codes.add("menucase");
			}
			if (status == 3)
				codes.add("menueva");
		}
		JSONArray menu = new JSONArray();
		for (String c : codes) {
			JSONObject m = new JSONObject(true);
			m.put("code", c);
			menu.add(m);
		}
		JSONObject res = Backend.ok("true");
		res.put("menu", menu);
		return res;
	}

	// POST confirmentrustorder: no, confirm 1 (confirm) / 0 (cancel the confirmation)
	static Object confirm(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.p("no"));
		if (e == null)
			return Backend.fail("false", "委托单不存在");
		if ("1".equals(e.getString("paystatus")))
			return Backend.fail("false", "委托单已支付，不能修改确认状态");
		if ("1".equals(r.p("confirm"))) {
			if (e.getJSONArray("lines").isEmpty())
				return Backend.fail("false", "请先添加商品");
			e.put("consignconfirm", "1");
			return Backend.fail("true", "委托单已确认");
		}
		e.put("consignconfirm", "0");
		return Backend.fail("true", "已取消确认");
	}

	// GET entrustmessage-no: the header and the goods lines
	static Object message(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.arg(0));
		if (e == null)
			return Backend.fail("false", "委托单不存在");
		JSONObject head = new JSONObject(true);
		head.put("no", e.getString("no"));
		head.put("order", e.getString("orderno"));
		head.put("source", e.getString("productsource"));
		head.put("address", e.getString("address"));
		head.put("expectdate", e.getString("expectdate"));
		head.put("linkman", e.getString("linkman"));
		head.put("linkmantel", e.getString("linkmantel"));
		head.put("servicetype", e.getString("servicetype"));
		head.put("street", e.getString("street"));
		String pickup = e.getString("pickupaddress");
		head.put("pickupaddress", pickup == null || pickup.isEmpty() ? "null" : pickup);
		head.put("pro", e.getString("province"));
		head.put("city", e.getString("city"));
		head.put("dis", e.getString("district"));
		head.put("range", e.getString("workrange"));
		head.put("regbrand", regbrand(s, e.getString("dealer")));
		JSONArray rows = new JSONArray();
		for (Object o : e.getJSONArray("lines")) {
			JSONObject l = (JSONObject) o, p = param(s, l.getString("pricingparam")), row = new JSONObject(true);
			double price = p == null ? 0 : p.getDoubleValue("price");
			row.put("id", l.getString("id"));
			row.put("brand", l.getString("brand"));
			row.put("category", l.getString("category"));
			row.put("model", p == null ? "" : p.getString("pcode"));
			row.put("pn", p == null ? "" : p.getString("pcode"));
			row.put("pnname", l.getString("pnname"));
			row.put("orderrowno", l.getString("id"));
			row.put("num", l.getString("num"));
			row.put("remark", l.getString("remark"));
			row.put("paramid", l.getString("pricingparam"));
			row.put("typename", p == null ? "" : p.getString("tname"));
			row.put("paramname", p == null ? "" : p.getString("pname"));
			row.put("unitprice", String.format("%.2f", price));
			row.put("sumprice", String.format("%.2f", price * l.getDoubleValue("num")));
			rows.add(row);
		}
		JSONObject res = Backend.ok("true");
		res.put("head", head);
		res.put("rows", rows);
		return res;
	}

	static String regbrand(Backend s, String usercode) {
		JSONObject brands = s.store.getJSONObject("regbrands");
		String b = brands == null ? null : brands.getString(usercode);
		return b == null ? "" : b;
	}

	// POST entrustorderhead (new, number given here) / entrustorderheadupdate (entrustno)
	static Object saveHead(Backend s, Backend.Req r, String no) {
		if (r.user == null || isAdmin(r))
			return Backend.fail("false", "无权操作委托单");
		JSONObject e;
		if (no != null) {
			e = mine(s, r, no);
			if (e == null)
				return Backend.fail("false", "委托单不存在");
			if (!"0".equals(e.getString("consignconfirm")) || "passed".equals(e.getString("approvestate")))
				return Backend.fail("false", "委托单已确认，不能修改");
		} else {
			e = new JSONObject(true);
		}
		for (String k : new String[] { "province", "city", "district", "workrange", "servicetype", "productsource", "expectdate", "street", "linkman", "linkmantel" })
			if (r.p(k).isEmpty() || "null".equals(r.p(k)))
				return Backend.fail("false", "请填写完整的委托信息: " + k);
		if (!r.p("linkmantel").matches("1\\d{10}"))
			return Backend.fail("false", "联系电话格式不正确");
		if (dictName(s, "servicetype", r.p("servicetype")).isEmpty() || dictName(s, "businessmode", r.p("productsource")).isEmpty())
			return Backend.fail("false", "服务类型或业务类型不存在");
		String[] ymd = r.p("expectdate").split("/");
		LocalDate date;
		try {
			date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} catch (RuntimeException ex) {
			return Backend.fail("false", "预约日期格式不正确");
		}
		if (date.isBefore(LocalDate.now()))
			return Backend.fail("false", "预约日期不能早于今天");
		String pickup = r.p("pickupaddress");
		if ("SendInstall".equals(r.p("productsource")) && (pickup.isEmpty() || pickup.startsWith("null")))
			return Backend.fail("false", "送货安装需填写提货地址");
		String full = r.p("sendinstalladdress");
		String street = r.p("street");
		e.put("orderno", r.p("orderno"));
		e.put("province", r.p("province"));
		e.put("city", r.p("city"));
		e.put("district", r.p("district"));
		e.put("workrange", r.p("workrange"));
		e.put("address", full.endsWith(street) ? full.substring(0, full.length() - street.length()) : full);
		e.put("street", street);
		e.put("linkman", r.p("linkman"));
		e.put("linkmantel", r.p("linkmantel"));
		e.put("servicetype", r.p("servicetype"));
		e.put("productsource", r.p("productsource"));
		e.put("pickupaddress", "SendInstall".equals(r.p("productsource")) ? pickup : "");
		e.put("expectdate", r.p("expectdate"));
		if (no != null)
			return Backend.fail("true", "委托单已修改");
		String day = LocalDate.now().toString().replace("-", "");
		int seq = 1;
		for (Object o : s.list("entrusts"))
			if (((JSONObject) o).getString("no").startsWith("WT" + day))
				seq++;
		no = String.format("WT%s%03d", day, seq);
		e.put("no", no);
		e.put("dealer", r.user.getString("usercode"));
		e.put("consignconfirm", "0");
		e.put("paystatus", "0");
		e.put("status", "0");
		e.put("approvestate", "");
		e.put("installteamno", "");
		e.put("score", "");
		e.put("content", "");
		JSONObject steps = new JSONObject(true);
		steps.put("createdate", LocalDateTime.now().format(STAMP));
		e.put("steps", steps);
		e.put("lines", new JSONArray());
		s.list("entrusts").add(0, e);
		JSONObject res = Backend.fail("true", "委托单已保存");
		res.put("code", no);
		res.put("text", regbrand(s, r.user.getString("usercode")));
		return res;
	}

	// POST auditentrustorder: the platform admin passes a paid order
	static Object audit(Backend s, Backend.Req r) {
		if (!isAdmin(r))
			return Backend.fail("false", "无审核权限");
		JSONObject e = s.find("entrusts", "no", r.p("no"));
		if (e == null)
			return Backend.fail("false", "委托单不存在");
		if (!"passed".equals(r.p("status")) || !"1".equals(e.getString("paystatus")))
			return Backend.fail("false", "委托单未支付，不能审核");
		e.put("approvestate", "passed");
		e.put("auditremark", r.p("remark"));
		return Backend.fail("true", "审核完成");
	}

	// POST entrustorderline (new line of entrust sendinstallno) / entrustorderlineupdate (line id)
	static Object saveLine(Backend s, Backend.Req r, String id) {
		JSONObject e = mine(s, r, r.p("sendinstallno"));
		if (e == null)
			return Backend.fail("false", "委托单不存在");
		if (!"0".equals(e.getString("consignconfirm")) || "passed".equals(e.getString("approvestate")))
			return Backend.fail("false", "委托单已确认，不能修改商品");
		JSONObject p = param(s, r.p("pricingparam"));
		if (p == null || !p.getString("scode").equals(r.p("category")) && !categoryOf(s, p).equals(r.p("category")))
			return Backend.fail("false", "请选择规格属性");
		double num;
		try {
			num = Double.parseDouble(r.p("num"));
		} catch (NumberFormatException ex) {
			num = 0;
		}
		if (num <= 0)
			return Backend.fail("false", "数量须大于0");
		if (r.p("brand").isEmpty())
			return Backend.fail("false", "请填写品牌");
		JSONObject line = null;
		if (id != null) {
			for (Object o : e.getJSONArray("lines"))
				if (id.equals(((JSONObject) o).getString("id")))
					line = (JSONObject) o;
			if (line == null)
				return Backend.fail("false", "商品不存在");
		} else {
			int max = 0;
			for (Object o : s.list("entrusts"))
				for (Object l : ((JSONObject) o).getJSONArray("lines"))
					max = Math.max(max, ((JSONObject) l).getIntValue("id"));
			line = new JSONObject(true);
			line.put("id", String.valueOf(max + 1));
			e.getJSONArray("lines").add(line);
		}
		line.put("brand", r.p("brand"));
		line.put("category", r.p("category"));
		line.put("pricingparam", r.p("pricingparam"));
		line.put("pnname", r.p("pnname"));
		line.put("num", r.p("num"));
		line.put("remark", r.p("remark"));
		return Backend.fail("true", id != null ? "商品已修改" : "商品已添加");
	}

	/** The code of the pricing category that holds this param. */
	static String categoryOf(Backend s, JSONObject param) {
		for (Object o : s.store.getJSONObject("resx").getJSONArray("pricingparam"))
			if (((JSONObject) o).getJSONArray("param").contains(param))
				return ((JSONObject) o).getString("code");
		return "";
	}

	// GET weistatus-no: the steps of an entrust (or, read only, of a send-install order)
	static Object weiStatus(Backend s, Backend.Req r) {
		JSONObject e = mine(s, r, r.arg(0));
		JSONObject res = Backend.ok("true");
		String[] steps = { "eval", "upreceiving", "uploadcase", "enddate", "startdate", "calldate", "outdate", "indate", "assignteamdate", "custompaydate", "createdate" };
		if (e != null) {
			JSONObject u = s.find("users", "usercode", e.getString("dealer"));
			res.put("sendinstallno", e.getString("no"));
			res.put("dealer", u == null ? "" : u.getString("username"));
			res.put("sendinstallComputedate", e.getString("expectdate"));
			res.put("addr", addr(e));
			for (String k : steps)
				res.put(k, e.getJSONObject("steps").getString(k) == null ? "" : e.getJSONObject("steps").getString(k));
			return res;
		}
		JSONObject o = s.find("sendinstall", "No", r.arg(0));
		if (o == null || r.user == null || !(isAdmin(r) || r.user.getString("usercode").equals(o.getString("dealer"))))
			return Backend.fail("false", "委托单不存在");
		JSONObject u = s.find("users", "usercode", o.getString("dealer"));
		res.put("sendinstallno", o.getString("No"));
		res.put("dealer", u == null ? "" : u.getString("username"));
		res.put("sendinstallComputedate", o.getString("time"));
		res.put("addr", o.getString("addr"));
		for (String k : steps)
			res.put(k, "createdate".equals(k) ? o.getString("date") : "");
		return res;
	}

	// GET getpocorderlist?Id=usercode-page-size
	static Object myOrders(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("0", "用户登录信息已过期，请重新登录");
		String[] id = r.p("Id").split("-");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : s.where("myorders", "usercode", r.user.getString("usercode"))) {
			JSONObject row = new JSONObject(true);
			for (String k : new String[] { "id", "code", "name", "status", "imgurl", "amount", "datatime" })
				row.put(k, o.getString(k));
			rows.add(row);
		}
		int page = 1, size = 20;
		try {
			page = Integer.parseInt(id[1]);
			size = Integer.parseInt(id[2]);
		} catch (RuntimeException ex) {
			// first page
		}
		JSONObject res = Backend.page(rows, page, size);
		res.put("status", "1");
		res.put("orderlist", res.remove("list"));
		return res;
	}

	static JSONObject myOrder(Backend s, Backend.Req r, String code) {
		JSONObject o = s.find("myorders", "code", code);
		return o == null || r.user == null || !r.user.getString("usercode").equals(o.getString("usercode")) ? null : o;
	}

	// GET orderinfo?id=code
	static Object orderInfo(Backend s, Backend.Req r) {
		JSONObject o = myOrder(s, r, r.p("id"));
		if (o == null)
			return Backend.fail("0", "订单不存在");
		JSONObject order = new JSONObject(true);
		order.put("code", o.getString("code"));
		order.put("amount", o.getString("amount"));
		order.put("status", o.getString("status"));
		order.put("datetime", o.getString("datatime"));
		order.put("apply", o.getString("apply"));
		order.put("discount", o.getString("discount"));
		JSONArray pro = new JSONArray();
		for (Object p : o.getJSONArray("pro")) {
			JSONObject row = new JSONObject(true);
			for (String k : new String[] { "id", "name", "count", "price", "imgurl" })
				row.put(k, ((JSONObject) p).getString(k));
			pro.add(row);
		}
		JSONObject res = Backend.ok("1");
		res.put("order", order);
		res.put("pro", pro);
		res.put("track", o.getJSONArray("track"));
		return res;
	}

	// GET orderproinfo?id=product id (of one of the user's orders)
	static Object orderProInfo(Backend s, Backend.Req r) {
		if (r.user != null)
			for (JSONObject o : s.where("myorders", "usercode", r.user.getString("usercode")))
				for (Object p : o.getJSONArray("pro"))
					if (((JSONObject) p).getString("id").equals(r.p("id"))) {
						JSONObject base = (JSONObject) ((JSONObject) p).getJSONObject("baseis").clone();
						base.put("imgurl", ((JSONObject) p).getString("imgurl"));
						JSONObject res = Backend.ok("1");
						res.put("baseis", base);
						res.put("fixedfeature", ((JSONObject) p).getJSONArray("fixedfeature"));
						return res;
					}
		return Backend.fail("0", "商品不存在");
	}
}
