// Stand-in backend, part of stubs/server (see Backend): receiving and acceptance, scanning in and out, pictures and videos.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class ReceivingRoutes {
	static final String EXPIRED = "用户登录信息已过期，请重新登录";
	static final String[] ITEMS = { "chaixiang", "posunchaixiang", "bujiansunhuai", "biangen", "yanshiok", "guhuasj", "jianyanbz", "lingjianyj", "buhegexiang" };

	static void register(Backend b) {
		b.on("get:yanshoulist", ReceivingRoutes::receivingList);
		b.on("post:resendvalidcodeforreceipt", (s, r) -> {
			if (s.find("sendinstall", "No", r.p("sendinstallno")) == null)
				return Backend.fail("false", "单号不存在");
			JSONObject code = s.find("receiptcodes", "sendinstallno", r.p("sendinstallno"));
			if (code == null) {
				code = new JSONObject(true);
				code.put("sendinstallno", r.p("sendinstallno"));
				s.list("receiptcodes").add(code);
			}
			code.put("validcode", String.format("%06d", new Random().nextInt(1000000)));
			return Backend.fail("true", "验收码已发送至业主手机");
		});
		b.on("post:checkvalidcodeforreceipt", (s, r) -> {
			JSONObject code = s.find("receiptcodes", "sendinstallno", r.p("sendinstallno"));
			if (code == null || !code.getString("validcode").equals(r.p("validcode")))
				return Backend.fail("false", "验收码错误");
			return Backend.fail("true", "验收码正确");
		});
		b.on("post:postreceivingt8t", ReceivingRoutes::postAcceptance);
		b.on("post:createreceivingfile", ReceivingRoutes::receivingFile);
		b.on("path:/upload/addvideo", ReceivingRoutes::upload);
		b.on("post:batchinreceivestorebyfty", (s, r) -> store(s, r, "in", false));
		b.on("post:batchinreceivestorebyftypackage", (s, r) -> store(s, r, "in", true));
		b.on("post:batchinsendstorebyfty", (s, r) -> store(s, r, "out", false));
		b.on("post:batchinsendstorebyftypackage", (s, r) -> store(s, r, "out", true));
		b.on("get:myvideolistnew2", ReceivingRoutes::videoGroups);
		b.on("get:getmasterorderlist", ReceivingRoutes::masterOrders);
		b.on("post:createvideogroup", ReceivingRoutes::createGroup);
		b.on("get:videogroupfilelistandroid", (s, r) -> {
			List<JSONObject> files = s.where("videofiles", "vid", r.arg(0));
			files.sort((x, y) -> Integer.compare(x.getIntValue("seq"), y.getIntValue("seq")));
			JSONObject res = Backend.ok("true");
			res.put("info", files);
			return res;
		});
		b.on("post:addvideo", ReceivingRoutes::addFile);
		b.on("post:videofaceimage", (s, r) -> {
			JSONObject file = s.find("videofiles", "id", r.p("key"));
			JSONObject group = s.find("videogroups", "id", r.p("vid"));
			if (file == null || group == null || !file.getString("vid").equals(group.getString("id")))
				return Backend.fail("false", "文件不在该分组");
			group.put("image", file.getString("image"));
			return Backend.fail("true", "已设为封面");
		});
		b.on("post:deletevideogroupfile", (s, r) -> {
			JSONObject file = s.find("videofiles", "id", r.p("key"));
			if (file == null)
				return Backend.fail("false", "文件不存在");
			s.list("videofiles").remove(file);
			return Backend.fail("true", "删除成功");
		});
	}

	/** The acceptance form (apprise2) of an install order, as its detail shows it: empty signimg until submitted. */
	static JSONObject apprise2(Backend s, String sendinstallno) {
		JSONObject a = s.find("acceptances", "sendinstallno", sendinstallno);
		if (a != null)
			return a;
		a = new JSONObject(true);
		a.put("signimg", "");
		for (String k : ITEMS)
			a.put(k, "");
		for (String k : new String[] { "apprisermk", "buhegermk", "biangenremark", "sunhuaiqty" })
			a.put(k, "");
		a.put("apprise", 0);
		return a;
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** Filter args from index `from`: status-person-cityOpert-buniness-No-start-end (dates yyyyMMdd). */
	static boolean matches(Backend.Req r, int from, String status, String person, String city, String business, String no, String date) {
		String st = r.arg(from);
		if (!st.isEmpty() && !"全部".equals(st) && !st.equals(status))
			return false;
		String[] values = { person, city, business, no };
		for (int i = 0; i < 4; i++)
			if (!values[i].contains(r.arg(from + 1 + i)))
				return false;
		String d = date.replace("-", "");
		String start = r.arg(from + 5), end = r.arg(from + 6);
		return (start.isEmpty() || d.compareTo(start) >= 0) && (end.isEmpty() || d.compareTo(end) <= 0);
	}

	static String name(Backend s, String usercode) {
		JSONObject u = s.find("users", "usercode", usercode);
		return u == null ? usercode : u.getString("username");
	}

	static Object receivingList(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		String me = r.user.getString("usercode");
		boolean all = "A".equals(r.user.getString("role"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : s.list("receivings")) {
			JSONObject j = (JSONObject) o;
			if (!all && !me.equals(j.getString("team")) && !me.equals(j.getString("dealer")) && !me.equals(j.getString("citymaster")))
				continue;
			if (r.args.size() > 3 && !matches(r, 3, j.getString("AuditStatus"), j.getString("UserName"),
					j.getString("citymaster") + name(s, j.getString("citymaster")), j.getString("dealer") + name(s, j.getString("dealer")),
					j.getString("SendInstallNo"), j.getString("CreateDate")))
				continue;
			rows.add(j);
		}
		rows.sort((x, y) -> y.getString("CreateDate").compareTo(x.getString("CreateDate")));
		JSONObject page = Backend.page(rows, r.intArg(1, 1), r.intArg(2, 20));
		JSONObject res = Backend.ok("true");
		res.put("sendInstall", page.get("list"));
		res.put("totalCount", rows.size());
		return res;
	}

	static Object postAcceptance(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		JSONObject order = s.find("sendinstall", "No", r.p("sendinstallno"));
		if (order == null || !r.user.getString("usercode").equals(order.getString("team")))
			return Backend.fail("false", "不是您的安装单");
		if (r.p("signimg").isEmpty())
			return Backend.fail("false", "请先签名");
		JSONObject a = s.find("acceptances", "sendinstallno", r.p("sendinstallno"));
		if (a == null) {
			a = new JSONObject(true);
			a.put("sendinstallno", r.p("sendinstallno"));
			s.list("acceptances").add(a);
		}
		a.put("signimg", r.p("signimg"));
		for (String k : ITEMS)
			a.put(k, String.valueOf("1".equals(r.p(k))));
		a.put("sunhuaiqty", r.p("sunhuaiqty"));
		a.put("apprise", Integer.parseInt(r.p("apprise")));
		for (String k : new String[] { "apprisermk", "buhegermk", "biangenremark" })
			a.put(k, r.p(k));
		a.put("date", today());
		order.put("qcchanged", "0"); // the order's detail now opens the form to be read
		return Backend.fail("true", "验收单已提交");
	}

	/** Multipart upload of a group file (key=group, isvideo, path=file) or a receipt picture (sendinstallno, fpath, discription=file). */
	static Object upload(Backend s, Backend.Req r) throws Exception {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		String field = r.files.containsKey("path") ? "path" : "discription";
		byte[] data = r.files.get(field);
		if (data == null || data.length == 0)
			return Backend.fail("false", "没有收到文件");
		String path = s.saveUpload(r.fileNames.get(field), data);
		JSONObject info = new JSONObject(true);
		info.put("path", path);
		info.put("key", "VF" + (s.list("videofiles").size() + s.list("receivingfiles").size() + 1) + Long.toString(System.nanoTime() % 100000));
		info.put("seq", String.valueOf(s.where("videofiles", "vid", r.p("key")).size() + 1));
		JSONObject res = Backend.ok("true");
		res.put("success", "true");
		res.put("info", new JSONArray(java.util.Collections.singletonList(info)));
		return res;
	}

	static Object receivingFile(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		JSONObject order = s.find("sendinstall", "No", r.p("sendinstallno"));
		if (order == null)
			return Backend.fail("false", "单号不存在");
		if (!r.p("path").startsWith("/uploads/"))
			return Backend.fail("false", "请先上传验收单");
		JSONObject rec = s.find("receivings", "SendInstallNo", r.p("sendinstallno"));
		if (rec == null) {
			rec = new JSONObject(true);
			rec.put("SendInstallNo", order.getString("No"));
			rec.put("SendInstallComputeDate", order.getString("time"));
			s.list("receivings").add(rec);
		}
		rec.put("UserName", r.user.getString("username"));
		rec.put("CreateDate", today());
		rec.put("AuditStatus", "未审");
		rec.put("AuditName", "");
		rec.put("AuditDate", "");
		rec.put("Receivingfile", r.p("path"));
		rec.put("ordertype", r.p("ordertype"));
		rec.put("team", order.getString("team"));
		rec.put("dealer", order.getString("dealer"));
		rec.put("citymaster", order.getString("citymaster"));
		JSONObject file = new JSONObject(true);
		file.put("sendinstallno", order.getString("No"));
		file.put("filepath", r.p("path"));
		file.put("title", "验收单");
		file.put("createdate", today());
		file.put("username", r.user.getString("username"));
		file.put("fpath", "Receiving");
		s.list("receivingfiles").add(file);
		return Backend.fail("true", "验收单上传成功");
	}

	/** Batch in or out of store; out needs the goods in store with enough quantity, else nothing is stored. */
	static Object store(Backend s, Backend.Req r, String type, boolean pack) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		JSONArray list = JSON.parseArray(r.p("list"));
		if (list == null || list.isEmpty())
			return Backend.fail("false", "没有扫码数据");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : list) {
			JSONObject item = (JSONObject) o;
			JSONObject rec = new JSONObject(true);
			rec.put("type", type);
			rec.put("pack", pack);
			rec.put("user", r.user.getString("usercode"));
			rec.put("goods", pack ? item.getString("No") + "-" + item.getString("QS") + "-" + item.getString("SCTN")
					: item.getString("No") + "/" + item.getString("Row") + "/" + item.getString("PN"));
			rec.put("Num", item.getIntValue("Num"));
			rec.put("date", today());
			if ("out".equals(type) && stock(s, rec.getString("goods")) < rec.getIntValue("Num"))
				return Backend.fail("false", "未入仓或数量不足：" + rec.getString("goods"));
			rows.add(rec);
		}
		s.list("storerecords").addAll(rows);
		return Backend.fail("true", ("in".equals(type) ? "入仓" : "出仓") + "成功，共" + rows.size() + "条");
	}

	static int stock(Backend s, String goods) {
		int n = 0;
		for (JSONObject rec : s.where("storerecords", "goods", goods))
			n += ("in".equals(rec.getString("type")) ? 1 : -1) * rec.getIntValue("Num");
		return n;
	}

	static Object videoGroups(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		// the user's own groups, and for a shop those made on its orders
		String me = r.user.getString("usercode");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : s.list("videogroups")) {
			JSONObject g = (JSONObject) o, order = s.find("sendinstall", "No", g.getString("sendinstallno"));
			if (order == null)
				order = s.find("entrusts", "no", g.getString("sendinstallno"));
			if (me.equals(g.getString("usercode")) || order != null && me.equals(order.getString("dealer")))
				mine.add(g);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int audited = 0;
		for (JSONObject g : mine) {
			if ("合格".equals(g.getString("auditstatus")))
				audited++;
			if (r.args.size() > 3 && !matches(r, 3, g.getString("auditstatus"), g.getString("createperson") + g.getString("teamname"), "",
					g.getString("brandname") + g.getString("title"), g.getString("sendinstallno"), g.getString("date")))
				continue;
			rows.add(g);
		}
		rows.sort((x, y) -> y.getString("date").compareTo(x.getString("date")));
		JSONObject page = Backend.page(rows, r.intArg(1, 1), r.intArg(2, 20));
		JSONObject res = Backend.ok("true");
		res.put("info", page.get("list"));
		res.put("totalcount", rows.size());
		JSONObject msg = new JSONObject(true);
		msg.put("allqty", String.valueOf(mine.size()));
		msg.put("auditqty", String.valueOf(audited));
		msg.put("bonusqty", String.valueOf(s.where("videofiles", "audit", "1").stream().filter(f -> s.find("videogroups", "id", f.getString("vid")) != null
				&& r.user.getString("usercode").equals(s.find("videogroups", "id", f.getString("vid")).getString("usercode"))).count()));
		res.put("mymsg", msg);
		return res;
	}

	static Object masterOrders(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		JSONArray info = new JSONArray();
		for (JSONObject o : s.where("sendinstall", "team", r.user.getString("usercode"))) {
			JSONObject m = new JSONObject(true);
			m.put("text", o.getString("No") + " " + o.getString("category") + " " + o.getString("addr"));
			m.put("Id", o.getString("No"));
			List<String> brands = new ArrayList<String>(); // of the goods
			for (Object g : InstallRoutes.goods(o)) {
				String brand = ((JSONObject) g).getString("BrandName");
				if (brand != null && !brands.contains(brand))
					brands.add(brand);
			}
			m.put("BrandName", String.join("、", brands));
			m.put("TypeName", o.getString("category"));
			m.put("ParaName", "");
			m.put("date", o.getString("date"));
			m.put("address", o.getString("addr"));
			m.put("WorkName", "安装");
			info.add(m);
		}
		JSONObject res = Backend.ok("true");
		res.put("info", info.toJSONString());
		return res;
	}

	static Object createGroup(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		if (r.p("title").isEmpty() || r.p("brand").isEmpty())
			return Backend.fail("false", "品牌和标题不能为空");
		JSONObject g = new JSONObject(true);
		g.put("id", "VG" + (s.list("videogroups").size() + 1));
		g.put("usercode", r.user.getString("usercode"));
		g.put("title", r.p("title"));
		g.put("descript", r.p("description"));
		g.put("brandname", r.p("brand"));
		g.put("typename", r.p("type"));
		g.put("paramname", r.p("param"));
		g.put("sendinstallno", r.p("key"));
		g.put("issystem", r.p("issystem"));
		g.put("evaluation", r.p("evaluation"));
		g.put("easyinstall", r.p("easyinstall"));
		g.put("easyuse", r.p("easyuse"));
		g.put("repair", r.p("repair"));
		g.put("image", "");
		g.put("filepath", "");
		g.put("date", today());
		g.put("teamname", r.user.getString("username"));
		g.put("createperson", r.user.getString("usercode"));
		g.put("auditstatus", "未审");
		g.put("browser", "0");
		g.put("isvideo", "false");
		s.list("videogroups").add(g);
		return Backend.fail("true", "视频分组已创建");
	}

	/** Registers an uploaded file in its group (vid); the group's first thumbnail becomes its cover. */
	static Object addFile(Backend s, Backend.Req r) {
		if (r.user == null)
			return Backend.fail("false", EXPIRED);
		JSONObject group = s.find("videogroups", "id", r.p("vid"));
		if (group == null || !r.user.getString("usercode").equals(group.getString("usercode")))
			return Backend.fail("false", "视频分组不存在");
		if (!r.p("path").startsWith("/uploads/"))
			return Backend.fail("false", "请先上传文件");
		boolean video = "1".equals(r.p("isvideo"));
		JSONObject f = new JSONObject(true);
		f.put("id", r.p("key"));
		f.put("vid", group.getString("id"));
		f.put("descript", r.p("description"));
		f.put("path", r.p("path"));
		f.put("image", r.p("path2").isEmpty() ? r.p("path") : r.p("path2"));
		f.put("seq", r.p("seq").isEmpty() ? String.valueOf(s.where("videofiles", "vid", group.getString("id")).size() + 1) : r.p("seq"));
		f.put("auditman", "");
		f.put("browser", "0");
		f.put("isvideo", video);
		f.put("audit", 0);
		s.list("videofiles").add(f);
		if (group.getString("image").isEmpty())
			group.put("image", f.getString("image"));
		if (video)
			group.put("isvideo", "true");
		return Backend.fail("true", "上传成功");
	}
}
