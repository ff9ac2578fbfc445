// Stand-in backend, part of stubs/server (see Backend): placing an order, the cart and paying for it.
// Scenes and repair categories ("changjin"), product types, products with their price per city, surcharges,
// the cart; checkout turns cart lines into a send-install order (list "sendinstall"), which is confirmed and paid.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class OrderRoutes {
	static void register(Backend b) {
		b.on("get:install", (s, r) -> changjin(s, r, "Install", "该城市暂未开通安装服务"));
		b.on("get:weixiu", (s, r) -> changjin(s, r, "WeiXiu", "该城市暂未开通维修服务"));
		b.on("get:codeinstall", (s, r) -> {
			JSONArray list = new JSONArray();
			for (JSONObject t : s.where("producttypes", "changjin", r.arg(3)))
				list.add(pick(t, "code", "remark", "imagebig", "imagesmall", "text"));
			JSONObject res = Backend.ok("true");
			res.put("typelist", list);
			return res;
		});
		b.on("get:price", OrderRoutes::price);
		b.on("get:yewufujiajialist2", OrderRoutes::surcharges);
		b.on("post:azezwcartrecord", (s, r) -> saveCart(s, r, null));
		b.on("post:azezwcartrecordupdate", (s, r) -> {
			String id = r.p("cartid ").isEmpty() ? r.p("cartid") : r.p("cartid ");
			JSONObject line = s.find("cart", "cartid", id);
			if (line == null || r.user == null || !r.user.getString("usercode").equals(line.getString("usercode")))
				return Backend.fail("false", "购物车中没有该商品");
			return saveCart(s, r, line);
		});
		b.on("get:azezwcartlist", (s, r) -> {
			if (r.user == null)
				return Backend.fail("false", "请先登录");
			JSONArray list = new JSONArray();
			for (JSONObject c : s.where("cart", "usercode", r.user.getString("usercode")))
				list.add(cartLine(s, c));
			JSONObject res = Backend.ok("true");
			res.put("list", list);
			res.put("totalcount", list.size());
			return res;
		});
		b.on("post:azezwcartrecorddelete", (s, r) -> {
			int n = 0;
			for (JSONObject c : myLines(s, r))
				n += s.list("cart").remove(c) ? 1 : 0;
			return n == 0 ? Backend.fail("false", "没有可删除的商品") : Backend.fail("true", "已删除" + n + "件商品");
		});
		b.on("get:appheadinfo", OrderRoutes::headInfo);
		b.on("get:azezwurgentfree", (s, r) -> {
			LocalDate day;
			try {
				day = LocalDate.parse(r.arg(2), DateTimeFormatter.ofPattern("y-M-d"));
			} catch (Exception e) {
				return Backend.fail("false", "日期有误");
			}
			JSONObject rule = s.find("cityrules", "cityid", r.arg(1));
			if (day.isBefore(LocalDate.now()))
				return Backend.fail("false", "不能选择过去的日期");
			if (rule == null || day.isAfter(LocalDate.now().plusDays(rule.getIntValue("urgentdays"))))
				return Backend.fail("false", "该日期无需加急");
			JSONObject res = Backend.ok("true");
			res.put("urgent", rule.getString("urgent"));
			return res;
		});
		b.on("post:appsendinstallno", OrderRoutes::placeOrder);
		b.on("get:payviewinfo", OrderRoutes::payView);
		b.on("get:getentrustorderdis", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.arg(0));
			if (o == null) // and of an entrust order
				return EntrustRoutes.dis(s, r);
			double amount = num(o.getString("amount")), dis = num(o.getString("discount"));
			JSONObject d = new JSONObject(true);
			d.put("TotalMoneyBef", fmt(amount));
			d.put("DisCount", fmt(dis));
			d.put("TotalMoney", fmt(amount - dis));
			JSONObject res = Backend.ok("1");
			res.put("dis", d);
			return res;
		});
		b.on("get:payrightinfo", (s, r) -> r.user != null && "G".equals(r.user.getString("role")) ? Backend.fail("true", "可以付款")
				: Backend.fail("false", "当前账号没有付款权限"));
		b.on("post:confirmentrustorder", (s, r) -> {
			JSONObject o = myOrder(s, r);
			if (o == null) // the code confirms entrust orders too
				return EntrustRoutes.confirm(s, r);
			if ("1".equals(o.getString("paystatus")))
				return Backend.fail("false", "订单已支付");
			o.put("consignconfirm", r.p("confirm"));
			return Backend.fail("true", "1".equals(r.p("confirm")) ? "确认成功" : "已取消确认");
		});
		b.on("post:cancelentrustorder", (s, r) -> {
			JSONObject o = myOrder(s, r);
			if (o == null) // entrust orders are cancelled the same way
				return EntrustRoutes.cancel(s, r);
			if ("1".equals(o.getString("paystatus")))
				return Backend.fail("false", "当前订单已支付，不可取消");
			s.list("sendinstall").remove(o);
			return Backend.fail("true", "订单已取消");
		});
		b.on("post:balancepayorder", (s, r) -> {
			JSONObject o = myOrder(s, r);
			if (o == null) // price-difference and entrust orders are paid the same way
				return s.find("pricediffs", "no", r.p("no")) != null ? InstallRoutes.payDiff(s, r) : EntrustRoutes.pay(s, r);
			if ("1".equals(o.getString("paystatus")))
				return Backend.fail("false", "订单已支付");
			double amount = num(o.getString("amount")), balance = num(r.user.getString("balance"));
			if (balance < amount)
				return Backend.fail("false", "余额不足，当前余额￥" + fmt(balance));
			r.user.put("balance", fmt(balance - amount));
			o.put("paystatus", "1");
			o.put("paytime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			o.put("paymode", "balance");
			return Backend.fail("true", "支付成功");
		});
		b.on("get:alipaysignstringfromsendinstallorder", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.arg(1));
			if (o == null && s.find("pricediffs", "no", r.arg(1)) != null)
				return InstallRoutes.signDiff(s, r);
			if (o == null || "1".equals(o.getString("paystatus")))
				return Backend.fail("false", o == null ? "订单不存在" : "订单已支付");
			JSONObject res = Backend.ok("true");
			res.put("sign", "out_trade_no=\"" + o.getString("No") + "\"&subject=\"送装单" + o.getString("No") + "\"&total_fee=\""
					+ o.getString("amount") + "\"");
			return res;
		});
	}

	// ---- scenes, types, products, surcharges ----

	static Object changjin(Backend s, Backend.Req r, String kind, String none) {
		JSONArray list = new JSONArray();
		for (JSONObject c : s.where("changjin", "kind", kind))
			if (c.getJSONArray("cities").contains(r.arg(1)))
				list.add(pick(c, "code", "remark", "imagebig", "imagesmall", "text"));
		if (list.isEmpty())
			return Backend.fail("false", none);
		JSONObject res = Backend.ok("true");
		res.put("changjin", list);
		return res;
	}

	static Object price(Backend s, Backend.Req r) {
		String role = r.user == null ? "" : r.user.getString("role");
		if (!"G".equals(role)) {
			JSONObject res = Backend.fail("false", r.user == null ? "请先登录门店账号再查看价格" : "只有门店可以下单");
			res.put("role", role);
			return res;
		}
		JSONArray list = new JSONArray();
		for (JSONObject p : s.where("products", "type", r.arg(4))) {
			String price = p.getJSONObject("prices").getString(r.arg(1));
			if (p.getString("changjin").equals(r.arg(3)) && price != null) {
				JSONObject row = pick(p, "code", "text");
				row.put("price", price);
				row.put("unit", p.getString("unit"));
				row.put("image", p.getString("image"));
				list.add(row);
			}
		}
		if (list.isEmpty()) {
			JSONObject res = Backend.fail("false", "该城市暂无此类产品的报价");
			res.put("role", role);
			return res;
		}
		JSONObject res = Backend.ok("true");
		res.put("pricelist", list);
		return res;
	}

	static Object surcharges(Backend s, Backend.Req r) {
		JSONObject p = s.find("products", "code", r.arg(3));
		if (p == null || p.getJSONObject("prices").getString(r.arg(1)) == null)
			return Backend.fail("false", "该商品在本城市暂无报价");
		boolean install = isInstall(s, p);
		JSONArray others = new JSONArray(), chaijiu = new JSONArray();
		for (JSONObject f : s.where("surcharges", "kind", "others"))
			if (install)
				others.add(pick(f, "code", "name", "text", "price", "unit", "priceid"));
		for (JSONObject f : s.where("surcharges", "type", p.getString("type")))
			if (install)
				chaijiu.add(pick(f, "code", "name", "text", "price", "unit", "priceid"));
		JSONObject res = Backend.ok("true");
		res.put("others", others);
		res.put("chaijiu", chaijiu);
		return res;
	}

	static boolean isInstall(Backend s, JSONObject product) {
		JSONObject c = s.find("changjin", "code", product.getString("changjin"));
		return c != null && "Install".equals(c.getString("kind"));
	}

	// ---- cart ----

	static Object saveCart(Backend s, Backend.Req r, JSONObject line) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		JSONObject p = s.find("products", "code", r.p("paramid"));
		if (p == null || p.getJSONObject("prices").getString(r.p("cityid")) == null)
			return Backend.fail("false", "该商品在本城市暂无报价");
		if (num(r.p("num")) <= 0)
			return Backend.fail("false", "请输入数量");
		boolean update = line != null;
		if (!update) {
			line = new JSONObject(true);
			int max = 0;
			for (Object o : s.list("cart"))
				max = Math.max(max, (int) num(((JSONObject) o).getString("cartid")));
			line.put("cartid", String.valueOf(max + 1));
			line.put("usercode", r.user.getString("usercode"));
		}
		JSONObject chai = s.find("surcharges", "priceid", r.p("chaijiuid"));
		boolean install = isInstall(s, p), withChai = install && "1".equals(r.p("chaijiu")) && chai != null
				&& p.getString("type").equals(chai.getString("type"));
		line.put("workertype", install ? "Install" : "WeiXiu");
		line.put("changjindm", p.getString("changjin"));
		line.put("paramid", p.getString("code"));
		line.put("num", plain(num(r.p("num"))));
		line.put("chaijiu", withChai ? "1" : "0");
		line.put("chaijiuid", withChai ? chai.getString("priceid") : "");
		line.put("yunsong", install && "1".equals(r.p("yunsong")) ? "1" : "0");
		line.put("shanglou", install && "1".equals(r.p("shanglou")) ? "1" : "0");
		line.put("proid", r.p("proid"));
		line.put("cityid", r.p("cityid"));
		if (!update)
			s.list("cart").add(line);
		return Backend.fail("true", update ? "购物车已更新" : "已加入购物车");
	}

	/** A cart record with its product's name, surcharges and money, as the cart and the order show it. */
	static JSONObject cartLine(Backend s, JSONObject c) {
		JSONObject p = s.find("products", "code", c.getString("paramid"));
		double price = num(p.getJSONObject("prices").getString(c.getString("cityid"))), n = num(c.getString("num"));
		double yun = num(fee(s, "YunSong").getString("price")), shang = num(fee(s, "ShangLou").getString("price"));
		JSONObject chai = "1".equals(c.getString("chaijiu")) ? s.find("surcharges", "priceid", c.getString("chaijiuid")) : null;
		boolean install = "Install".equals(c.getString("workertype"));
		double sumYun = "1".equals(c.getString("yunsong")) ? yun * n : 0, sumShang = "1".equals(c.getString("shanglou")) ? shang * n : 0;
		double sumChai = chai == null ? 0 : num(chai.getString("price"));
		List<String> fujia = new ArrayList<String>();
		if (sumYun > 0)
			fujia.add("运送 ￥" + plain(yun) + "/" + fee(s, "YunSong").getString("unit"));
		if (sumShang > 0)
			fujia.add("上楼 ￥" + plain(shang) + "/" + fee(s, "ShangLou").getString("unit"));
		if (chai != null)
			fujia.add(chai.getString("name") + " ￥" + plain(sumChai));
		JSONObject l = new JSONObject(true);
		l.put("cartid", c.getString("cartid"));
		l.put("name", p.getString("text"));
		l.put("fujia", fujia.isEmpty() ? "无附加服务" : String.join("  ", fujia));
		l.put("num", c.getString("num"));
		l.put("money", plain(price * n + sumYun + sumShang + sumChai));
		l.put("workertype", c.getString("workertype"));
		l.put("workertypename", install ? "安装" : "维修");
		l.put("proid", c.getString("proid"));
		l.put("proname", areaName(s, c.getString("proid")));
		l.put("cityid", c.getString("cityid"));
		l.put("cityname", areaName(s, c.getString("cityid")));
		l.put("slprice", install ? plain(shang) : "0");
		l.put("bprice", install ? plain(yun) : "0");
		l.put("paramid", p.getString("code"));
		l.put("changjindm", c.getString("changjindm"));
		l.put("price", plain(price));
		l.put("unit", p.getString("unit"));
		l.put("image", p.getString("image"));
		l.put("typename", s.find("producttypes", "code", p.getString("type")).getString("text"));
		l.put("sumyunsong", sumYun);
		l.put("sumshanglou", sumShang);
		l.put("sumchaijiu", sumChai);
		return l;
	}

	static JSONObject fee(Backend s, String code) {
		return s.find("surcharges", "code", code);
	}

	static List<JSONObject> myLines(Backend s, Backend.Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<String> ids = Arrays.asList(r.p("cartidlist").split(","));
		for (Object o : s.list("cart")) {
			JSONObject c = (JSONObject) o;
			if (r.user != null && ids.contains(c.getString("cartid")) && r.user.getString("usercode").equals(c.getString("usercode")))
				out.add(c);
		}
		return out;
	}

	// ---- checkout ----

	static Object headInfo(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		String me = r.user.getString("usercode");
		JSONObject rule = s.find("cityrules", "cityid", r.arg(3));
		JSONObject res = Backend.ok("true");
		JSONArray addrs = new JSONArray();
		String pick = "";
		for (JSONObject a : s.where("addresses", "usercode", me)) {
			pick = a.getString("pickaddr");
			if (a.getString("city").equals(r.arg(3)))
				addrs.add(pick(a, "pro", "city", "dis", "rng", "str", "sendaddr", "proname", "cityname", "disname", "rngname", "linkmen", "linkmentel"));
		}
		JSONArray veh = new JSONArray();
		for (JSONObject v : s.where("vehicles", "cityid", r.arg(3)))
			veh.add(pick(v, "value", "text", "price"));
		res.put("pickaddr", pick);
		res.put("freefloor", rule == null ? "0" : rule.getString("freefloor"));
		res.put("addrlist", addrs);
		res.put("vehlist", veh);
		return res;
	}

	static Object placeOrder(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		List<JSONObject> cart = myLines(s, r);
		if (cart.isEmpty())
			return Backend.fail("false", "请选择要下单的商品");
		String addr = r.p("installstr");
		if (r.p("linkmen").isEmpty() || r.p("linkmentel").isEmpty() || addr.isEmpty() || addr.equals("暂无送装地址") || r.p("installcity").isEmpty())
			return Backend.fail("false", "请填写送装地址及联系方式");
		LocalDateTime when;
		try {
			when = LocalDateTime.parse(r.p("installdate"), DateTimeFormatter.ofPattern("y-M-d H:mm[:ss]"));
		} catch (Exception e) {
			return Backend.fail("false", "请选择预约日期和时间");
		}
		if (when.toLocalDate().isBefore(LocalDate.now()))
			return Backend.fail("false", "预约日期不能早于今天");
		JSONObject first = cart.get(0);
		for (JSONObject c : cart)
			if (!c.getString("cityid").equals(first.getString("cityid")) || !c.getString("workertype").equals(first.getString("workertype")))
				return Backend.fail("false", "请选择同一地区、同一工种的商品下单");
		String city = first.getString("cityid");
		JSONObject rule = s.find("cityrules", "cityid", city);
		double goods = 0, yun = 0, shang = 0, chai = 0, base = 0;
		JSONArray lines = new JSONArray();
		for (JSONObject c : cart) {
			JSONObject l = cartLine(s, c);
			goods += num(l.getString("money"));
			yun += l.getDoubleValue("sumyunsong");
			shang += l.getDoubleValue("sumshanglou");
			chai += l.getDoubleValue("sumchaijiu");
			base += num(l.getString("price")) * num(l.getString("num"));
			JSONObject line = pick(l, "typename", "num", "price");
			line.put("paramname", l.getString("name"));
			line.put("sum", l.getString("money"));
			line.put("sumyunsong", String.valueOf(l.getDoubleValue("sumyunsong")));
			line.put("sumshanglou", String.valueOf(l.getDoubleValue("sumshanglou")));
			line.put("sumchaijiu", String.valueOf(l.getDoubleValue("sumchaijiu")));
			line.put("remark", l.getString("fujia"));
			lines.add(line);
		}
		double urgent = "1".equals(r.p("isurgent")) && rule != null ? num(rule.getString("urgent")) : 0;
		double vehicle = 0;
		if ("1".equals(r.p("isvehicle"))) {
			JSONObject v = null;
			for (JSONObject x : s.where("vehicles", "cityid", city))
				if (x.getString("value").equals(r.p("isvehicleid")))
					v = x;
			if (v == null)
				return Backend.fail("false", "请选择整车运送的车型");
			vehicle = num(v.getString("price"));
		}
		double floors = num(r.p("floor")), free = rule == null ? 0 : num(rule.getString("freefloor"));
		double floorFee = !"1".equals(r.p("isup")) && floors > free ? (floors - free) * num(cartLine(s, first).getString("slprice")) : 0;
		double amount = goods + urgent + vehicle + floorFee;

		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		int seq = 1;
		while (s.find("sendinstall", "No", "SI" + today + String.format("%03d", seq)) != null)
			seq++;
		String no = "SI" + today + String.format("%03d", seq);
		JSONObject cityUser = null;
		for (JSONObject u : s.where("users", "role", "T"))
			if (u.getString("city").equals(areaName(s, city)))
				cityUser = u;
		JSONObject o = new JSONObject(true);
		o.put("No", no);
		o.put("dealer", r.user.getString("usercode"));
		o.put("team", "");
		o.put("citymaster", cityUser == null ? "" : cityUser.getString("usercode"));
		o.put("status", "0");
		o.put("paystatus", "0");
		o.put("audit", "0");
		o.put("amount", fmt(amount));
		o.put("masteroutacc", "0.00");
		o.put("date", LocalDate.now().toString());
		o.put("addr", addr);
		o.put("category", lines.getJSONObject(0).getString("typename"));
		o.put("time", when.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		o.put("isread", "0");
		o.put("score", "0");
		o.put("consignconfirm", "0");
		o.put("workertype", first.getString("workertype"));
		o.put("proid", first.getString("proid"));
		o.put("cityid", city);
		o.put("linkman", r.p("linkmen"));
		o.put("tel", r.p("linkmentel"));
		o.put("paddr", r.p("pickstr"));
		o.put("remark", r.p("remark"));
		o.put("orderid", r.p("orderid"));
		o.put("daishou", fmt(num(r.p("daishou"))));
		o.put("isurgent", urgent > 0 ? "1" : "0");
		o.put("sumurgent", String.valueOf(urgent));
		o.put("isvehicle", "1".equals(r.p("isvehicle")) ? "1" : "0");
		o.put("vehicle", r.p("isvehicleid"));
		o.put("sumpeisong", String.valueOf(yun + vehicle));
		o.put("floor", r.p("floor"));
		o.put("sumshanglou", String.valueOf(shang + floorFee));
		o.put("sumchaijiu", String.valueOf(chai));
		o.put("sumbase", String.valueOf(base));
		o.put("discount", "0.00");
		o.put("lines", lines);
		s.list("sendinstall").add(o);
		s.list("cart").removeAll(cart);
		remember(s, r);
		JSONObject res = Backend.fail("true", "下单成功");
		res.put("sendinstallno", no);
		return res;
	}

	/** The contact and install address of the last order become the shop's address for that city. */
	static void remember(Backend s, Backend.Req r) {
		String me = r.user.getString("usercode");
		JSONObject a = null;
		for (JSONObject x : s.where("addresses", "usercode", me))
			if (x.getString("city").equals(r.p("installcity")))
				a = x;
		if (a == null) {
			a = new JSONObject(true);
			a.put("usercode", me);
			a.put("pickaddr", "");
			s.list("addresses").add(a);
		}
		String[] names = r.p("installstr").split(",", 4);
		a.put("pro", r.p("installpro"));
		a.put("city", r.p("installcity"));
		a.put("dis", r.p("installdis"));
		a.put("rng", r.p("installrng"));
		a.put("sendaddr", r.p("installstr"));
		a.put("proname", areaName(s, r.p("installpro")));
		a.put("cityname", areaName(s, r.p("installcity")));
		a.put("disname", names.length == 4 ? names[2] : "");
		a.put("rngname", names.length == 4 ? names[3] : "");
		a.put("str", names.length == 4 ? names[3] : r.p("installstr"));
		a.put("linkmen", r.p("linkmen"));
		a.put("linkmentel", r.p("linkmentel"));
	}

	// ---- an order's payment ----

	static Object payView(Backend s, Backend.Req r) {
		JSONObject o = s.find("sendinstall", "No", r.arg(0));
		if (o == null) // the entrust list shows its orders' details here too
			return EntrustRoutes.payView(s, r);
		boolean install = !"WeiXiu".equals(o.getString("workertype"));
		JSONObject dealer = s.find("users", "usercode", o.getString("dealer")), team = s.find("users", "usercode", o.getString("team"));
		JSONObject h = new JSONObject(true);
		h.put("no", o.getString("No"));
		h.put("time", o.getString("time"));
		h.put("worktype", install ? "安装" : "维修");
		h.put("type", install ? "Install" : "WeiXiu");
		h.put("servicetype", install ? "送装服务" : "维修服务");
		h.put("dealer", dealer == null ? "" : dealer.getString("username"));
		h.put("team", team == null ? "未派单" : team.getString("username"));
		h.put("linkman", or(o, "linkman", ""));
		h.put("tel", or(o, "tel", ""));
		h.put("addr", o.getString("addr"));
		h.put("paddrr", or(o, "paddr", ""));
		h.put("remark", or(o, "remark", ""));
		h.put("orderid", or(o, "orderid", ""));
		h.put("price", o.getString("amount"));
		h.put("isurgent", String.valueOf("1".equals(o.getString("isurgent"))));
		h.put("isvehicle", String.valueOf("1".equals(o.getString("isvehicle"))));
		h.put("isshanglou", String.valueOf(num(o.getString("sumshanglou")) > 0));
		for (String k : new String[] { "sumurgent", "sumpeisong", "sumshanglou", "sumchaijiu" })
			h.put(k, or(o, k, "0.0"));
		h.put("sumdaishou", or(o, "daishou", "0.00"));
		JSONObject res = Backend.fail("true", "1".equals(o.getString("paystatus")) ? "订单已支付" : "订单待支付￥" + o.getString("amount"));
		res.put("head", h);
		res.put("line", o.getJSONArray("lines") == null ? new JSONArray() : o.getJSONArray("lines"));
		return res;
	}

	static JSONObject myOrder(Backend s, Backend.Req r) {
		JSONObject o = s.find("sendinstall", "No", r.p("no"));
		return o != null && r.user != null && r.user.getString("usercode").equals(o.getString("dealer")) ? o : null;
	}

	// ---- helpers ----

	static String areaName(Backend s, String id) {
		for (Object p : s.store.getJSONObject("resx").getJSONArray("areas")) {
			JSONObject pro = (JSONObject) p;
			if (pro.getString("id").equals(id))
				return pro.getString("text");
			for (Object c : pro.getJSONArray("cities"))
				if (((JSONObject) c).getString("id").equals(id))
					return ((JSONObject) c).getString("text");
		}
		return "";
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject j = new JSONObject(true);
		for (String k : keys)
			j.put(k, from.getString(k));
		return j;
	}

	static String or(JSONObject o, String key, String dflt) {
		String v = o.getString(key);
		return v == null ? dflt : v;
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return 0;
		}
	}

	static String fmt(double v) {
		return String.format("%.2f", v);
	}

	static String plain(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
