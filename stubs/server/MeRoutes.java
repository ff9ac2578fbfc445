// Stand-in backend, part of stubs/server (see Backend): the "me" screens: profile, wallet, payout accounts, messages, feedback.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Registers handlers on the Backend for the user's own screens and answers them from JSON held in
 * s.store, which every handler reads and changes in place, so a later request sees an earlier
 * one's effects. Most handlers first reject a request that has no logged-in user. Records kept per
 * user are reached through mine and profile, which create an empty array or a default profile the
 * first time a user code is seen. Money is kept as two-decimal strings through money. A withdrawal
 * through postCash lowers the balance and appends both a withdrawal and a balance record, while a
 * top-up from recharge is only stored unpaid.
 */
class MeRoutes {
	static final String[] PAYTIMES = { "byOreder", "byWeek", "byMonth" };

	static void register(Backend b) {
		b.on("path:/user", MeRoutes::user);
		b.on("get:mymessage", MeRoutes::myMessage);
		b.on("post:setmymessage2", MeRoutes::setAccount);
		b.on("post:setmymessage", MeRoutes::setPayInfo);
		b.on("get:userbalancerecord", (s, r) -> {
			if (r.user == null || !me(r).equals(r.arg(0)))
				return Backend.fail("false", "请重新登录");
			return Backend.page(newest(mine(s, "balancerecords", me(r)), "datetime"), r.intArg(1, 1), r.intArg(2, 20));
		});
		for (String code : new String[] { "notice", "help", "about" })
			b.on("path:/getarticleinfo-" + code, (s, r) -> {
				JSONObject a = s.store.getJSONObject("articles").getJSONObject(code);
				if (a == null)
					return Backend.fail("0", "没有该文章");
				JSONObject res = Backend.ok("1");
				res.put("title", a.getString("title"));
				res.put("content", a.getString("content"));
				return res;
			});
		b.on("get:mymastermsglist", (s, r) -> {
			if (r.user == null)
				return Backend.fail("false", "请重新登录");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String want = r.arg(0).isEmpty() ? null : "1".equals(r.arg(0)) ? "true" : "false";
			for (JSONObject m : newest(mine(s, "mymessages", me(r)), "createdate"))
				if ("0".equals(m.getString("deleteflag")) && (want == null || want.equals(m.getString("isread"))))
					rows.add(m);
			JSONObject res = Backend.ok("true");
			res.put("info", rows);
			return res;
		});
		b.on("post:mymasterdelmsg", (s, r) -> markMessages(s, r, "deleteflag", "1", "已删除"));
		b.on("post:mymasterreadmsg", (s, r) -> markMessages(s, r, "isread", "true", "已标记为已读"));
		b.on("get:getmyvoucher", MeRoutes::vouchers);
		b.on("get:getbankfree", (s, r) -> {
			if (r.user == null)
				return Backend.fail("false", "请重新登录");
			JSONObject type = payType(s, r.arg(1));
			int amount = r.intArg(0, 0);
			if (type == null)
				return Backend.fail("false", "请先绑定收款账户");
			if (amount <= 0)
				return Backend.fail("false", "提现金额不正确");
			if (amount > balance(r.user))
				return Backend.fail("false", "提现金额超过余额");
			double fee = fee(type, amount);
			if (amount - fee <= 0)
				return Backend.fail("false", "提现金额不足以支付手续费");
			JSONObject res = Backend.fail("true", "ok");
			res.put("cashafter", money(amount - fee));
			res.put("free", money(fee));
			return res;
		});
		b.on("post:postcash", MeRoutes::postCash);
		b.on("get:bonuslist", (s, r) -> {
			if (r.user == null)
				return Backend.fail("false", "请重新登录");
			JSONObject res = Backend.page(newest(mine(s, "bonuses", me(r)), "date"), r.intArg(0, 1), r.intArg(1, 20));
			res.put("info", res.remove("list"));
			return res;
		});
		b.on("post:requestcash", MeRoutes::requestCash);
		b.on("get:issalesaction", MeRoutes::salesAction);
		b.on("path:/promotion", (s, r) -> {
			JSONObject p = s.find("promotions", "ID", r.p("id"));
			return p == null ? "" : "<html><body><h3>" + p.getString("title") + "</h3><p>" + p.getString("content") + "</p><p>截止 " + p.getString("enddate") + "</p></body></html>";
		});
		b.on("post:alipayonline", MeRoutes::recharge);
		b.on("get:masterinfomation", MeRoutes::masterInfo);
		b.on("post:updatemasterinfomation", MeRoutes::updateMasterInfo);
		b.on("path:/upload/picture", (s, r) -> {
			JSONObject res = new JSONObject(true);
			byte[] file = r.files.get("pictyre");
			if (r.user == null || file == null || file.length == 0) {
				res.put("success", "false");
				res.put("msg", r.user == null ? "请重新登录" : "没有图片");
				return res;
			}
			res.put("success", "true");
			res.put("msg", "上传成功");
			res.put("path", s.saveUpload(r.p("path") + "-" + r.p("pathType") + "-" + r.fileNames.get("pictyre"), file));
			return res;
		});
		b.on("path:/editcomplaint", MeRoutes::editComplaint);
		b.on("get:complintlist", (s, r) -> {
			if (r.user == null || !me(r).equals(r.arg(0)))
				return Backend.fail("false", "请重新登录");
			return Backend.page(newest(mine(s, "complaints", me(r)), "datetime"), r.intArg(1, 1), r.intArg(2, 20));
		});
	}

