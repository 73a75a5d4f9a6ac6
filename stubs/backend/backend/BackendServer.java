// 应用后台服务器的替身：127.0.0.1 上的 HTTP 服务器 (端口取 JVM 的 http.proxyPort)，用 Store 里的数据回答应用的请求。
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import static backend.Store.asString;

public class BackendServer implements HttpHandler {
	private static BackendServer instance;
	public final Store store = new Store();
	private final Random random = new Random();
	private Map<String, String> params;
	private String uploadName;
	private byte[] upload;

	/** 每个 JVM 只启动一次服务器 (另一个类加载器，如另一个 Robolectric 沙箱，接管同一个端口) */
	public static synchronized BackendServer start() {
		if (instance != null) return instance;
		try {
			BackendServer b = new BackendServer();
			HttpServer server = (HttpServer) System.getProperties().get("backend.httpServer");
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18092)), 0);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				System.getProperties().put("backend.httpServer", server);
			} else {
				server.removeContext("/");
			}
			server.createContext("/", b);
			instance = b;
			return b;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Store store() {
		return start().store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/").toLowerCase();
		if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] out;
		String contentType = "application/json; charset=utf-8";
		int status = 200;
		synchronized (store) {
			params = new HashMap<>();
			upload = null;
			parseForm(ex.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
			String reply;
			try {
				reply = route(path);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = envelope(5000, "服务器错误", "");
			}
			if (reply != null) {
				out = reply.getBytes(StandardCharsets.UTF_8);
				if (path.equals("/home/tuijian")) contentType = "text/html; charset=utf-8";
			} else if ((out = store.file(path)) != null) {
				contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav" : "image/jpeg";
			} else {
				status = 404;
				out = envelope(404, "not found", "").getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	// multipart/form-data：文字字段进 params，带文件的部分 (任意字段名) 进 upload
	private void parseMultipart(byte[] b, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int headStart = pos + delim.length + 2;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(), headStart);
			int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 2);
			if (headEnd < 0 || next < 0) break;
			String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(next, headEnd + 4));
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null || head.toLowerCase().contains("content-type")) {
				upload = content;
				uploadName = fileName == null ? "" : fileName;
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] b, byte[] n, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) {
				if (b[i + j] != n[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private String param(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	private static String envelope(int code, String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("retcode", code);
		o.addProperty("msg", msg);
		o.add("data", tree(data));
		return o.toString();
	}

	private static JsonElement tree(Object data) {
		if (data instanceof JsonElement) return (JsonElement) data;
		if (data instanceof List) {
			JsonArray a = new JsonArray();
			for (Object o : (List<?>) data) a.add(tree(o));
			return a;
		}
		return new JsonPrimitive(String.valueOf(data));
	}

	/** 行里指定的字段，都作字符串 (没有时为 "") */
	private static JsonObject pick(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) o.addProperty(f, asString(row, f));
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JsonObject row(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** 请求的 lat/lon 与该行 lat/lon 之间的公里数 (任一未知时为 NaN) */
	private double distance(JsonObject row) {
		double la1 = Math.toRadians(num(param("lat"))), lo1 = Math.toRadians(num(param("lon")));
		double la2 = Math.toRadians(num(asString(row, "lat"))), lo2 = Math.toRadians(num(asString(row, "lon")));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private static String km(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	private String route(String path) {
		JsonObject me = store.user(param("uid"));
		switch (path) {
		// ---------- 账号与资料 ----------
		case "/api/user/login": {
			JsonObject u = store.userByMobile(param("mobile"));
			if (u == null) return envelope(4001, "该手机号未注册", "");
			if (!asString(u, "password").equals(param("password"))) return envelope(4002, "密码错误", "");
			if (params.containsKey("device_token")) u.addProperty("device_token", param("device_token"));
			JsonObject d = pick(u, "uid", "alias", "user_icon", "sex");
			d.addProperty("req_token", "reqtoken-" + asString(u, "uid"));
			d.addProperty("r_token", "rongtoken-" + asString(u, "uid"));
			return envelope(2000, "登录成功", d);
		}
		case "/api/user/sendvercode": {
			if (!param("mobile").matches("1\\d{10}")) return envelope(4000, "手机号格式不正确", "");
			String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			store.smsCodes.put(param("mobile"), code);
			System.out.println("[backend] SMS code for " + param("mobile") + " : " + code);
			return envelope(2000, "验证码已发送", "");
		}
		case "/api/user/verificode":
			return codeOk() ? envelope(2000, "验证成功", "") : envelope(4003, "验证码错误", "");
		case "/api/user/regist": {
			if (!codeOk()) return envelope(4003, "验证码错误", "");
			if (store.userByMobile(param("mobile")) != null) return envelope(4001, "该手机号已注册", "");
			if (param("password").isEmpty()) return envelope(4000, "请输入密码", "");
			JsonObject u = row("mobile", param("mobile"), "password", param("password"), "alias", param("alias"), "sex", param("sex"), "user_icon", param("user_icon"),
					"device_token", param("device_token"));
			store.insert("users", "uid", u);
			return envelope(2000, "注册成功", "");
		}
		case "/api/user/updatepssd": {
			JsonObject u = store.userByMobile(param("mobile"));
			if (u == null) return envelope(4001, "该手机号未注册", "");
			if (!codeOk()) return envelope(4003, "验证码错误", "");
			if (param("password").isEmpty()) return envelope(4000, "请输入密码", "");
			u.addProperty("password", param("password"));
			return envelope(2000, "修改成功", "");
		}
		case "/api/user/getuid": {
			JsonObject u = store.userByMobile(param("mobile"));
			return u == null ? envelope(4000, "用户不存在", "") : envelope(2000, "", asString(u, "uid"));
		}
		case "/api/user/myinfo":
			if (me == null) return envelope(4000, "用户不存在", new JsonObject());
			return envelope(2000, "", pick(me, "head_pic", "alias", "sex", "user_icon", "region", "signature", "babysex1", "babyage1", "babysex2",
					"babyage2", "babysex3", "babyage3"));
		case "/api/user/completemember":
			if (me == null) return envelope(4000, "用户不存在", "");
			for (String f : new String[] { "user_icon", "alias", "sex", "babyage1", "babyage2", "babyage3", "babysex1", "babysex2", "babysex3",
					"head_pic", "signature", "region" }) {
				if (params.containsKey(f)) me.addProperty(f, param(f));
			}
			return envelope(200, "资料提交成功", "");
		case "/api/api/fileupload": {
			if (upload == null || upload.length == 0) return envelope(4000, "没有收到文件", "");
			String ext = upload.length > 3 && (upload[0] & 0xFF) == 0x89 && upload[1] == 'P' ? ".png"
					: (upload[0] & 0xFF) == 0xFF && (upload[1] & 0xFF) == 0xD8 ? ".jpg"
					: uploadName.contains(".") ? uploadName.substring(uploadName.lastIndexOf('.')).toLowerCase() : ".jpg";
			String file = "Uploads/Picture/" + new SimpleDateFormat("yyyyMM").format(new Date()) + "/"
					+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (store.files.size() + 1) + ext;
			store.files.put(Store.key(file), upload);
			return envelope(2000, "上传成功", file);
		}
		case "/api/user/countmy": {
			if (me == null) return envelope(4000, "请先登录", new JsonObject());
			int jf = 0;
			for (JsonObject r : store.where("scores", "uid", param("uid"))) jf += Integer.parseInt(asString(r, "score"));
			return envelope(2000, "", row("myjf", "" + jf, "myhf", "" + store.where("replies", "uid", param("uid")).size(), "mytw",
					"" + store.where("topics", "uid", param("uid")).size()));
		}
		case "/api/user/myscoredetail": {
			if (me == null) return envelope(4000, "请先登录", new JsonObject());
			int all = 0, today = 0;
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			JsonArray list = new JsonArray();
			for (JsonObject r : store.where("scores", "uid", param("uid"))) {
				int sc = Integer.parseInt(asString(r, "score"));
				all += sc;
				if (new SimpleDateFormat("yyyyMMdd").format(new Date(Long.parseLong(asString(r, "add_time")) * 1000)).equals(day)) today += sc;
				list.add(pick(r, "score", "remark", "add_time"));
			}
			JsonArray newest = new JsonArray();
			for (int i = list.size() - 1; i >= 0; i--) newest.add(list.get(i));
			JsonObject d = row("zjf", "" + all, "xzjf", "" + today);
			d.add("scorelist", newest);
			return envelope(2000, "", d);
		}
		case "/api/user/addfeedback":
			if (param("content").isEmpty()) return envelope(4000, "请输入反馈内容", "");
			store.insert("feedback", "id", row("uid", param("uid"), "content", param("content"), "add_time", now()));
			return envelope(2000, "感谢您的反馈", "");
		case "/api/api/getcity":
		case "/api/api/getcityregion": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject r : store.where("cities", "parent_id", path.endsWith("region") ? param("region_id") : "0")) list.add(pick(r, "region_id", "region_name"));
			return list.isEmpty() ? envelope(4000, "暂无数据", list) : envelope(2000, "", list);
		}
		case "/api/api/getversion": {
			return envelope(2000, "", row("versionName", asString(store.meta, "versionName"), "url", asString(store.meta, "apkUrl"), "desc", asString(store.meta, "versionDesc")));
		}
		// ---------- 好友与邻里 ----------
		case "/api/friends/getfriendlist": {
			if (me == null) return envelope(4000, "请先登录", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : store.rows("friends")) {
				String other = asString(f, "uid").equals(param("uid")) ? asString(f, "fuid") : asString(f, "fuid").equals(param("uid")) ? asString(f, "uid") : null;
				if (other == null) continue;
				JsonObject o = pick(store.user(other), "uid", "user_icon", "alias", "mobile");
				o.addProperty("zzid", asString(f, "zzid"));
				o.addProperty("friend_uid", other);
				list.add(o);
			}
			return envelope(2000, "", list);
		}
		case "/api/friends/getfrdcount": {
			int n = 0;
			for (JsonObject r : store.where("friend_requests", "fuid", param("uid"))) {
				if (asString(r, "remark").equals("0")) n++;
			}
			return envelope(2000, "", n == 0 ? "" : "" + n);
		}
		case "/api/friends/deletefriend": {
			JsonObject f = store.find("friends", "zzid", param("zzid"));
			if (f == null) return envelope(4000, "好友不存在", "");
			store.rows("friends").remove(f);
			return envelope(2000, "删除成功", "");
		}
		case "/api/friends/ifgoodfriend": {
			JsonObject f = friendship(param("uid"), param("fuid"));
			return envelope(2000, "", row("zzid", f == null ? "0" : asString(f, "zzid")));
		}
		case "/api/friends/addfriends": {
			if (me == null) return envelope(4000, "请先登录", "");
			if (store.user(param("fuid")) == null || param("fuid").equals(param("uid"))) return envelope(4000, "不能添加该用户", "");
			if (friendship(param("uid"), param("fuid")) != null) return envelope(4001, "你们已经是好友了", "");
			if (pending(param("uid"), param("fuid")) != null) return envelope(4002, "已发送过好友请求，请等待对方同意", "");
			JsonObject asked = pending(param("fuid"), param("uid"));
			if (asked != null) {
				asked.addProperty("remark", "1");
				store.insert("friends", "zzid", row("uid", param("uid"), "fuid", param("fuid")));
				return envelope(2000, "已添加为好友", "");
			}
			store.insert("friend_requests", "sid", row("uid", param("uid"), "fuid", param("fuid"), "remark", "0"));
			return envelope(2000, "好友请求已发送", "");
		}
		case "/api/friends/getnearbypeop": {
			if (me == null) return envelope(4000, "请先登录", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject u : others()) {
				JsonObject o = pick(u, "alias", "user_icon", "sex", "signature", "userrank");
				o.addProperty("fuid", asString(u, "uid"));
				double d = distance(u);
				o.addProperty("distance", Double.isNaN(d) ? "" : km(d));
				boolean added = friendship(param("uid"), asString(u, "uid")) != null || pending(param("uid"), asString(u, "uid")) != null;
				o.addProperty("remark", added ? "1" : "0");
				list.add(o);
			}
			list.sort(Comparator.comparingDouble(o -> Double.isNaN(num(asString(o, "distance"))) ? 1e9 : num(asString(o, "distance"))));
			return envelope(2000, "", list);
		}
		case "/api/friends/getnewfriends": {
			if (me == null) return envelope(4000, "请先登录", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject r : store.where("friend_requests", "fuid", param("uid"))) {
				JsonObject o = pick(store.user(asString(r, "uid")), "uid", "user_icon", "alias", "sex", "signature");
				o.addProperty("sid", asString(r, "sid"));
				o.addProperty("remark", asString(r, "remark"));
				list.add(0, o);
			}
			return envelope(2000, "", list);
		}
		case "/api/friends/acceptfriend": {
			JsonObject r = store.find("friend_requests", "sid", param("sid"));
			if (r == null) return envelope(4000, "请求不存在", "");
			if (!asString(r, "remark").equals("0")) return envelope(4001, "已经接受过了", "");
			r.addProperty("remark", "1");
			if (friendship(asString(r, "uid"), asString(r, "fuid")) == null) store.insert("friends", "zzid", row("uid", asString(r, "fuid"), "fuid", asString(r, "uid")));
			return envelope(2000, "已添加为好友", "");
		}
		case "/api/api/gethappyhomestatus":
			return envelope(2000, "", store.meta.get("happyhomeStatus"));
		case "/api/friends/happylist": {
			if (me == null) return envelope(4000, "请先登录", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject u : others()) {
				if (friendship(param("uid"), asString(u, "uid")) != null) continue;
				JsonObject o = pick(u, "sex", "head_pic", "user_icon", "signature", "alias", "xc", "position");
				o.addProperty("fuid", asString(u, "uid"));
				double d = distance(u);
				o.addProperty("distance", Double.isNaN(d) ? 0 : Math.round(d * 100) / 100.0);
				o.addProperty("remark", liked(param("uid"), asString(u, "uid")) ? 1 : 0);
				list.add(o);
			}
			list.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
			return list.isEmpty() ? envelope(4000, "附近暂时没有可以结缘的邻居", list) : envelope(2000, "", list);
		}
		case "/api/friends/happydui": {
			if (me == null) return envelope(4000, "请先登录", "");
			if (store.user(param("fuid")) == null || param("fuid").equals(param("uid"))) return envelope(4002, "该用户不存在", "");
			if (liked(param("uid"), param("fuid"))) return envelope(4001, "您已经和TA结缘过了", "");
			store.insert("happy_likes", "id", row("uid", param("uid"), "fuid", param("fuid")));
			if (liked(param("fuid"), param("uid")) && friendship(param("uid"), param("fuid")) == null) {
				store.insert("friends", "zzid", row("uid", param("uid"), "fuid", param("fuid")));
				return envelope(2000, "结缘成功，你们已成为好友", "");
			}
			return envelope(2000, "结缘成功，等待对方回应", "");
		}
		// ---------- 帖子、回复、顶踩 ----------
		case "/api/user/getmytopic":
		case "/api/user/getmytopicreply": {
			if (me == null) return envelope(4000, "请先登录", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject t : store.rows("topics")) {
				boolean mine = path.endsWith("reply") ? !replies(asString(t, "topic_id"), param("uid")).isEmpty() : asString(t, "uid").equals(param("uid"));
				if (mine) list.add(0, topic(t));
			}
			return envelope(2000, "", list);
		}
		case "/api/user/deltopic": {
			JsonObject t = store.find("topics", "topic_id", param("topic_id"));
			if (t == null) return envelope(4000, "帖子不存在", "");
			store.rows("topics").remove(t);
			store.rows("replies").removeAll(store.where("replies", "topic_id", param("topic_id")));
			store.rows("votes").removeAll(store.where("votes", "topic_id", param("topic_id")));
			return envelope(2000, "删除成功", "");
		}
		case "/api/user/topicallreply": {
			if (store.find("topics", "topic_id", param("topic_id")) == null) return envelope(4000, "帖子不存在", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject r : replies(param("topic_id"), null)) {
				JsonObject o = pick(store.user(asString(r, "uid")), "alias", "user_icon", "sex", "userrank");
				o.addProperty("uid", asString(r, "uid"));
				o.addProperty("content", asString(r, "content"));
				o.addProperty("add_time", asString(r, "add_time"));
				double d = distance(store.user(asString(r, "uid")));
				o.addProperty("distance", Double.isNaN(d) ? "未知" : km(d));
				list.add(o);
			}
			return envelope(2000, "", list);
		}
		case "/api/user/replytopic":
			if (me == null) return envelope(4000, "请先登录", "");
			if (store.find("topics", "topic_id", param("topic_id")) == null) return envelope(4001, "帖子不存在", "");
			if (param("content").isEmpty()) return envelope(4002, "请输入回复内容", "");
			store.insert("replies", "id", row("topic_id", param("topic_id"), "uid", param("uid"), "content", param("content"), "add_time", now()));
			return envelope(200, "回复成功", "");
		case "/api/user/supporttopic":
		case "/api/user/onpost": {
			String type = path.endsWith("supporttopic") ? "1" : "2";
			if (me == null) return envelope(4000, "请先登录", "");
			if (store.find("topics", "topic_id", param("topic_id")) == null) return envelope(4001, "帖子不存在", "");
			JsonObject v = vote(param("topic_id"), param("uid"));
			if (v == null) {
				store.insert("votes", "id", row("topic_id", param("topic_id"), "uid", param("uid"), "type", type));
				return envelope(201, type.equals("1") ? "顶贴成功" : "踩贴成功", "" + votes(param("topic_id"), type));
			}
			if (!asString(v, "type").equals(type)) return envelope(203, type.equals("1") ? "请先取消踩贴后再顶贴" : "请先取消顶贴后再踩贴", "" + votes(param("topic_id"), type));
			store.rows("votes").remove(v);
			return envelope(202, "取消成功", "" + votes(param("topic_id"), type));
		}
		// ---------- 商品与收藏 ----------
		case "/api/user/searchgoods": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject g : store.rows("goods")) {
				if (!asString(g, "goods_name").toLowerCase().contains(param("title").toLowerCase())) continue;
				JsonObject o = pick(g, "goods_id", "goods_name", "stock", "price", "add_time", "icon", "specification");
				o.addProperty("addtime", asString(g, "add_time"));
				o.addProperty("pictures", pictures(g).get(0).getAsString());
				list.add(o);
			}
			return list.isEmpty() ? envelope(4000, "没有找到相关商品", list) : envelope(2000, "", list);
		}
		case "/api/user/getgoodsinfo": {
			JsonObject g = store.find("goods", "goods_id", param("goods_id"));
			if (g == null) return envelope(4000, "商品不存在", new JsonObject());
			JsonObject d = pick(g, "introduction", "goods_id", "goods_name", "buy_count", "old_price", "price", "stock");
			d.addProperty("picture", g.getAsJsonArray("pictures").get(0).getAsString());
			d.addProperty("iscollect", collect(param("uid"), param("goods_id")) == null ? "0" : "1");
			d.add("pictures", g.getAsJsonArray("pictures").deepCopy());
			return envelope(2000, "", d);
		}
		case "/api/user/getgoodscollect":
			return envelope(2000, "", row("status", collect(param("uid"), param("goods_id")) == null ? "0" : "1"));
		case "/api/user/iscollect": {
			if (me == null) return envelope(4000, "请先登录", "");
			if (store.find("goods", "goods_id", param("goods_id")) == null) return envelope(4001, "商品不存在", "");
			JsonObject c = collect(param("uid"), param("goods_id"));
			if (param("status").equals("0")) {
				if (c == null) store.insert("collects", "pid", row("uid", param("uid"), "goods_id", param("goods_id")));
				return envelope(2000, "收藏成功", "");
			}
			store.rows("collects").remove(c);
			return envelope(2000, "已取消收藏", "");
		}
		case "/api/user/mycollectlist": {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : store.where("collects", "uid", param("uid"))) {
				JsonObject g = store.find("goods", "goods_id", asString(c, "goods_id"));
				JsonObject o = pick(g, "goods_name", "price", "old_price", "goods_id");
				o.addProperty("pid", asString(c, "pid"));
				o.add("pictures", pictures(g));
				list.add(0, o);
			}
			return list.isEmpty() ? envelope(4001, "暂无收藏商品", list) : envelope(2000, "", list);
		}
		// ---------- 收货地址 ----------
		case "/api/user/getaddr": {
			if (me == null) return envelope(4000, "请先登录", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject a : store.where("addresses", "uid", param("uid"))) {
				JsonObject o = pick(a, "addr_id", "name", "contact", "area", "address", "isdefault");
				if (asString(a, "isdefault").equals("1")) list.add(0, o);
				else list.add(o);
			}
			return envelope(2000, "", list);
		}
		case "/api/user/addaddr":
		case "/api/user/editaddr": {
			if (me == null) return envelope(4000, "请先登录", "");
			JsonObject a = path.endsWith("editaddr") ? store.find("addresses", "addr_id", param("addr_id")) : new JsonObject();
			if (a == null) return envelope(4001, "地址不存在", "");
			for (String f : new String[] { "name", "contact", "area", "address" }) {
				if (param(f).isEmpty()) return envelope(4002, "请填写完整的地址信息", "");
				a.addProperty(f, param(f));
			}
			a.addProperty("uid", param("uid"));
			String def = params.containsKey("isdefault") ? param("isdefault") : asString(a, "isdefault").isEmpty() ? "0" : asString(a, "isdefault");
			if (def.equals("1")) {
				for (JsonObject o : store.where("addresses", "uid", param("uid"))) o.addProperty("isdefault", "0");
			}
			a.addProperty("isdefault", def);
			if (!a.has("addr_id")) store.insert("addresses", "addr_id", a);
			return envelope(2000, "保存成功", "");
		}
		case "/api/user/getaddrinfo": {
			JsonObject a = store.find("addresses", "addr_id", param("addr_id"));
			if (a == null) return envelope(4000, "地址不存在", new JsonObject());
			return envelope(2000, "", pick(a, "uid", "area", "address", "addr_id", "name", "isdefault", "contact"));
		}
		case "/api/user/deladdr": {
			JsonObject a = store.find("addresses", "addr_id", param("addr_id"));
			if (a == null) return envelope(4000, "地址不存在", "");
			store.rows("addresses").remove(a);
			return envelope(2000, "删除成功", "");
		}
		// ---------- 订单与支付 ----------
		case "/api/user/getorderlist": {
			if (me == null) return envelope(4000, "请先登录", new ArrayList<>());
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject o : store.where("orders", "uid", param("uid"))) {
				if (!param("order_status").equals("0") && !param("order_status").isEmpty() && !param("order_status").equals(asString(o, "order_status"))) continue;
				JsonObject g = store.find("goods", "goods_id", asString(o, "goods_id"));
				JsonObject r = pick(o, "add_time", "order_sn", "order_amount", "price", "order_status", "order_id", "comment", "sfk", "number", "name",
						"contact", "address");
				r.addProperty("product_count", asString(o, "number"));
				r.addProperty("goods_name", asString(g, "goods_name"));
				r.addProperty("store_name", "亲子商城");
				List<String> pics = new ArrayList<>();
				for (JsonElement e : pictures(g)) pics.add(e.getAsString());
				r.addProperty("picture", String.join(",", pics));
				list.add(r);
			}
			list.sort((x, y) -> Long.compare(Long.parseLong(asString(y, "add_time")), Long.parseLong(asString(x, "add_time"))));
			return envelope(2000, "", list);
		}
		case "/api/user/updateorderstatus": {
			JsonObject o = store.find("orders", "order_sn", param("order_sn"));
			if (o == null) return envelope(4000, "订单不存在", "");
			if (!asString(o, "order_status").equals("3")) return envelope(4001, "该订单不能确认收货", "");
			o.addProperty("order_status", param("order_status"));
			return envelope(2000, "确认收货成功", "");
		}
		case "/api/user/getorderexpress": {
			JsonObject o = store.find("orders", "order_id", param("order_id"));
			if (o == null || asString(o, "logis_number").isEmpty()) return envelope(4000, "暂无物流信息", new JsonObject());
			JsonObject d = pick(o, "logis_company", "logis_number");
			d.add("info", o.getAsJsonArray("info").deepCopy());
			return envelope(2000, "", d);
		}
		case "/api/user/commentgoods": {
			JsonObject o = store.find("orders", "order_id", param("order_id"));
			if (o == null || !asString(o, "uid").equals(param("uid"))) return envelope(4000, "订单不存在", "");
			if (!asString(o, "comment").isEmpty()) return envelope(4001, "您已经评论过了", "");
			store.insert("comments", "id", row("order_id", param("order_id"), "uid", param("uid"), "content", param("content"), "grade", param("grade")));
			o.addProperty("comment", param("content"));
			return envelope(2000, "评论成功", "");
		}
		case "/yeb/userordercreate": {
			JsonObject g = store.find("goods", "goods_id", param("goods_id"));
			JsonObject a = store.find("addresses", "addr_id", param("addr_id"));
			int count = param("count").matches("\\d+") ? Integer.parseInt(param("count")) : 1;
			String msg = me == null ? "请先登录" : g == null ? "商品不存在" : a == null ? "请选择收货地址" : count < 1 ? "请输入购买数量" : null;
			if (msg == null && Integer.parseInt(asString(g, "stock")) < count) msg = "库存不足";
			JsonObject res = new JsonObject();
			res.addProperty("retCode", msg == null ? 2000 : 4000);
			res.addProperty("msg", msg == null ? "下单成功" : msg);
			if (msg == null) {
				String sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format(Locale.ROOT, "%04d", store.rows("orders").size() + 1);
				String amount = String.format(Locale.ROOT, "%.2f", num(asString(g, "price")) * count);
				store.insert("orders", "order_id", row("order_sn", sn, "uid", param("uid"), "goods_id", param("goods_id"), "number", "" + count, "price",
						asString(g, "price"), "sfk", "0.00", "order_amount", amount, "order_status", "2", "add_time", "" + System.currentTimeMillis() / 1000,
						"addr_id", param("addr_id"), "name", asString(a, "name"), "contact", asString(a, "contact"), "address", asString(a, "area") + asString(a, "address"), "comment", "", "logis_company", "", "logis_number", "")).add("info", new JsonArray());
				res.add("data", row("sns", sn, "amount", amount));
			}
			return res.toString();
		}
		case "/yeb/zfbgetprepayinfo": {
			JsonObject o = store.find("orders", "order_sn", param("orderNumber"));
			JsonObject res = new JsonObject();
			res.addProperty("retCode", o == null ? "4000" : "0");
			res.addProperty("msg", o == null ? "订单不存在" : "");
			res.addProperty("sign", o == null ? "" : "partner=\"2088000000000000\"&out_trade_no=\"" + param("orderNumber") + "\"&subject=\"亲子商城订单\"&total_fee=\""
					+ param("price") + "\"&notify_url=\"http://203.0.113.20:8080/yeb/ZFBNotify\"&app_token=\"" + param("appToken") + "\"&sign=\"backend\"&sign_type=\"RSA\"");
			return res.toString();
		}
		// ---------- 资讯与推荐页 ----------
		case "/api/user/getnewscontent": {
			JsonObject n = store.find("news", "id", param("id"));
			return n == null ? envelope(4000, "文章不存在", new JsonObject()) : envelope(2000, "", pick(n, "cate", "title", "content", "alias", "sex", "create_time", "icon"));
		}
		case "/home/tuijian": {
			StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>推荐</title></head><body><h3>热门商品</h3><ul>");
			for (JsonObject g : store.rows("goods")) {
				h.append("<li><a href=\"/Home/Goods/detail/goods_id/").append(asString(g, "goods_id")).append(".html\"><img src=\"/")
						.append(pictures(g).get(0).getAsString()).append("\" width=\"80\">").append(asString(g, "goods_name")).append(" ￥").append(asString(g, "price"))
						.append("</a></li>");
			}
			h.append("</ul><h3>育儿资讯</h3><ul>");
			for (JsonObject n : store.rows("news")) {
				h.append("<li><a href=\"/Home/News/detail/id/").append(asString(n, "id")).append(".html\">").append(asString(n, "title")).append("</a></li>");
			}
			return h.append("</ul><p><a href=\"/Home/Goods/lists/url/1.html\">更多商品</a></p></body></html>").toString();
		}
		default:
			return null;
		}
	}

	private boolean codeOk() {
		return !param("code").isEmpty() && param("code").equals(store.smsCodes.get(param("mobile")));
	}

	private JsonObject friendship(String a, String b) {
		for (JsonObject f : store.rows("friends")) {
			if (asString(f, "uid").equals(a) && asString(f, "fuid").equals(b) || asString(f, "uid").equals(b) && asString(f, "fuid").equals(a)) return f;
		}
		return null;
	}

	private JsonObject pending(String from, String to) {
		for (JsonObject r : store.where("friend_requests", "uid", from)) {
			if (asString(r, "fuid").equals(to) && asString(r, "remark").equals("0")) return r;
		}
		return null;
	}

	private boolean liked(String from, String to) {
		for (JsonObject r : store.where("happy_likes", "uid", from)) {
			if (asString(r, "fuid").equals(to)) return true;
		}
		return false;
	}

	/** 调用者以外、有位置的用户 */
	private List<JsonObject> others() {
		List<JsonObject> list = new ArrayList<>(store.rows("users"));
		list.removeIf(u -> asString(u, "uid").equals(param("uid")) || Double.isNaN(num(asString(u, "lat"))) || Double.isNaN(num(asString(u, "lon"))));
		return list;
	}

	/** 帖子的回复，或只要 uid 发的 */
	private List<JsonObject> replies(String topicId, String uid) {
		List<JsonObject> list = store.where("replies", "topic_id", topicId);
		if (uid != null) list.removeIf(r -> !asString(r, "uid").equals(uid));
		return list;
	}

	private JsonObject vote(String topicId, String uid) {
		for (JsonObject v : store.where("votes", "topic_id", topicId)) {
			if (asString(v, "uid").equals(uid)) return v;
		}
		return null;
	}

	private int votes(String topicId, String type) {
		int n = 0;
		for (JsonObject v : store.where("votes", "topic_id", topicId)) {
			if (asString(v, "type").equals(type)) n++;
		}
		return n;
	}

	private JsonObject collect(String uid, String goodsId) {
		for (JsonObject c : store.where("collects", "uid", uid)) {
			if (asString(c, "goods_id").equals(goodsId)) return c;
		}
		return null;
	}

	/** 商品的图片路径，去掉开头的 "/" */
	private static JsonArray pictures(JsonObject g) {
		JsonArray a = new JsonArray();
		for (JsonElement e : g.getAsJsonArray("pictures")) a.add(e.getAsString().replaceAll("^/+", ""));
		return a;
	}

	/** 帖子作为应用的帖子条目，从调用者 (请求的 uid、lat、lon) 看 */
	private JsonObject topic(JsonObject t) {
		JsonObject o = pick(t, "uid", "topic_id", "title", "content", "pic", "audio", "audiolength", "duration", "add_time", "catestr", "views", "if_top");
		JsonObject u = store.user(asString(t, "uid"));
		for (String f : new String[] { "user_icon", "alias", "mobile", "sex", "userrank" }) o.addProperty(f, asString(u, f));
		o.addProperty("replynum", replies(asString(t, "topic_id"), null).size());
		o.addProperty("ding", votes(asString(t, "topic_id"), "1"));
		o.addProperty("cai", votes(asString(t, "topic_id"), "2"));
		JsonObject v = vote(asString(t, "topic_id"), param("uid"));
		o.addProperty("dcstatus", v == null ? "0" : asString(v, "type"));
		double d = distance(t);
		o.addProperty("distance", Double.isNaN(d) ? "未知" : km(d));
		return o;
	}
}
