// Stand-in backend, part of stubs/server (see Backend): delivery-install orders, measuring orders and price differences.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Registers the handlers a Backend uses for delivery-install orders, measuring orders, install
 * teams with their reported positions, and price-difference orders. Each handler looks records up
 * in the Backend's in-memory lists, filters them by the requesting user's role through visible and
 * mine, and builds a JSON reply. Some handlers also change those records in place, such as status,
 * process times, the rating and its verification code, balance and paystatus. Before registering
 * anything, register writes the seed's attachments and generated placeholder files under
 * target/uploads.
 */
class InstallRoutes {
	static final String[] PROCESS = { "待开始", "进行中", "已完工", "已评价" };
	static final String[] SCORES = { "scorestandard", "scoreintime", "scoreclean", "scorequality", "scoremanner" };

	static void register(Backend b) {
		writeAttachments(b);
		// delivery-install orders
		b.on("get:sendinstalllist", InstallRoutes::sendInstallList);
		b.on("get:sendinstallinfo", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.arg(0));
			if (o == null) // the entrust list reads an entrust's evaluation here
				return EntrustRoutes.installInfo(s, r);
			return !visible(s, r.user, o) ? Backend.fail("0", "送装单不存在") : detail(s, o);
		});
		b.on("get:getsendinstallattach", (s, r) -> attachments(s, r.arg(0), "sendinstall"));
		b.on("get:diffpricegetsendinstallattach", (s, r) -> attachments(s, r.arg(0), "diffprice"));
		b.on("get:getorderlist", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.arg(0));
			if (o == null)
				return Backend.fail("false", "送装单不存在");
			JSONArray info = new JSONArray();
			for (Object g : goods(o)) {
				JSONObject item = (JSONObject) g, row = new JSONObject(true);
				row.put("text", item.getString("TypeName") + " " + item.getString("ParamName") + " ×" + item.getString("Num"));
				row.put("BrandName", item.getString("BrandName"));
				row.put("ParaName", item.getString("ParamName"));
				row.put("TypeName", item.getString("TypeName"));
				row.put("value", item.getString("pn"));
				row.put("SendInstallNo", o.getString("No"));
				info.add(row);
			}
			JSONObject res = Backend.ok("true");
			res.put("info", info);
			return res;
		});
		b.on("post:installcall", InstallRoutes::installCall);
		b.on("get:newinstallvafity", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.arg(2));
			String refused = evaluable(r, o);
			if (refused != null)
				return Backend.fail("0", refused);
			if (!r.arg(1).equals(o.getString("linktel")))
				return Backend.fail("0", "客户电话不符");
			o.put("vcode", String.format("%06d", new Random().nextInt(1000000)));
			return Backend.fail("1", "验证码已发送至客户手机" + o.getString("linktel"));
		});
		b.on("post:newinstallover", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.p("id"));
			String refused = evaluable(r, o);
			if (refused != null)
				return Backend.fail("0", refused);
			if (o.getString("vcode") == null || !o.getString("vcode").equals(r.p("vafity")))
				return Backend.fail("0", "验证码错误");
			JSONObject apprise = new JSONObject(true);
			int sum = 0;
			for (String k : SCORES) {
				int v = Integer.parseInt(r.p(k));
				apprise.put(k, v);
				sum += v;
			}
			apprise.put("content", r.p("content"));
			apprise.put("isreadsf", r.p("isreadsf"));
			apprise.put("isreadqf", r.p("isreadqf"));
			apprise.put("date", now());
			o.put("apprise", apprise);
			o.put("score", String.valueOf(Math.round(sum / (float) SCORES.length)));
			o.remove("vcode");
			return Backend.fail("1", "评价已提交");
		});
		// the delivery agreement and the installation terms that the customer reads before rating
		for (Object t : b.list("installterms")) {
			JSONObject page = (JSONObject) t;
			b.on("path:" + page.getString("path"), (s, r) -> "<html><head><meta charset=\"utf-8\"></head><body><h3>" + page.getString("title")
					+ "</h3><p>" + page.getString("content") + "</p></body></html>");
		}
		b.on("get:installimage", (s, r) -> {
			JSONObject o = s.find("sendinstall", "No", r.arg(0));
			if (o == null ? EntrustRoutes.seen(s, r, r.arg(0)) == null : !visible(s, r.user, o))
				return Backend.fail("0", "送装单不存在");
			// the install pictures, and the files uploaded when the order (or entrust) was received
			JSONArray img = new JSONArray();
			if (o != null && o.getJSONArray("images") != null)
				img.addAll(o.getJSONArray("images"));
			img.addAll(s.where("receivingfiles", "sendinstallno", r.arg(0)));
			if (img.isEmpty())
				return Backend.fail("0", "暂无安装图片");
			JSONObject res = Backend.fail("1", "");
			res.put("img", img);
			return res;
		});

		// install teams and positions
		b.on("get:getinstallteamlist", InstallRoutes::teamList);
		b.on("post:postposition", (s, r) -> {
			if (r.user == null)
				return Backend.fail("false", "请先登录");
			if (r.p("pos").isEmpty() || r.p("latitude").isEmpty())
				return Backend.fail("false", "尚未定位成功，请稍后再提交");
			JSONObject pos = new JSONObject(true);
			pos.put("usercode", r.user.getString("usercode"));
			for (String k : new String[] { "pos", "latitude", "lontitude", "remark" })
				pos.put(k, r.p(k));
			pos.put("date", now().substring(0, 10));
			pos.put("time", now().substring(11));
			s.list("positions").add(pos);
			return Backend.fail("true", "位置已上报");
		});

		// price differences
		b.on("get:getpricediff", InstallRoutes::priceDiffList);
		b.on("get:pricediffmenu", (s, r) -> {
			JSONObject d = s.find("pricediffs", "no", r.arg(0));
			if (d == null || !visible(s, r.user, d))
				return Backend.fail("false", "差价单不存在");
			JSONArray menu = new JSONArray();
			menu.add(code("menudetail"));
			if ("true".equals(d.getString("confirmed")) && s.find("sendinstall", "No", d.getString("sendinstallno")) != null)
				menu.add(code("menumaster"));
			JSONObject res = Backend.ok("true");
			res.put("menu", menu);
			return res;
		});
		b.on("get:getpricediffdetails", (s, r) -> {
			JSONObject d = s.find("pricediffs", "no", r.arg(0));
			if (d == null || !visible(s, r.user, d))
				return Backend.fail("false", "差价单不存在");
			JSONObject head = new JSONObject(true);
			for (String k : new String[] { "no", "sendinstallno", "servicename", "linkmen", "linkmentel", "addr", "paytime", "date", "remark" })
				head.put(k, d.getString(k));
			JSONObject dealer = s.find("users", "usercode", d.getString("dealer"));
			head.put("dealer", dealer == null ? d.getString("dealer") : dealer.getString("username"));
			head.put("status", d.getString("confirmed"));
			head.put("paystaus", d.getString("paystatus"));
			head.put("paymoney", money(diffTotal(d)));
			JSONObject res = Backend.ok("true");
			res.put("head", head);
			res.put("rows", d.getJSONArray("rows"));
			return res;
		});
		b.on("get:getpricediffmasterdetails", (s, r) -> {
			JSONObject d = s.find("pricediffs", "no", r.arg(0));
			JSONObject o = d == null ? null : s.find("sendinstall", "No", d.getString("sendinstallno"));
			return o == null || !visible(s, r.user, d) ? Backend.fail("0", "差价单没有作业详情") : detail(s, o);
		});
		// payments of price-difference orders: OrderRoutes hands on the numbers that aren't its orders
		// measuring orders
		b.on("get:getsize", (s, r) -> {
			if (r.user == null)
				return Backend.fail("0", "请先登录");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : mine(s, r.user, "measures")) {
				JSONObject row = new JSONObject(true);
				row.put("MeasureNO", m.getString("id"));
				row.put("IsRead", m.getString("isread"));
				row.put("IsReadDesc", readDesc(m));
				row.put("MeasureStatus", m.getString("status"));
				row.put("MeasureStatusDesc", measureDesc(m));
				row.put("ServiceName", m.getString("servicename"));
				row.put("SendInstallComputeDate", m.getString("date"));
				row.put("InstallTeamNo", m.getString("team"));
				rows.add(row);
			}
			JSONObject res = Backend.page(rows, r.intArg(1, 1), r.intArg(2, 20));
			res.put("status", "1");
			return res;
		});
		b.on("get:getsizeinfo", (s, r) -> {
			JSONObject m = s.find("measures", "id", r.arg(0));
			if (m == null || !visible(s, r.user, m))
				return Backend.fail("0", "量尺单不存在");
			JSONObject info = new JSONObject(true);
			info.put("No", m.getString("id"));
			for (String k : new String[] { "client", "date", "addtime", "phone", "addr", "servicename", "measuretime", "money", "paydate" })
				info.put(k, m.getString(k));
			info.put("measurestatus", m.getString("status"));
			info.put("measurestatusdesc", measureDesc(m));
			info.put("isred", "1".equals(m.getString("isread")) ? "1" : "0");
			info.put("isreddesc", readDesc(m));
			info.put("paystatue", "1".equals(m.getString("paystatus")) ? "已支付" : "未支付");
			JSONObject res = Backend.ok("1");
			res.put("info", info);
			return res;
		});
		b.on("post:measureisread", (s, r) -> {
			JSONObject m = s.find("measures", "id", r.p("key"));
			if (m == null || r.user == null || !r.user.getString("usercode").equals(m.getString("team")))
				return Backend.fail("false", "量尺单不存在");
			if (!"0".equals(m.getString("isread")))
				return Backend.fail("false", "该量尺单已处理");
			boolean accept = "1".equals(r.p("ifok"));
			m.put("isread", accept ? "1" : "2");
			if (!accept)
				m.put("team", "");
			return Backend.fail("true", accept ? "已接单" : "已拒单");
		});
		b.on("post:measurecall", (s, r) -> {
			JSONObject m = s.find("measures", "id", r.p("key"));
			if (m == null || r.user == null || !r.user.getString("usercode").equals(m.getString("team")))
				return Backend.fail("false", "量尺单不存在");
			if (!"1".equals(m.getString("isread")))
				return Backend.fail("false", "当前订单未确认,请确认再预约");
			if ("1".equals(r.p("doing"))) {
				m.put("calltime", now());
				return Backend.fail("true", "已记录呼叫客户");
			}
			if (!"0".equals(m.getString("status")))
				return Backend.fail("false", "该量尺单已预约");
			m.put("status", "1");
			m.put("addtime", now());
			return Backend.fail("true", "预约成功");
		});
	}

	static Object payDiff(Backend s, Backend.Req r) {
		JSONObject d = s.find("pricediffs", "no", r.p("no"));
		if (r.user == null || !r.user.getString("usercode").equals(d.getString("dealer")))
			return Backend.fail("false", "只有下单门店可以支付");
		if ("1".equals(d.getString("paystatus")))
			return Backend.fail("false", "差价单已支付");
		if (!"true".equals(d.getString("confirmed")))
			return Backend.fail("false", "差价单未确认");
		double amount = diffTotal(d), balance = Double.parseDouble(r.user.getString("balance"));
		if (balance < amount)
			return Backend.fail("false", "余额不足，当前余额￥" + money(balance));
		r.user.put("balance", money(balance - amount));
		d.put("paystatus", "1");
		d.put("paytime", now());
		return Backend.fail("true", "支付成功");
	}

	static Object signDiff(Backend s, Backend.Req r) {
		JSONObject d = s.find("pricediffs", "no", r.arg(1));
		if (d == null)
			return Backend.fail("false", "订单不存在");
		if ("1".equals(d.getString("paystatus")))
			return Backend.fail("false", "差价单已支付");
		JSONObject res = Backend.ok("true");
		res.put("sign", "out_trade_no=\"" + d.getString("no") + "\"&subject=\"差价单" + d.getString("no") + "\"&total_fee=\"" + money(diffTotal(d)) + "\"");
		return res;
	}

	// ---- delivery-install orders ----

	static Object sendInstallList(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		String state = r.arg(3), person = r.arg(4), city = r.arg(5), shop = r.arg(6), no = r.arg(7);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mine(s, r.user, "sendinstall")) {
			int st = installStatus(o);
			if ("已评".equals(state) && st != 3 || "未评".equals(state) && st == 3 || !has(o.getString("linkman"), person)
					|| !has(name(s, o.getString("citymaster")), city) || !has(name(s, o.getString("dealer")), shop)
					|| !has(o.getString("No"), no) || !inDates(o.getString("date"), r.arg(8), r.arg(9)))
				continue;
			JSONObject row = new JSONObject(true);
			row.put("OrderNo", o.getString("orderno"));
			row.put("SendInstallNo", o.getString("No"));
			row.put("Type", 0);
			row.put("typename", text(o, "typename", "送装"));
			row.put("partner", text(o, "partner", "0"));
			row.put("process", PROCESS[st]);
			row.put("SendInstallStatus", st);
			row.put("qctype", text(o, "qctype", "qc1"));
			row.put("date", o.getString("time"));
			row.put("installteamno", text(o, "team", "0"));
			rows.add(row);
		}
		JSONObject page = Backend.page(rows, r.intArg(1, 1), r.intArg(2, 20));
		JSONObject res = Backend.ok("true");
		res.put("totalCount", page.get("totalcount"));
		res.put("sendInstall", page.get("list"));
		return res;
	}

	/** 0 not begun, 1 in progress, 2 finished, 3 finished and rated by the customer. */
	static int installStatus(JSONObject o) {
		int st = "1".equals(o.getString("status")) ? 1 : "2".equals(o.getString("status")) ? 2 : 0;
		return st == 2 && o.get("apprise") != null ? 3 : st;
	}

	static JSONObject detail(Backend s, JSONObject o) {
		JSONObject d = new JSONObject(true);
		d.put("No", o.getString("No"));
		d.put("OrderNo", o.getString("orderno"));
		d.put("OrderId", o.getString("orderno"));
		d.put("Status", String.valueOf(installStatus(o)));
		d.put("qcchanged", text(o, "qcchanged", "1"));
		d.put("IsBatches", o.getBooleanValue("isbatches"));
		d.put("LinkMan", text(o, "linkman", ""));
		d.put("LinkAddress", o.getString("addr"));
		d.put("LinkTel", text(o, "linktel", ""));
		d.put("ProductSource", text(o, "productsource", ""));
		d.put("ReceiveName", text(o, "receivename", ""));
		d.put("ReceiveMan", text(o, "receiveman", ""));
		d.put("ReceiveTel", text(o, "receivetel", ""));
		JSONObject team = s.find("installteams", "teamno", o.getString("team"));
		if (team != null) {
			d.put("TeamName", team.getString("teamname"));
			d.put("TeamMan", team.getString("linkman"));
			d.put("TeamTel", team.getString("linkmanphone"));
		}
		d.put("PickupMan", text(o, "pickupman", ""));
		d.put("PickupAddress", text(o, "pickupaddress", ""));
		d.put("PickupTel", text(o, "pickuptel", ""));

		JSONObject pay = new JSONObject(true);
		pay.put("PayPass", text(o, "paypass", "余额支付"));
		pay.put("MasterOutAccPayStatus", text(o, "paystatus", "0"));
		pay.put("DaiShouPayStatus", text(o, "daishoupaystatus", "0"));
		pay.put("Accessory", text(o, "accessory", "0.00"));
		pay.put("MasterOutAcc", text(o, "masteroutacc", "0.00"));
		pay.put("TotalMoney", text(o, "amount", "0.00"));
		pay.put("SumDaiShou", text(o, "daishou", "0.00"));

		JSONObject process = new JSONObject(true);
		JSONObject p = o.getJSONObject("process");
		for (String k : new String[] { "IsRead", "IsCall", "IsStart", "IsFinish", "IsUpLoadImg", "Content", "UpReceiving" })
			process.put(k, p == null || p.getString(k) == null ? "" : p.getString(k));
		process.put("Score", text(o, "score", "0"));

		JSONObject res = Backend.ok("1");
		res.put("sendInstall", d);
		res.put("WorkList", text(o, "work", ""));
		res.put("workervalue", pay);
		res.put("process", process);
		res.put("details", goods(o));
		res.put("apprise", o.get("apprise") == null ? new JSONObject() : o.getJSONObject("apprise"));
		res.put("apprise2", ReceivingRoutes.apprise2(s, o.getString("No")));
		return res;
	}

	static Object installCall(Backend s, Backend.Req r) {
		JSONObject o = s.find("sendinstall", "No", r.p("key"));
		if (o == null || r.user == null || !r.user.getString("usercode").equals(o.getString("team")))
			return Backend.fail("false", "只有承接的安装队可以操作该送装单");
		JSONObject p = o.getJSONObject("process");
		if (p == null) {
			p = new JSONObject(true);
			o.put("process", p);
		}
		switch (r.p("actionid")) {
		case "14":
			p.put("IsCall", now());
			return Backend.fail("true", "已记录呼叫客户");
		case "15":
			if ("2".equals(o.getString("status")))
				return Backend.fail("false", "该单已完工");
			p.put("IsStart", now());
			o.put("status", "1");
			return Backend.fail("true", "上门时间已提交");
		case "16":
			if (p.getString("IsStart") == null || p.getString("IsStart").isEmpty())
				return Backend.fail("false", "请先提交上门时间");
			if ("2".equals(o.getString("status")))
				return Backend.fail("false", "该单已完工");
			p.put("IsFinish", now());
			o.put("status", "2");
			return Backend.fail("true", "完工时间已提交");
		default:
			return Backend.fail("false", "未知操作");
		}
	}

	/** Why the order can't be rated now by this user, or null. */
	static String evaluable(Backend.Req r, JSONObject o) {
		if (o == null || r.user == null || !r.user.getString("usercode").equals(o.getString("team")))
			return "送装单不存在";
		if (!"2".equals(o.getString("status")))
			return "该单尚未完工";
		return o.get("apprise") != null ? "该单已评价" : null;
	}

	static JSONArray goods(JSONObject o) {
		JSONArray g = o.getJSONArray("goods");
		return g == null ? new JSONArray() : g;
	}

	static Object attachments(Backend s, String owner, String kind) {
		JSONArray details = new JSONArray();
		for (JSONObject a : s.where("attachments", "owner", owner))
			if (kind.equals(a.getString("kind"))) {
				JSONObject w = new JSONObject(true);
				for (String k : new String[] { "AttachName", "AttachPath", "AttachSuffix", "AttachSize" })
					w.put(k, a.getString(k));
				details.add(w);
			}
		JSONObject res = Backend.ok("true");
		res.put("details", details);
		return res;
	}

	/** The stored attachments and pictures are served as uploads (Backend serves target/uploads under /uploads/). */
	static void writeAttachments(Backend b) {
		try {
			File dir = new File("target/uploads");
			dir.mkdirs();
			for (Object o : b.list("attachments")) {
				JSONObject a = (JSONObject) o;
				File f = new File(dir, a.getString("AttachPath").substring("/uploads/".length()));
				if (!f.exists())
					Files.write(f.toPath(), a.getString("text").getBytes(StandardCharsets.UTF_8));
			}
			// every other file that the seed names (products, scenes, types, install and receiving pictures, video
			// files): a plain picture of one colour each, and for a video a file that only begins like one
			List<String> paths = new ArrayList<String>();
			uploads(b.store, paths);
			for (String path : paths) {
				File f = new File(dir, path.substring("/uploads/".length()));
				if (f.exists())
					continue;
				if (path.endsWith(".mp4")) {
					Files.write(f.toPath(), new byte[] { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm' });
					continue;
				}
				BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(0x406080 + (path.hashCode() & 0x3F3F3F)));
				g.fillRect(0, 0, 240, 180);
				ImageIO.write(img, "png", f);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Collects the /uploads/ paths named anywhere in a part of the store. */
	static void uploads(Object node, List<String> into) {
		if (node instanceof String && ((String) node).startsWith("/uploads/") && !into.contains(node))
			into.add((String) node);
		else if (node instanceof JSONObject)
			for (Object v : ((JSONObject) node).values())
				uploads(v, into);
		else if (node instanceof JSONArray)
			for (Object v : (JSONArray) node)
				uploads(v, into);
	}

	// ---- teams ----

	static Object teamList(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		String role = r.user.getString("role");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object t : s.list("installteams")) {
			JSONObject team = (JSONObject) t;
			if (!"A".equals(role) && !r.user.getString("usercode").equals(team.getString("citymaster")))
				continue;
			JSONObject row = new JSONObject(true);
			for (String k : new String[] { "teamno", "linkman", "teamname", "linkmanphone", "address", "pos" })
				row.put(k, team.getString(k));
			JSONArray users = new JSONArray();
			for (Object m : team.getJSONArray("members")) {
				JSONObject member = (JSONObject) m, u = new JSONObject(true);
				u.put("code", member.getString("code"));
				u.put("name", member.getString("name"));
				JSONObject at = lastPosition(s, member.getString("code"));
				u.put("x", at == null ? "" : at.getString("lontitude"));
				u.put("y", at == null ? "" : at.getString("latitude"));
				u.put("addr", at == null ? "" : at.getString("pos"));
				u.put("date", at == null ? "" : at.getString("date"));
				u.put("time", at == null ? "" : at.getString("time"));
				users.add(u);
			}
			row.put("teamusers", users);
			rows.add(row);
		}
		return Backend.page(rows, r.intArg(0, 1), r.intArg(1, 20));
	}

	static JSONObject lastPosition(Backend s, String usercode) {
		List<JSONObject> at = s.where("positions", "usercode", usercode);
		return at.isEmpty() ? null : at.get(at.size() - 1);
	}

	// ---- price differences ----

	static Object priceDiffList(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", "请先登录");
		String state = r.arg(3), person = r.arg(4), shop = r.arg(5), no = r.arg(6);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : mine(s, r.user, "pricediffs")) {
			boolean confirmed = "true".equals(d.getString("confirmed"));
			if ("已确认".equals(state) && !confirmed || "未确认".equals(state) && confirmed || !has(d.getString("linkmen"), person)
					|| !has(name(s, d.getString("dealer")), shop) || !has(d.getString("no"), no) || !inDates(d.getString("date"), r.arg(7), r.arg(8)))
				continue;
			JSONObject row = new JSONObject(true);
			row.put("no", d.getString("no"));
			row.put("sendinstallno", d.getString("sendinstallno"));
			row.put("paystatus", d.getString("paystatus"));
			row.put("paymoney", money(diffTotal(d)));
			row.put("status", confirmed ? "已确认" : "未确认");
			row.put("date", d.getString("date"));
			rows.add(row);
		}
		return Backend.page(rows, r.intArg(1, 1), r.intArg(2, 20));
	}

	static double diffTotal(JSONObject d) {
		double sum = 0;
		for (Object o : d.getJSONArray("rows")) {
			JSONObject row = (JSONObject) o;
			sum += Double.parseDouble(row.getString("money")) * Integer.parseInt(row.getString("num"));
		}
		return sum;
	}

	// ---- measuring orders ----

	static String readDesc(JSONObject m) {
		return "1".equals(m.getString("isread")) ? "已接" : "2".equals(m.getString("isread")) ? "已拒" : "未接";
	}

	static String measureDesc(JSONObject m) {
		return "1".equals(m.getString("status")) ? "已预约" : "2".equals(m.getString("status")) ? "已量尺" : "待预约";
	}

	// ---- shared ----

	/** The records of a list that the user deals with: a shop its own, a team its own, a city operator its city's, the admin all. */
	static List<JSONObject> mine(Backend s, JSONObject user, String list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : s.list(list))
			if (visible(s, user, (JSONObject) o))
				out.add((JSONObject) o);
		return out;
	}

	static boolean visible(Backend s, JSONObject user, JSONObject o) {
		if (user == null)
			return false;
		String me = user.getString("usercode");
		switch (user.getString("role")) {
		case "A":
			return true;
		case "G":
			return me.equals(o.getString("dealer"));
		case "D":
			return me.equals(o.getString("team"));
		case "T":
			return me.equals(o.getString("citymaster"));
		case "J":
			JSONObject team = s.find("installteams", "teamno", o.getString("team"));
			return team != null && team.getJSONArray("members").toJSONString().contains("\"" + me + "\"");
		default:
			return false;
		}
	}

	static String name(Backend s, String usercode) {
		JSONObject u = s.find("users", "usercode", usercode);
		return u == null ? usercode : u.getString("username");
	}

	static boolean has(String value, String part) {
		return part.isEmpty() || value != null && value.contains(part);
	}

	/** Whether a yyyy-MM-dd date lies within the yyyyMMdd bounds given (empty: open). */
	static boolean inDates(String date, String from, String to) {
		String d = date == null ? "" : date.replace("-", "");
		return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
	}

	static String text(JSONObject o, String key, String dflt) {
		String v = o.getString(key);
		return v == null ? dflt : v;
	}

	static JSONObject code(String code) {
		JSONObject c = new JSONObject(true);
		c.put("code", code);
		return c;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
