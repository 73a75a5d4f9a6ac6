// 应用后台服务器的替身：它的内存存储 (从 seed.json 载入的 JSON 行表、短信验证码、上传的文件)。
package backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	public final JsonObject meta;
	/** 手机号 → 最后“发”给它的短信验证码 */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** 小写、去掉开头 "/" 的路径 → 字节 (上传的文件) */
	public final Map<String, byte[]> files = new HashMap<>();
	private final Set<String> seededFiles = new HashSet<>();

	Store() {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		meta = seed.getAsJsonObject("meta");
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray()) {
				List<JsonObject> rows = new ArrayList<>();
				for (JsonElement r : e.getValue().getAsJsonArray()) {
					rows.add(r.getAsJsonObject());
				}
				tables.put(e.getKey(), rows);
			}
		}
		collectPaths(seed);
	}

	// 种子数据里出现的 Uploads/ 路径都当作服务器上已有的文件
	private void collectPaths(JsonElement el) {
		if (el.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) collectPaths(e.getValue());
		} else if (el.isJsonArray()) {
			for (JsonElement e : el.getAsJsonArray()) collectPaths(e);
		} else if (el.isJsonPrimitive()) {
			for (String p : el.getAsString().split(",")) {
				String k = key(p);
				if (k.startsWith("uploads/")) seededFiles.add(k);
			}
		}
	}

	static String key(String path) {
		return path.replaceAll("/+", "/").replaceAll("^/", "").toLowerCase();
	}

	public synchronized List<JsonObject> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	public synchronized JsonObject find(String table, String field, String value) {
		for (JsonObject r : rows(table)) {
			if (asString(r, field).equals(value)) return r;
		}
		return null;
	}

	public synchronized List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows(table)) {
			if (asString(r, field).equals(value)) out.add(r);
		}
		return out;
	}

	/** 加入该行，idField 取下一个空闲的数字编号 */
	public synchronized JsonObject insert(String table, String idField, JsonObject row) {
		int max = 0;
		for (JsonObject r : rows(table)) {
			max = Math.max(max, Integer.parseInt(asString(r, idField)));
		}
		row.addProperty(idField, String.valueOf(max + 1));
		rows(table).add(row);
		return row;
	}

	public JsonObject user(String uid) {
		return find("users", "uid", uid == null ? "" : uid);
	}

	public JsonObject userByMobile(String mobile) {
		return find("users", "mobile", mobile == null ? "" : mobile);
	}

	public synchronized byte[] file(String path) {
		String k = key(path);
		byte[] b = files.get(k);
		if (b == null && seededFiles.contains(k)) {
			// Colour comes from the path's hash, so one path always gets the same picture.
			b = k.endsWith(".wav") ? silence() : png(k.hashCode());
		}
		return b;
	}

	static String asString(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	// 给种子图片生成一张小的纯色图
	private static byte[] png(int rgb) {
		try {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, rgb & 0xFFFFFF);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 一秒静音的 WAV (8kHz, 8 位, 单声道)，给种子帖子的语音
	private static byte[] silence() {
		ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000);
		while (b.hasRemaining()) b.put((byte) 0x80);
		return b.array();
	}
}
