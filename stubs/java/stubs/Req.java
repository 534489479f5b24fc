package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: one request with its
 * query and form parameters and the ways to answer it, plus reading of the data files in
 * stubs/server (the folder is the system property stubs.dir, default "stubs", + "/server").
 */
public class Req {

	public static final File DIR = new File(System.getProperty("stubs.dir", "stubs"), "server");
	private static final Map<String, Document> DOCS = new HashMap<>();

	public final HttpExchange ex;
	/** Host header without the port, lower case; the port the request came in on. */
	public final String host;
	public final int port;
	public final String path;
	private final Map<String, List<String>> params = new LinkedHashMap<>();

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		String h = ex.getRequestHeaders().getFirst("Host");
		host = (h == null ? "" : h.replaceFirst(":\\d+$", "")).toLowerCase();
		port = ex.getLocalAddress().getPort();
		path = ex.getRequestURI().getPath();
		parse(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private void parse(String query) {
		if (query == null) return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The first value of a parameter, "" when absent. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null ? "" : v.get(0);
	}

	public List<String> params(String name) {
		return params.getOrDefault(name, new ArrayList<>());
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Base URL, ending in "/", of the file server paired with the server that was asked. */
	public String fileServer() {
		return host.startsWith("cuc.") ? "http://cuc.appserver.example:8080/" : "http://ctc.appserver.example:8888/";
	}

	public void xml(String body) throws IOException {
		send(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
	}

	public void text(String type, String body) throws IOException {
		send(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public void notFound() throws IOException {
		send(404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
	}

	public void send(int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Sends a data file, or 404 when there is none; the type follows the name's ending. */
	public void file(File f) throws IOException {
		if (f == null || !f.isFile() || !f.getCanonicalPath().startsWith(DIR.getCanonicalPath())) {
			notFound();
			return;
		}
		String n = f.getName();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
				: n.endsWith(".js") ? "application/javascript" : n.endsWith(".css") ? "text/css" : "application/octet-stream";
		send(200, type, Files.readAllBytes(f.toPath()));
	}

	/* ---------------- data files ---------------- */

	/** A data file of stubs/server, parsed once. */
	public static synchronized Document doc(String name) {
		return DOCS.computeIfAbsent(name, n -> {
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DIR, n));
			} catch (Exception e) {
				throw new IllegalStateException("data file " + n, e);
			}
		});
	}

	/** The elements of a data file with that tag, in document order. */
	public static List<Element> all(String file, String tag) {
		return children(doc(file).getDocumentElement(), tag, true);
	}

	/** The child (or, deep, every descendant) elements of e with that tag. */
	public static List<Element> children(Element e, String tag, boolean deep) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = deep ? e.getElementsByTagName(tag) : e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(tag)) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	/** The element of a data file with that tag and id attribute, or null. */
	public static Element byId(String file, String tag, String id) {
		for (Element e : all(file, tag)) {
			if (e.getAttribute("id").equals(id)) return e;
		}
		return null;
	}

	/** {@code <name>text</name>}, the text escaped. */
	public static String tag(String name, Object text) {
		return "<" + name + ">" + esc(String.valueOf(text)) + "</" + name + ">";
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A zip of the given entries (name to bytes). */
	public static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