	// ---- profile and payout accounts ----

	static Object user(Backend s, Backend.Req r) {
		JSONObject user = s.find("users", "usercode", r.p("id"));
		if (user == null)
			return Backend.fail("0", "用户不存在");
		JSONObject p = profile(s, user), base = new JSONObject(true);
		base.put("username", user.getString("username"));
		base.put("realname", p.getString("realname"));
		base.put("mobile", mobile(p, user));
		base.put("company", p.getString("organizename"));
		base.put("address", p.getString("addr"));
		base.put("money", user.getString("balance"));
		base.put("job", p.getString("job"));
		base.put("role", user.getString("role"));
		base.put("cemoney", p.getString("cebalance"));
		JSONObject res = Backend.ok("1");
		res.put("baseis", base);
		return res;
	}

	static Object myMessage(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("0", "请重新登录");
		JSONObject p = profile(s, r.user), info = new JSONObject(true);
		info.put("usercode", me(r));
		info.put("username", r.user.getString("username"));
		info.put("job", p.getString("job"));
		info.put("cashbalance", r.user.getString("balance"));
		info.put("getcash", r.user.getString("balance"));
		info.put("mobile", mobile(p, r.user));
		info.put("organizename", p.getString("organizename"));
		info.put("addr", p.getString("addr"));
		info.put("cebalance", p.getString("cebalance"));
		JSONObject type = payType(s, p.getString("bankcode"));
		info.put("ifbind", type == null ? "0" : "1");
		info.put("bankname", type == null ? "" : type.getString("text"));
		for (String k : new String[] { "bankcode", "cashaccount", "paytime", "paymode", "openid", "realname", "idcard" })
			info.put(k, p.getString(k));
		JSONArray types = new JSONArray(), accounts = new JSONArray();
		for (Object o : s.list("paytypes")) {
			JSONObject t = new JSONObject(true);
			t.put("text", ((JSONObject) o).getString("text"));
			t.put("value", ((JSONObject) o).getString("value"));
			types.add(t);
		}
		for (Object o : mine(s, "payaccounts", me(r))) {
			JSONObject a = (JSONObject) ((JSONObject) o).clone();
			JSONObject t = payType(s, a.getString("bankcode"));
			a.put("bankname", t == null ? a.getString("bankcode") : t.getString("text"));
			accounts.add(a);
		}
		JSONObject res = Backend.ok("1");
		res.put("mymsg", info);
		res.put("paytype", types);
		res.put("mymsgplus", accounts);
		return res;
	}

	/** Adds a payout account (id "0") or changes one of mine. */
	static Object setAccount(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请重新登录");
		String code = r.p("bankname");
		if (payType(s, code) == null)
			return Backend.fail("false", "请选择开户行");
		if (r.p("realname").isEmpty())
			return Backend.fail("false", "账号名不能为空");
		if ("pic_wxpay".equals(code) ? r.p("openid").isEmpty() : r.p("cashaccount").isEmpty())
			return Backend.fail("false", "pic_wxpay".equals(code) ? "请先授权绑定微信" : "账号不能为空");
		JSONArray mine = mine(s, "payaccounts", me(r));
		JSONObject account = null;
		for (Object o : mine)
			if (((JSONObject) o).getString("id").equals(r.p("id")))
				account = (JSONObject) o;
		if (account == null && !"0".equals(r.p("id")))
			return Backend.fail("false", "账号不存在");
		boolean added = account == null;
		if (added) {
			int max = 0;
			for (Object list : s.store.getJSONObject("payaccounts").values())
				for (Object o : (JSONArray) list)
					max = Math.max(max, ((JSONObject) o).getIntValue("id"));
			account = new JSONObject(true);
			account.put("id", String.valueOf(max + 1));
			mine.add(account);
		}
		account.put("bankcode", code);
		account.put("cashaccount", r.p("cashaccount"));
		account.put("realname", r.p("realname"));
		account.put("openid", r.p("openid"));
		return Backend.fail("true", added ? "添加成功" : "修改成功");
	}

