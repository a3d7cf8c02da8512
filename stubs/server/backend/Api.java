// Stand-in for the app's backend (the campus API server behind /Server/default.aspx): the request,
// reply and JSON helpers shared by the handler areas. Test class path only.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {

	private Api() {
	}

	/** One api_ / sy_ method. */
	interface Handler {
		Reply handle(Req r);
	}

	/** The query parameters of one call (method, appid, timestamp, transactionid, sign and the method's own). */
	static final class Req {
		final Map<String, String> p;

		Req(Map<String, String> p) {
			this.p = p;
		}

		/** The parameter, "" when absent. */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return !s(k).isEmpty();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long l(String k, long def) {
			try {
				return Long.parseLong(s(k));
			} catch (NumberFormatException e) {
				try {
					return Math.round(Double.parseDouble(s(k)));
				} catch (NumberFormatException e2) {
					return def;
				}
			}
		}

		/** A comma (or ; |) separated id list, empty parts dropped. */
		List<String> list(String k) {
			return split(s(k));
		}
	}

	/** The envelope's content: re_code, re_info, re_data and (for lists) re_infocount. */
	static final class Reply {
		final int code;
		final String info;
		final JsonElement data;
		final String count;

		Reply(int code, String info, JsonElement data, String count) {
			this.code = code;
			this.info = info;
			this.data = data;
			this.count = count;
		}

		JsonObject envelope(String transactionid) {
			JsonObject o = new JsonObject();
			o.addProperty("re_code", code);
			o.addProperty("re_info", info);
			o.addProperty("re_infocount", count == null ? "0" : count);
			o.addProperty("timestamp", new SimpleDateFormat("yyyy/M/d H:mm:ss", Locale.CHINA).format(new Date()));
			o.addProperty("transactionid", transactionid);
			if (data != null && !data.isJsonNull()) {
				o.add("re_data", data);
			}
			return o;
		}
	}

	// ---------------------------------------------------------------- replies

	static Reply ok(String info) {
		return new Reply(0, info, null, null);
	}

	/** Success with an object, or a string for the ZHResponse&lt;String&gt; callers. */
	static Reply ok(String info, Object data) {
		return new Reply(0, info, json(data), null);
	}

	/** Success with a whole list (re_infocount = its size). */
	static Reply all(Collection<? extends JsonElement> rows) {
		JsonArray a = new JsonArray();
		for (JsonElement e : rows) {
			a.add(e);
		}
		return new Reply(0, "成功", a, String.valueOf(rows.size()));
	}

	/** Success with one page (pageno from 1, pagesize) of a list; re_infocount = the whole list's size. */
	static Reply page(Req r, List<? extends JsonElement> rows) {
		long size = r.l("pagesize", 20);
		long no = r.l("pageno", 1);
		if (size <= 0) {
			size = 20;
		}
		if (no <= 0) {
			no = 1;
		}
		JsonArray a = new JsonArray();
		for (long i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
			a.add(rows.get((int) i));
		}
		return new Reply(0, "成功", a, String.valueOf(rows.size()));
	}

	static Reply fail(String info) {
		return new Reply(1, info, null, null);
	}

	static Reply fail(int code, String info) {
		return new Reply(code, info, null, null);
	}

	// ---------------------------------------------------------------- JSON

	/** An object from key, value pairs; every scalar becomes a JSON string (null becomes ""), as the models hold strings. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], json(kv[i + 1]));
		}
		return o;
	}

	static JsonElement json(Object v) {
		if (v == null) {
			return new JsonPrimitive("");
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(json(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	// ---------------------------------------------------------------- small helpers

	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		if (s == null) {
			return out;
		}
		for (String x : s.split("[,;|，]")) {
			if (!x.trim().isEmpty()) {
				out.add(x.trim());
			}
		}
		return out;
	}

	/** A record's time as the app shows it (it cuts yyyy-MM-dd from the front): 2016-05-04 16:38:50. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** A birthday the app typed (yyyy-MM-dd) in the stored .NET form the app trims: yyyy-MM-ddT00:00:00. */
	static String day(String d) {
		if (d == null || d.isEmpty()) {
			return "";
		}
		return d.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*") ? d.split("[ T]")[0] + "T00:00:00" : d;
	}

	/** Cents as yuan text: 1234 -> "12.34". */
	static String yuan(long cents) {
		return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
	}
}
