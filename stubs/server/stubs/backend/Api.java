/*
 * Stand-in for the app's backend server, which can't be had: the data (the seed file, then kept in
 * memory with what is posted) and the answer to each call of lib/face/*. Answers are the envelope's
 * parts: "data" (absent when there is nothing), and "code"/"message" for errors.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Api {
	static final class Req {
		String method, path, token, body, fileName;
		byte[] file;
		final Map<String, String> p = new HashMap<>();

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	/** Files served under /files/ (the areas' attachDomain): seed pictures, uploads, the update apk. */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final JSONObject db;
	private final Map<String, JSONObject> tokens = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final long start = System.currentTimeMillis();
	private long seq = 10000;
	private static final Pattern TIME = Pattern.compile("(?i)(date|time|stamp|einlass)$");
	private static final Set<String> OPEN = new HashSet<>(Arrays.asList("/comman/areas", "/user/login",
			"/account/login", "/comman/smscode", "/account/acti"));

	Api(String json, String base) {
		db = JSON.parseObject(json.replace("{base}", base), Feature.OrderedField);
		seed(db);
		for (JSONObject v : all("versions")) {
			files.put(v.getString("path").substring((base + "files/").length()), apk(v.getIntValue("size")));
		}
	}

	synchronized JSONObject call(Req r) {
		String path = r.path;
		JSONObject me = r.token == null ? null : tokens.get(r.token);
		if (me == null && !OPEN.contains(path)) {
			return err(300, "登录已失效，请重新登录");
		}
		String uid = me == null ? "" : me.getString("userid");
		long now = System.currentTimeMillis();
		switch (path) {
		case "/comman/areas":
			return list(all("areas"));
		case "/user/login":
			return login("users", r);
		case "/account/login":
			return login("clients", r);
		case "/comman/smscode": {
			String code = String.valueOf(1000 + new Random().nextInt(9000));
			smsCodes.put(r.get("mobile"), code);
			System.out.println("sms code for " + r.get("mobile") + ": " + code);
			return ans(null);
		}
		case "/account/acti": {
			if (!r.get("code").equals(smsCodes.get(r.get("mobile")))) {
				return err(10006, "验证码错误");
			}
			JSONObject c = one("clients", "area", r.get("area"), "name", r.get("mobile"));
			if (c == null) {
				return err(10001, "账号不存在");
			}
			c.put("passwd", r.get("password"));
			return ans(null);
		}
		case "/user/houses": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject h : houses(me)) {
				JSONObject o = copy(h, "info");
				List<JSONObject> s = sort(find("signs", "projectid", h.getString("id"), "userid", uid), "createdate", true);
				if (!s.isEmpty()) {
					o.put("locktime", s.get(0).get("createdate"));
					o.put("locktype", s.get(0).get("type"));
				}
				l.add(o);
			}
			return ans(l.isEmpty() ? null : kv("houses", l));
		}
		case "/user/detail": {
			JSONObject u = one("users", "userid", r.get("userid"));
			if (u == null) {
				u = one("clients", "userid", r.get("userid"));
			}
			return obj(u == null ? null : copy(u, "passwd", "easemobPassword", "accessToken", "area", "name"));
		}
		case "/user/reset":
			if (!me.getString("passwd").equalsIgnoreCase(r.get("oldpassword"))) {
				return err(10003, "原密码错误");
			}
			me.put("passwd", r.get("password"));
			return ans(null);
		case "/comman/opinion":
			add("feedbacks", kv("id", id(), "userid", uid, "mobile", r.get("mobile"), "content", r.get("content"),
					"type", r.get("type"), "versionid", r.get("versionid"), "complaintObj", r.get("complaintObj"),
					"createdate", now));
			return ans(null);
		case "/comman/content": {
			JSONObject c = one("contents", "type", r.get("type"), "area", r.get("area"));
			if (c == null) {
				c = one("contents", "type", r.get("type"), "area", "");
			}
			return obj(c == null ? null : kv("CONTENT", c.get("CONTENT")));
		}
		case "/house/group/easemobs": {
			JSONObject h = one("houses", "billno", r.get("billno"));
			if (h == null) {
				return ans(null);
			}
			if ("".equals(h.getString("easemobGroup"))) {
				h.put("easemobGroup", "g" + h.get("id")); // registers the house's group
			}
			List<JSONObject> l = new ArrayList<>();
			for (String k : new String[] {"projectmanagerid", "supervisionid"}) {
				JSONObject u = one("users", "userid", h.getString(k));
				if (u != null) {
					l.add(imUser(u));
				}
			}
			JSONObject c = one("clients", "userid", h.getString("clientAccountId"));
			if (c != null) {
				l.add(imUser(c));
			}
			return ans(kv("list", l, "groupid", h.get("easemobGroup")));
		}
		case "/house/easemob": {
			JSONObject u = one("client".equals(r.get("type")) ? "clients" : "users", "userid", r.get("id"));
			return obj(u == null ? null : imUser(u));
		}
		case "/im/records": {
			String to = r.get("to"), self = me.getString("easemobUsername");
			boolean group = "groupchat".equals(r.get("chattype"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : find("imrecords", "area", r.get("area"), "chattype", r.get("chattype"))) {
				String from = m.getString("from"), mto = m.getString("to");
				if (group ? to.equals(mto) : to.equals(mto) && self.equals(from) || to.equals(from) && self.equals(mto)) {
					l.add(m);
				}
			}
			return list(page(l, "timestamp", r));
		}
		case "/comman/uploadpics":
			return upload(r, uid);
		case "/item/imgs":
			return imgs("proPlan", Collections.singleton(r.get("id")));
		case "/material/imgs":
			return imgs("proMaterial", Collections.singleton(r.get("id")));
		case "/material/pics":
			return imgs("proMaterial2", Collections.singleton(r.get("id")));
		case "/check/item/imgs": {
			JSONObject a = one("acceptances", "id", r.get("id"));
			Set<String> tasks = new HashSet<>();
			for (JSONObject t : a == null ? new ArrayList<JSONObject>() : find("tasks", "formid", a.getString("formid"))) {
				tasks.add(t.getString("id"));
			}
			return imgs("proCheck", tasks);
		}
		case "/house/info": {
			JSONObject h = one("houses", "billno", r.get("billno"));
			if (h == null) {
				return ans(null);
			}
			JSONObject o = copy(h, "info");
			if (h.containsKey("info")) {
				o.putAll(h.getJSONObject("info"));
			}
			o.put("supervisionphone", h.get("supervisonphone"));
			return obj(o);
		}
		case "/house/confirm/payment": {
			JSONObject h = one("houses", "billno", r.get("billno"));
			if (h == null) {
				return err(10005, "房屋不存在");
			}
			h.put("confirmPayments", 1);
			return ans(null);
		}
		case "/house/items": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject w : find("workflows", "billno", r.get("billno"))) {
				l.add(copy(w).fluentPut("cunt", count("proPlan", w.getString("id"))));
			}
			return list(l);
		}
		case "/house/materials": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject m : find("materials", "billno", r.get("billno"))) {
				l.add(copy(m).fluentPut("cunt", count("proMaterial", m.getString("id")))
						.fluentPut("materieCunt", count("proMaterial2", m.getString("id"))));
			}
			return list(l);
		}
		case "/house/budget":
			return list(find("budgets", "billno", r.get("billno")));
		case "/house/expenses":
			return list(find("expenses", "billno", r.get("billno")));
		case "/house/incomes":
			return list(find("incomes", "billno", r.get("billno")));
		case "/house/workers": {
			List<JSONObject> l = find("workers", "billno", r.get("billno"));
			if (!r.get("managerid").isEmpty()) {
				l = filter(l, "managerid", r.get("managerid"));
			}
			return list(l);
		}
		case "/house/signins":
			return signins(r);
		case "/user/signin": {
			JSONObject h = one("houses", "id", r.get("id"));
			if (h == null) {
				return err(10005, "房屋不存在");
			}
			add("signs", kv("id", id(), "projectid", r.get("id"), "userid", uid, "username", me.get("operatorname"),
					"type", (int) num(r.get("type")), "createdate", now, "coordinates", r.get("coordinates"),
					"distance", Math.round(dbl(r.get("distance"))), "abnormal", (int) num(r.get("abnormal")),
					"addr", "", "context", r.get("context")));
			return ans(null);
		}
		case "/house/checks":
			return list(find("acceptances", "billno", r.get("billno")));
		case "/flow/tasks":
			return list(find("tasks", "formid", r.get("formid")));
		case "/flow/apply": {
			JSONObject a = one("acceptances", "formid", r.get("formid"));
			if (a == null) {
				return err(10008, "验收单不存在");
			}
			add("tasks", kv("id", id(), "formid", a.get("formid"), "stage", "project", "userid", uid, "username",
					me.get("operatorname"), "usertype", "user", "result", true, "dealdate", now, "remark", "申请验收"));
			a.put("projectcheckstatus", 2);
			a.put("supervisorcheckstatus", 1);
			a.put("taskid", task(a, "supervisor"));
			return ans(null);
		}
		case "/flow/apply/pre": {
			JSONObject a = one("acceptances", "formid", r.get("formid"));
			if (a == null) {
				return err(10008, "验收单不存在");
			}
			if (a.getString("taskid") == null || a.getString("taskid").isEmpty()) {
				a.put("taskid", task(a, "supervisor"));
			}
			return ans(kv("taskid", a.getString("taskid"))).fluentPut("int", a.getString("taskid"));
		}
		case "/flow/execute/yes":
		case "/flow/execute/no":
			return execute(r, path.endsWith("yes"), now);
		case "/comman/getFeedbackList": {
			Set<String> bills = new HashSet<>();
			for (JSONObject h : houses(me)) {
				bills.add(h.getString("billno"));
			}
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : all("complaints")) {
				if (bills.contains(c.getString("billno"))) {
					l.add(c);
				}
			}
			return list(sort(l, "CREATEDATE", true));
		}
		case "/comman/getFeedbackDetail":
			return list(sort(find("replies", "FID", r.get("fid")), "CREATEDATE", false));
		case "/comman/respondingComplaints":
			if (one("complaints", "FID", r.get("fid")) == null) {
				return err(10009, "投诉不存在");
			}
			add("replies", kv("id", id(), "FID", r.get("fid"), "CONTENT", r.get("content"), "CREATEDATE", now,
					"ACTION_USER", me.get("operatorname"), "ISCUSTOMER", client(me) ? 1 : 0));
			return ans(null);
		case "/comman/complain": {
			JSONObject h = one("houses", "billno", r.get("billno"));
			if (h == null) {
				return err(10005, "房屋不存在");
			}
			for (String t : r.get("complaintObj").split(",")) {
				if (one("complaintTargets", "id", t) == null) {
					return err(10010, "投诉对象不存在");
				}
			}
			long id = id();
			add("complaints", kv("id", id, "billno", r.get("billno"), "CLIENTNAME",
					client(me) ? me.get("operatorname") : h.get("clientname"), "CONTENT", r.get("content"),
					"FID", String.valueOf(id), "CREATEDATE", now, "STATE", 1, "complaintObj", r.get("complaintObj")));
			return ans(null);
		}
		case "/worker/list": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject w : find("workers", "billno", r.get("billno"))) {
				l.add(kv("id", w.get("id"), "workername", w.get("workername"), "typeofwork", w.get("typeofwork"),
						"evalcount", find("evaluations", "workerid", w.getString("id")).size(), "projectid",
						w.get("projectid")));
			}
			return list(l);
		}
		case "/worker/evaluations":
			return list(sort(find("evaluations", "workerid", r.get("workerid"), "projectid", r.get("projectid")),
					"createtime", false));
		case "/account/evaluate/worker":
			// the client sends stars (0-5); the detail screen shows score/20 stars
			add("evaluations", kv("id", id(), "workerid", r.get("workerid"), "projectid", r.get("projectid"), "name",
					me.get("operatorname"), "createtime", now, "context", r.get("context"), "score",
					Math.max(0, Math.min(100, num(r.get("score")) * 20)), "replys", new JSONArray()));
			return ans(null);
		case "/account/evaluate/add": {
			all("grades").removeAll(find("grades", "billno", r.get("billno")));
			JSONObject g = kv("billno", r.get("billno"), "source", num(r.get("source")));
			for (int i = 1; i <= 8; i++) {
				g.put("item" + i, num(r.get("item" + i)));
			}
			add("grades", g.fluentPut("content", r.get("content")).fluentPut("createdate", now).fluentPut("userid", uid));
			return ans(null);
		}
		case "/account/evaluate/info":
			return obj(one("grades", "billno", r.get("billno")));
		default:
			return byPath(r, me, now);
		}
	}

	/** Calls that carry a value in the path. */
	private JSONObject byPath(Req r, JSONObject me, long now) {
		String[] s = r.path.substring(1).split("/");
		String uid = me.getString("userid");
		if (r.path.startsWith("/comman/version/android/") && s.length == 4) {
			JSONObject v = one("versions", "name", s[3]);
			if (v == null && !all("versions").isEmpty()) {
				v = all("versions").get(0);
			}
			return obj(v == null ? null : kv("id", v.get("id"), "note", v.get("note"), "path", v.get("path")));
		}
		if (r.path.startsWith("/account/defaultpwd/") && s.length == 3) {
			JSONObject h = one("houses", "billno", s[2]);
			JSONObject c = h == null ? null : one("clients", "userid", h.getString("clientAccountId"));
			if (c == null) {
				return err(10007, "该房屋没有业主账号");
			}
			c.put("passwd", md5("123456"));
			return kv("message", "业主密码已重置为123456");
		}
		if (r.path.startsWith("/house/patrols/") && s.length == 3) {
			if ("GET".equals(r.method)) {
				List<JSONObject> l = find("checks", "billno", s[2]);
				if (!r.get("createby").isEmpty()) {
					l = filter(l, "createby", r.get("createby"));
				}
				return list(page(l, "createdate", r));
			}
			JSONArray images = new JSONArray();
			for (String id : r.get("ids").split("#")) {
				JSONObject i = one("imgs", "id", id);
				if (i != null) {
					images.add(copy(i));
				}
			}
			add("checks", kv("id", id(), "billno", s[2], "createby", uid, "createbyname", me.get("operatorname"),
					"createdate", now, "content", r.get("content"), "images", images));
			return ans(null);
		}
		if (r.path.startsWith("/house/logs/") && s.length == 3) {
			if ("GET".equals(r.method)) {
				return list(page(find("logs", "billno", s[2]), "createdate", r));
			}
			add("logs", kv("id", id(), "billno", s[2], "createbyname", me.get("operatorname"), "createdate", now,
					"remark", r.get("content"), "themepanels", ""));
			return ans(null);
		}
		if (r.path.startsWith("/patrol/items/") && s.length == 3) {
			return list(sort(find("patrolgroups", "billno", s[2]), "sort", false));
		}
		if (r.path.startsWith("/patrol/items/") && s.length == 5 && s[3].equals("infos")) {
			return list(sort(find("patrolinfos", "billno", s[2], "itemid", s[4]), "createtime", false));
		}
		if (r.path.startsWith("/patrol/items/") && s.length == 4 && s[3].equals("infos")) {
			return rectify(s[2], r.body, me, now);
		}
		return null;
	}

	private JSONObject login(String coll, Req r) {
		JSONObject u = one(coll, "area", r.get("area"), "name", r.get("name"));
		if (u == null) {
			return err(10001, "账号不存在");
		}
		if (!u.getString("passwd").equalsIgnoreCase(r.get("password"))) {
			return err(10002, "密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		u.put("accessToken", token);
		return ans(kv("token", token, "object", copy(u, "area").fluentPut("password", u.get("passwd"))));
	}

	private JSONObject upload(Req r, String uid) {
		if (r.file == null) {
			return err(10004, "没有上传文件");
		}
		long id = id();
		String name = r.fileName == null ? "" : r.fileName.toLowerCase();
		String ext = name.matches(".*\\.[a-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "upload/" + id + ext;
		files.put(path, r.file);
		long uptime = num(r.get("uptime"));
		add("imgs", kv("id", String.valueOf(id), "clazz", r.get("clazz"), "operValue", r.get("idvalue"), "filepath", path,
				"coordinates", r.get("coordinates"), "position", r.get("position"), "uptime",
				uptime > 0 ? uptime : System.currentTimeMillis(), "abnormal", r.get("abnormal"), "userid", uid));
		if ("headImgUser".equals(r.get("clazz"))) {
			for (JSONObject u : find("users", "userid", r.get("idvalue"))) {
				u.put("headImg", path);
			}
		}
		return list(Collections.singletonList(kv("id", String.valueOf(id), "filepath", path)));
	}

	private JSONObject signins(Req r) {
		int year = (int) num(r.get("year")), month = (int) num(r.get("month"));
		Calendar c = Calendar.getInstance();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : all("signs")) {
			c.setTimeInMillis(s.getLongValue("createdate"));
			if ((r.get("id").isEmpty() || r.get("id").equals(s.getString("projectid")))
					&& (r.get("userid").isEmpty() || r.get("userid").equals(s.getString("userid")))
					&& c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
				JSONObject o = copy(s);
				JSONObject h = one("houses", "id", s.getString("projectid"));
				if (h != null) {
					o.put("billno", h.get("billno"));
					o.put("houseCoordinates", h.get("coordinates"));
					o.put("range", h.containsKey("range") ? h.get("range") : 1000);
					o.put("clientname", h.get("clientname"));
					o.put("clientDecordteplace", h.get("clientDecordteplace"));
					o.put("clientHousesAdd", h.get("clientHouresAdd"));
				}
				l.add(o);
			}
		}
		return list(sort(l, "createdate", true));
	}

	/**
	 * An acceptance moves project (manager applies) → supervisor → client; each stage has one task
	 * (AcceptanceFlow row), pending until executed. Pass moves to the next stage, fail sends it back one.
	 */
	private JSONObject execute(Req r, boolean yes, long now) {
		for (String id : r.get("taskIds").split(",")) {
			JSONObject t = one("tasks", "id", id.trim());
			if (t == null) {
				return err(10008, "验收任务不存在");
			}
			t.put("result", yes);
			t.put("dealdate", now);
			t.put("remark", r.get("remark"));
			JSONObject a = one("acceptances", "formid", t.getString("formid"));
			String stage = t.getString("stage");
			if ("project".equals(stage)) {
				a.put("projectcheckstatus", yes ? 2 : -1);
				if (yes) {
					a.put("supervisorcheckstatus", 1);
					a.put("taskid", task(a, "supervisor"));
				}
			} else if ("supervisor".equals(stage)) {
				a.put("supervisorcheckstatus", yes ? 2 : -1);
				a.put(yes ? "clientcheckstatus" : "projectcheckstatus", 1);
				a.put("taskid", task(a, yes ? "client" : "project"));
			} else {
				a.put("clientcheckstatus", yes ? 2 : -1);
				if (!yes) {
					a.put("supervisorcheckstatus", 1);
					a.put("taskid", task(a, "supervisor"));
				}
			}
		}
		return ans(null);
	}

	/** A pending task of the house's supervisor, client or project manager; answers its id. */
	private String task(JSONObject a, String stage) {
		JSONObject h = one("houses", "billno", a.getString("billno"));
		String[] who = "supervisor".equals(stage) ? new String[] {"supervisionid", "supervision", "user"}
				: "client".equals(stage) ? new String[] {"clientAccountId", "clientname", "client"}
				: new String[] {"projectmanagerid", "projectmanager", "user"};
		long id = id();
		add("tasks", kv("id", id, "formid", a.get("formid"), "stage", stage, "userid", h == null ? "" : h.get(who[0]),
				"username", h == null ? "" : h.get(who[1]), "usertype", who[2], "result", false, "dealdate", 0,
				"remark", ""));
		return String.valueOf(id);
	}

	/** The JSON body [{itemid, imgids:[…], status}]: one rectification record per item, the item awaits acceptance. */
	private JSONObject rectify(String billno, String body, JSONObject me, long now) {
		JSONArray posted = JSON.parseArray(body == null || body.isEmpty() ? "[]" : body);
		for (int k = 0; k < posted.size(); k++) {
			JSONObject e = posted.getJSONObject(k);
			JSONObject item = null;
			for (JSONObject g : find("patrolgroups", "billno", billno)) {
				for (JSONObject i : children(g, "items")) {
					if (i.getString("id").equals(e.getString("itemid"))) {
						item = i;
					}
				}
			}
			if (item == null) {
				return err(10009, "检查项不存在");
			}
			JSONArray imgs = new JSONArray();
			JSONArray ids = e.getJSONArray("imgids");
			for (int j = 0; ids != null && j < ids.size(); j++) {
				JSONObject i = one("imgs", "id", ids.getString(j));
				if (i != null) {
					imgs.add(copy(i));
				}
			}
			item.put("times", item.getIntValue("times") + 1);
			item.put("lastPatrolTime", now);
			item.put("status", 0);
			add("patrolinfos", kv("id", id(), "itemid", item.get("id"), "billno", billno, "amercement", 0,
					"createtime", now, "description", "", "times", item.get("times"), "userid", me.get("userid"),
					"username", me.get("operatorname"), "roleDesc", me.get("roleDesc"), "status",
					e.getIntValue("status"), "imgs", imgs));
		}
		return ans(null);
	}

	// ---- data helpers

	@SuppressWarnings({"unchecked", "rawtypes"})
	private List<JSONObject> all(String coll) {
		JSONArray a = db.getJSONArray(coll);
		if (a == null) {
			db.put(coll, a = new JSONArray());
		}
		return (List) a;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static List<JSONObject> children(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? new ArrayList<JSONObject>() : (List) a;
	}

	private List<JSONObject> find(String coll, String... kv) {
		List<JSONObject> l = all(coll);
		for (int i = 0; i < kv.length; i += 2) {
			l = filter(l, kv[i], kv[i + 1]);
		}
		return new ArrayList<>(l);
	}

	private static List<JSONObject> filter(List<JSONObject> l, String key, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : l) {
			if (value.equals(o.getString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	private JSONObject one(String coll, String... kv) {
		List<JSONObject> l = find(coll, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	private void add(String coll, JSONObject o) {
		all(coll).add(o);
	}

	private long id() {
		return ++seq;
	}

	private List<JSONObject> houses(JSONObject me) {
		String id = me.getString("userid");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject h : all("houses")) {
			if (id.equals(h.getString("projectmanagerid")) || id.equals(h.getString("supervisionid"))
					|| id.equals(h.getString("clientAccountId"))) {
				l.add(h);
			}
		}
		return l;
	}

	private static boolean client(JSONObject u) {
		return u.getIntValue("roleStatus") == 0;
	}

	private static JSONObject imUser(JSONObject u) {
		return kv("username", u.get("easemobUsername"), "nickname", u.get("operatorname"), "roleDesc",
				u.get("roleDesc"), "headimg", u.get("headImg"));
	}

	private int count(String clazz, String operValue) {
		return find("imgs", "clazz", clazz, "operValue", operValue).size();
	}

	private JSONObject imgs(String clazz, Collection<String> operValues) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject i : find("imgs", "clazz", clazz)) {
			if (operValues.contains(i.getString("operValue"))) {
				l.add(i);
			}
		}
		return list(sort(l, "uptime", false));
	}

	/** Newest first, older than maxtime when sent, at most rows when sent. */
	private static List<JSONObject> page(List<JSONObject> l, String key, Req r) {
		long max = num(r.get("maxtime")), rows = num(r.get("rows"));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : sort(l, key, true)) {
			if ((max <= 0 || o.getLongValue(key) < max) && (rows <= 0 || out.size() < rows)) {
				out.add(o);
			}
		}
		return out;
	}

	private static List<JSONObject> sort(List<JSONObject> l, final String key, boolean desc) {
		Comparator<JSONObject> c = Comparator.comparingLong(o -> o.getLongValue(key));
		l.sort(desc ? c.reversed() : c);
		return l;
	}

	private static JSONObject copy(JSONObject o, String... drop) {
		JSONObject c = new JSONObject(true);
		c.putAll(o);
		for (String k : drop) {
			c.remove(k);
		}
		return c;
	}

	static JSONObject kv(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject ans(Object data) {
		JSONObject o = new JSONObject(true);
		if (data != null) {
			o.put("data", data);
		}
		return o;
	}

	private static JSONObject list(List<?> l) {
		return ans(l.isEmpty() ? null : kv("list", l));
	}

	private static JSONObject obj(Object o) {
		return ans(o == null ? null : kv("object", o));
	}

	private static JSONObject err(int code, String message) {
		return kv("code", code, "message", message);
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- seed

	/** What relative seed times count back from: the start, but no earlier than 6 hours into its month, so "this month" holds them. */
	private long seedBase() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(start);
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		c.set(java.util.Calendar.HOUR_OF_DAY, 6);
		c.set(java.util.Calendar.MINUTE, 0);
		return Math.max(start, c.getTimeInMillis());
	}

	/** Relative times become epoch ms; every "seed/…" picture is made. */
	@SuppressWarnings("unchecked")
	private void seed(Object o) {
		if (o instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				Object v = e.getValue();
				if (v instanceof Number && ((Number) v).longValue() < 0 && TIME.matcher(e.getKey()).find()) {
					e.setValue(seedBase() + ((Number) v).longValue() * 60000L);
				} else if (v instanceof String && ((String) v).startsWith("seed/")) {
					files.put((String) v, png((String) v));
				} else {
					seed(v);
				}
			}
		} else if (o instanceof List) {
			for (Object x : (List<Object>) o) {
				seed(x);
			}
		}
	}

	/** A placeholder picture: diagonal bands in two shades of a colour taken from the name. */
	private static byte[] png(String name) {
		int dark = name.hashCode() & 0x7f7f7f | 0x202020, light = dark + 0x505050;
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				img.setRGB(x, y, (x + y) / 20 % 2 == 0 ? dark : light);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The update file: deterministic bytes of the stored size. */
	private static byte[] apk(int size) {
		byte[] b = new byte[size];
		long x = size;
		for (int i = 0; i < size; i++) {
			x = x * 6364136223846793005L + 1442695040888963407L;
			b[i] = (byte) (x >>> 56);
		}
		return b;
	}
}