	/** My payment info: the account that withdrawals go to, the pay period and the pay mode. */
	static Object setPayInfo(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请重新登录");
		String code = r.p("bankname");
		if (payType(s, code) == null)
			return Backend.fail("false", "请选择开户行");
		if (!Arrays.asList(PAYTIMES).contains(r.p("paytime")) || !Arrays.asList("0", "1").contains(r.p("paymode")))
			return Backend.fail("false", "请选择结算周期和结算方式");
		if ("pic_wxpay".equals(code) ? r.p("openid").isEmpty() : r.p("cashaccount").isEmpty())
			return Backend.fail("false", "pic_wxpay".equals(code) ? "请先授权绑定微信" : "账号不能为空");
		JSONObject p = profile(s, r.user);
		p.put("bankcode", code);
		for (String k : new String[] { "paytime", "paymode", "mobile", "idcard", "openid", "cashaccount", "realname" })
			p.put(k, r.p(k));
		return Backend.fail("true", "保存成功");
	}

	// ---- messages and vouchers ----

	static Object markMessages(Backend s, Backend.Req r, String key, String value, String done) {
		if (r.user == null)
			return Backend.fail("false", "请重新登录");
		List<String> ids = Arrays.asList(r.p("id").split(","));
		int n = 0;
		for (Object o : mine(s, "mymessages", me(r))) {
			JSONObject m = (JSONObject) o;
			if (ids.contains(m.getString("id")) && "0".equals(m.getString("deleteflag"))) {
				m.put(key, value);
				n++;
			}
		}
		return n == 0 ? Backend.fail("false", "请先勾选消息") : Backend.fail("true", done + " " + n + " 条");
	}

	static Object vouchers(Backend s, Backend.Req r) {
		if (r.user == null || !me(r).equals(r.arg(0)))
			return Backend.fail("false", "请重新登录");
		JSONArray out = new JSONArray();
		LocalDate today = LocalDate.now();
		for (Object o : mine(s, "vouchers", me(r))) {
			JSONObject v = (JSONObject) ((JSONObject) o).clone();
			long days = ChronoUnit.DAYS.between(today, LocalDate.parse(v.getString("effenddate")));
			if (days < 0 && "未使用".equals(v.getString("vstatus")))
				v.put("vstatus", "已过期");
			v.put("edays", String.valueOf(Math.max(0, days)));
			out.add(v);
		}
		JSONObject res = Backend.ok("true");
		res.put("info", out);
		return res;
	}

	// ---- withdrawal, bonus, top-up ----

	static Object postCash(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请重新登录");
		JSONObject p = profile(s, r.user), type = payType(s, p.getString("bankcode"));
		double cash, free;
		try {
			cash = Double.parseDouble(r.p("cash"));
			free = Double.parseDouble(r.p("free"));
		} catch (NumberFormatException e) {
			return Backend.fail("false", "提现金额不正确");
		}
		if (type == null)
			return Backend.fail("false", "请先绑定收款账户");
		double amount = cash + free;
		if (cash <= 0 || amount > balance(r.user) + 0.001)
			return Backend.fail("false", "提现金额超过余额");
		if (Math.abs(fee(type, Math.round(amount)) - free) > 0.001)
			return Backend.fail("false", "手续费不符");
		r.user.put("balance", money(balance(r.user) - amount));
		JSONObject w = new JSONObject(true);
		w.put("id", String.valueOf(s.store.getJSONObject("withdrawals").values().stream().mapToInt(l -> ((JSONArray) l).size()).sum() + 1));
		w.put("cash", money(cash));
		w.put("free", money(free));
		w.put("bankcode", p.getString("bankcode"));
		w.put("cashaccount", p.getString("cashaccount"));
		w.put("datetime", now());
		w.put("status", "待处理");
		mine(s, "withdrawals", me(r)).add(w);
		record(s, me(r), "4", "提现", "提现到 " + type.getString("text") + "，手续费 " + money(free) + " 元", -amount, "");
		return Backend.fail("true", "提现申请已提交，预计24小时到账");
	}

