// Stand-in for the app's backend: the campus API server (/Server/default.aspx), its SOAP file
// store (/imgdb.asmx, InsertfileInfo), its picture host (/images.aspx?fileid= and the stored
// file paths) and the class timetable page (/classcourse/classCourse.aspx?classid=). A small
// in-memory server on the JDK's com.sun.net.httpserver for tests and the
// README's start command; the app reaches it through the JVM proxy setting, so it answers any Host.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class BackendServer {

	/** Everything the server holds; tests read it directly (synchronized on it while the app may be calling). */
	public final Store data = new Store();

	private final Map<String, Api.Handler> methods = new HashMap<String, Api.Handler>();
	private final ClassApi classApi = new ClassApi(data);
	private HttpServer http;
	private ExecutorService pool;

	private BackendServer() {
		new AccountApi(data).register(methods);
		classApi.register(methods);
		new InfoApi(data).register(methods);
		new AskApi(data).register(methods);
		new ShopApi(data).register(methods);
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. A port that cannot be bound throws UncheckedIOException. */
	public static BackendServer start(int port) {
		BackendServer s = new BackendServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code sent to this mobile (null if none). */
	public String smsCode(String mobile) {
		synchronized (data) {
			Store.SmsCode c = data.smsCodes.get(mobile);
			return c == null ? null : c.code;
		}
	}

	/** The version record api_version answers: its id (the app compares it with its versionCode) and type ("0" optional, "1" forced). */
	public void setVersion(int id, String type) {
		synchronized (data) {
			data.version.id = String.valueOf(id);
			data.version.type = type;
		}
	}

	public void setVersion(int id, String type, String scontent, String fileurl) {
		synchronized (data) {
			data.version.id = String.valueOf(id);
			data.version.type = type;
			data.version.scontent = scontent;
			data.version.fileurl = fileurl;
		}
	}

	/** Starts on the port given (default 8089), prints it and keeps running. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		BackendServer s = start(port);
		System.out.println("backend stand-in listening on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			byte[] body = readAll(ex.getRequestBody());
			String lower = path.toLowerCase();
			if (lower.endsWith("/server/default.aspx")) {
				api(ex, uri, body);
			} else if (lower.endsWith("/imgdb.asmx") && "POST".equalsIgnoreCase(ex.getRequestMethod())) {
				soap(ex, body);
			} else if (lower.endsWith("/classcourse/classcourse.aspx")) {
				String page;
				synchronized (data) {
					page = classApi.timetablePage(query(uri.getRawQuery()).get("classid"));
				}
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
						(page == null ? "404 Not Found" : page).getBytes(StandardCharsets.UTF_8));
			} else if (lower.endsWith("/images.aspx")) {
				Store.StoredFile f;
				synchronized (data) {
					f = data.files.get(query(uri.getRawQuery()).get("fileid"));
				}
				sendFile(ex, f);
			} else {
				Store.StoredFile f = null;
				synchronized (data) {
					for (Store.StoredFile x : data.files.values()) {
						if (path.equals("/" + x.url)) {
							f = x;
						}
					}
				}
				sendFile(ex, f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, URI uri, byte[] body) throws IOException {
		Map<String, String> p = query(uri.getRawQuery());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && ct != null && ct.contains("form-urlencoded")) {
			p.putAll(query(new String(body, StandardCharsets.UTF_8)));
		}
		String method = p.get("method");
		Api.Handler h = method == null ? null : methods.get(method);
		Api.Reply reply;
		if (h == null) {
			reply = Api.fail(-1, "未知的方法：" + method);
		} else {
			synchronized (data) {
				try {
					reply = h.handle(new Api.Req(p));
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = Api.fail(-2, "异常：" + e);
				}
			}
		}
		String tid = p.get("transactionid");
		JsonObject env = reply.envelope(tid == null ? "" : tid);
		send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** SOAP 1.1 InsertfileInfo: stores the Base64 file and answers {id, msg, returncode, url} as the result string. */
	private void soap(HttpExchange ex, byte[] body) throws IOException {
		Map<String, String> props = new LinkedHashMap<String, String>();
		String op = "";
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
			Element call = null;
			if (bodies.getLength() > 0) {
				for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						call = (Element) n;
						break;
					}
				}
			}
			if (call != null) {
				op = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
						props.put(name, n.getTextContent());
					}
				}
			}
		} catch (Exception e) {
			send(ex, 500, "text/xml; charset=utf-8", fault("请求无法解析：" + e.getMessage()));
			return;
		}
		if (!"InsertfileInfo".equals(op)) {
			send(ex, 500, "text/xml; charset=utf-8", fault("未知的方法：" + op));
			return;
		}
		JsonObject answer;
		String file = props.get("file");
		byte[] bytes = null;
		try {
			if (file != null && !file.trim().isEmpty()) {
				bytes = Base64.getMimeDecoder().decode(file.trim());
			}
		} catch (IllegalArgumentException e) {
			bytes = null;
		}
		if (bytes == null || bytes.length == 0) {
			answer = Api.o("id", "", "msg", "文件为空或不是Base64", "returncode", "10001", "url", "");
		} else {
			Store.StoredFile sf;
			synchronized (data) {
				sf = data.addFile(bytes, props.get("filename"), props.get("kz"), props.get("typeid"));
			}
			answer = Api.o("id", sf.fileid, "msg", "上传成功", "returncode", "10000", "url", sf.url);
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<InsertfileInfoResponse xmlns=\"http://tempuri.org/\"><InsertfileInfoResult>"
				+ escape(answer.toString())
				+ "</InsertfileInfoResult></InsertfileInfoResponse></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] fault(String msg) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Client</faultcode><faultstring>" + escape(msg) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private void sendFile(HttpExchange ex, Store.StoredFile f) throws IOException {
		if (f == null) {
			send(ex, 404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, f.contentType(), f.bytes);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		if (!head) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