	static Object requestCash(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请重新登录");
		JSONObject bonus = null;
		for (Object o : mine(s, "bonuses", me(r)))
			if (((JSONObject) o).getString("id").equals(r.p("key")))
				bonus = (JSONObject) o;
		JSONObject res;
		if (bonus == null || "true".equals(bonus.getString("cashstatus"))) {
			res = Backend.fail("false", bonus == null ? "奖金记录不存在" : "已申请过提现");
			res.put("statusnum", "1");
		} else if (payType(s, profile(s, r.user).getString("bankcode")) == null) {
			res = Backend.fail("false", "未绑定支付信息");
			res.put("statusnum", "2");
		} else {
			bonus.put("cashstatus", "true");
			bonus.put("requsetdate", LocalDate.now().toString());
			bonus.put("approvestatus", "等待批准");
			res = Backend.fail("true", "提现申请已提交");
		}
		return res;
	}

	/** The top-up promotion running in my city, if any. */
	static JSONObject promotion(Backend s, JSONObject user) {
		for (Object o : s.list("promotions")) {
			JSONObject p = (JSONObject) o;
			if (Arrays.asList(p.getString("citylist").split(",")).contains(user.getString("city"))
					&& !LocalDate.parse(p.getString("enddate")).isBefore(LocalDate.now()))
				return p;
		}
		return null;
	}

	static Object salesAction(Backend s, Backend.Req r) {
		JSONObject user = s.find("users", "usercode", r.arg(0));
		if (user == null)
			return Backend.fail("0", "用户不存在");
		JSONObject p = promotion(s, user), res = Backend.ok("1");
		res.put("ID", p == null ? "0" : p.getString("ID"));
		res.put("doing", p == null ? "No" : "Yes");
		res.put("citylist", p == null ? "" : p.getString("citylist"));
		res.put("noteurl", p == null ? "" : "/promotion?id=" + p.getString("ID"));
		res.put("minmoney", p == null ? "0" : p.getString("minmoney"));
		return res;
	}

	/** A top-up: stored unpaid with the order string that Alipay signs; only Alipay's notice would pay it. */
	static Object recharge(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请重新登录");
		double money;
		try {
			money = Double.parseDouble(r.p("money"));
		} catch (NumberFormatException e) {
			return Backend.fail("false", "充值金额不正确");
		}
		if (money <= 0 || money > 1000000)
			return Backend.fail("false", "充值金额不正确");
		JSONObject p = promotion(s, r.user);
		boolean join = "1".equals(r.p("goin")) && !"0".equals(r.p("ID"));
		if (join && (p == null || !p.getString("ID").equals(r.p("ID"))))
			return Backend.fail("false", "活动已结束");
		if (join && money < p.getDoubleValue("minmoney"))
			return Backend.fail("false", "充值金额小于活动最低金额 " + p.getString("minmoney") + " 元");
		JSONArray mine = mine(s, "recharges", me(r));
		JSONObject rec = new JSONObject(true);
		rec.put("no", "R" + me(r) + (mine.size() + 1));
		rec.put("money", money(money));
		rec.put("ID", join ? p.getString("ID") : "0");
		rec.put("goin", join ? "1" : "0");
		rec.put("status", "未支付");
		rec.put("datetime", now());
		mine.add(rec);
		JSONObject res = Backend.fail("true", "ok");
		res.put("sign", "out_trade_no=\"" + rec.getString("no") + "\"&subject=\"在线充值\"&total_fee=\"" + rec.getString("money") + "\"");
		return res;
	}

	// ---- the master's supplementary profile ----

	static Object masterInfo(Backend s, Backend.Req r) {
		JSONObject info = r.user == null ? null : s.store.getJSONObject("masterinfos").getJSONObject(me(r));
		if (info == null)
			return Backend.fail("false", "没有补充资料");
		JSONObject dicts = s.store.getJSONObject("masterdicts"), res = Backend.ok("true");
		res.put("info", info);
		JSONArray banks = new JSONArray();
		for (Object o : s.list("paytypes")) {
			JSONObject t = new JSONObject(true);
			t.put("text", ((JSONObject) o).getString("text"));
			t.put("value", ((JSONObject) o).getString("value"));
			banks.add(t);
		}
		res.put("paytype", banks);
		for (String k : new String[] { "toolslist", "paytime", "howknow" })
			res.put(k, dicts.getJSONArray(k));
		return res;
	}

	static Object updateMasterInfo(Backend s, Backend.Req r) {
		JSONObject info = r.user == null ? null : s.store.getJSONObject("masterinfos").getJSONObject(me(r));
		if (info == null || !info.getString("id").equals(r.p("id")))
			return Backend.fail("false", "没有补充资料");
		JSONObject dicts = s.store.getJSONObject("masterdicts");
		if (payType(s, r.p("creditno")) == null || !inDict(dicts, "paytime", r.p("paytime")) || !inDict(dicts, "toolslist", r.p("tools")))
			return Backend.fail("false", "请选择开户行、结算周期和工具");
		for (String v : r.p("howknow").split(","))
			if (!inDict(dicts, "howknow", v))
				return Backend.fail("false", "请选择了解渠道");
		if (!r.p("emerphone").matches("1\\d{10}"))
			return Backend.fail("false", "紧急联系电话不正确");
		// the screen reads emrtphone / idcart / ifgroup ("true"/"false") and sends emerphone / idcard / isgroup ("1"/"0")
		info.put("emrtphone", r.p("emerphone"));
		info.put("idcart", r.p("idcard"));
		info.put("ifgroup", "1".equals(r.p("isgroup")) ? "true" : "false");
		for (String k : new String[] { "paytime", "image", "howknow", "creditcart", "creditno", "creditname", "tools" })
			info.put(k, r.p(k));
		return Backend.fail("true", "资料已保存");
	}

	// ---- complaints ----

	static Object editComplaint(Backend s, Backend.Req r) {
		if (r.user == null || !me(r).equals(r.p("usercode")))
			return Backend.fail("0", "请重新登录");
		if (r.p("title").trim().isEmpty())
			return Backend.fail("0", "请填写标题");
		int len = r.p("content").trim().length();
		if (len < 7 || len > 400)
			return Backend.fail("0", "内容应为7到400个字");
		JSONObject c = new JSONObject(true);
		c.put("code", "TS" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (mine(s, "complaints", me(r)).size() + 1));
		c.put("type", r.p("partnumber").isEmpty() ? "建议" : "产品投诉");
		c.put("title", r.p("title").trim());
		c.put("content", r.p("content").trim());
		c.put("datetime", now());
		c.put("status", "未处理");
		c.put("replycontent", null);
		c.put("replydate", "");
		c.put("partnumber", r.p("partnumber"));
		mine(s, "complaints", me(r)).add(c);
		return Backend.fail("1", "提交成功，我们会尽快处理");
	}

	// ---- helpers ----

	static String me(Backend.Req r) {
		return r.user.getString("usercode");
	}

	/** My records under a per-user key of the store (created empty when I have none). */
	static JSONArray mine(Backend s, String key, String usercode) {
		JSONObject all = s.store.getJSONObject(key);
		if (all == null) {
			all = new JSONObject(true);
			s.store.put(key, all);
		}
		JSONArray a = all.getJSONArray(usercode);
		if (a == null) {
			a = new JSONArray();
			all.put(usercode, a);
		}
		return a;
	}

	static JSONObject profile(Backend s, JSONObject user) {
		JSONObject all = s.store.getJSONObject("meprofiles"), p = all.getJSONObject(user.getString("usercode"));
		if (p == null) {
			p = new JSONObject(true);
			for (String k : new String[] { "job", "organizename", "addr", "idcard", "realname", "bankcode", "cashaccount", "openid" })
				p.put(k, "");
			p.put("cebalance", "0");
			p.put("paytime", "byMonth");
			p.put("paymode", "1");
			all.put(user.getString("usercode"), p);
		}
		return p;
	}

	static String mobile(JSONObject profile, JSONObject user) {
		String m = profile.getString("mobile");
		return m == null || m.isEmpty() ? user.getString("mobile") : m;
	}

	static JSONObject payType(Backend s, String value) {
		return value == null || value.isEmpty() ? null : s.find("paytypes", "value", value);
	}

	static boolean inDict(JSONObject dicts, String key, String value) {
		for (Object o : dicts.getJSONArray(key))
			if (((JSONObject) o).getString("value").equals(value))
				return true;
		return false;
	}

	/** The fee of a withdrawal: the rate of the account type, at least its minimum. */
	static double fee(JSONObject type, double amount) {
		return Math.max(type.getDoubleValue("feemin"), Math.round(amount * type.getDoubleValue("feerate") * 100) / 100.0);
	}

	static double balance(JSONObject user) {
		return Double.parseDouble(user.getString("balance"));
	}

	static void record(Backend s, String usercode, String status, String name, String remark, double money, String order) {
		JSONObject rec = new JSONObject(true);
		rec.put("status", status);
		rec.put("statusname", name);
		rec.put("remark", remark);
		rec.put("money", money(money));
		rec.put("order", order);
		rec.put("datetime", now());
		mine(s, "balancerecords", usercode).add(rec);
	}

	static List<JSONObject> newest(JSONArray rows, String dateKey) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : rows)
			out.add((JSONObject) o);
		out.sort(Comparator.comparing((JSONObject o) -> o.getString(dateKey)).reversed());
		return out;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
