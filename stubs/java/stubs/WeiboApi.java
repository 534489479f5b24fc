package stubs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the two weibo services.
 * It takes a share (text, picture) and records it, and answers the Tencent OAuth 1.0 sign-in as a
 * sign-in stand-in does: request_token hands out a token, the authorize page approves it with a
 * verifier sent to the callback, access_token swaps the two for an access token. Tokens are not
 * checked on a share. The clients' https addresses are served as http (the launcher sets the
 * clients' base addresses, see Launcher.device).
 * Sina (api.weibo.com): POST /2/statuses/update.json (form: access_token, status) and
 * /2/statuses/upload.json (multipart: access_token, status, pic).
 * Tencent (open.t.qq.com): POST /api/t/add (form: content, format, clientip, oauth_*) and
 * /api/t/add_pic (multipart: the same and pic).
 */
public class WeiboApi {

	/** A recorded share. */
	public static class Share {
		public final String service, token, text, pictureName;
		public final byte[] picture;

		Share(String service, String token, String text, String pictureName, byte[] picture) {
			this.service = service;
			this.token = token;
			this.text = text;
			this.pictureName = pictureName;
			this.picture = picture;
		}
	}

	private static final List<Share> SHARES = Collections.synchronizedList(new ArrayList<>());
	/** request token to its secret, and once approved to its verifier; access token to its secret */
	private static final Map<String, String> REQUEST = new ConcurrentHashMap<>(), VERIFIER = new ConcurrentHashMap<>(),
			ACCESS = new ConcurrentHashMap<>();

	static void register(NewsServer s) {
		s.route("api.weibo.com", "/2/statuses/update.json", q -> sina(q, false));
		s.route("api.weibo.com", "/2/statuses/upload.json", q -> sina(q, true));
		s.route("open.t.qq.com", "/api/t/add", q -> tencent(q, false));
		s.route("open.t.qq.com", "/api/t/add_pic", q -> tencent(q, true));
		s.route("open.t.qq.com", "/cgi-bin/request_token", WeiboApi::requestToken);
		s.route("open.t.qq.com", "/cgi-bin/authorize", WeiboApi::authorize);
		s.route("open.t.qq.com", "/cgi-bin/access_token", WeiboApi::accessToken);
	}

	/** The shares recorded so far, oldest first. */
	public static List<Share> shares() {
		synchronized (SHARES) {
			return new ArrayList<>(SHARES);
		}
	}

	static void sina(Req q, boolean withPic) throws Exception {
		Map<String, byte[]> form = withPic ? multipart(q) : null;
		String token = field(q, form, "access_token"), text = field(q, form, "status");
		if (text.trim().isEmpty()) {
			q.send(400, "application/json", ("{\"error\":\"content is null\",\"error_code\":20008,\"request\":\"" + q.path + "\"}")
					.getBytes(StandardCharsets.UTF_8));
			return;
		}
		int id = record("api.weibo.com", token, text, form);
		q.text("application/json", "{\"id\":" + id + ",\"text\":\"" + json(text) + "\"}");
	}

	static void tencent(Req q, boolean withPic) throws Exception {
		Map<String, byte[]> form = withPic ? multipart(q) : null;
		String token = field(q, form, "oauth_token"), text = field(q, form, "content");
		if (text.trim().isEmpty()) {
			q.text("application/json", "{\"ret\":1,\"errcode\":4,\"msg\":\"content is empty\",\"data\":null}");
			return;
		}
		int id = record("open.t.qq.com", token, text, form);
		q.text("application/json", "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + id + "\"}}");
	}

	private static int record(String service, String token, String text, Map<String, byte[]> form) {
		byte[] pic = form == null ? null : form.get("pic");
		String picName = form == null ? null : new String(form.getOrDefault("pic.filename", new byte[0]), StandardCharsets.UTF_8);
		SHARES.add(new Share(service, token, text, picName, pic));
		System.err.println("[weibo] " + service + " share recorded: text \"" + text + "\""
				+ (pic == null ? ", no picture" : ", picture " + picName + " (" + pic.length + " bytes)"));
		return SHARES.size();
	}

	private static String field(Req q, Map<String, byte[]> form, String name) {
		if (form == null) return q.param(name);
		byte[] v = form.get(name);
		return v == null ? "" : new String(v, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body by name; a file part's name also under name + ".filename". */
	static Map<String, byte[]> multipart(Req q) throws Exception {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		String type = String.valueOf(q.ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) return parts;
		String boundary = "--" + type.substring(b + 9).replace("\"", "");
		// ISO-8859-1 keeps every byte as one char, so the picture survives the split
		String body = new String(q.ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) continue;
			String head = part.substring(0, end), data = part.substring(end + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name");
			if (name == null) continue;
			parts.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			String file = attr(head, "filename");
			if (file != null) parts.put(name + ".filename", file.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static String attr(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
	}

	/* ---------------- Tencent sign-in (OAuth 1.0) ---------------- */

	static void requestToken(Req q) throws Exception {
		// Any request gets a token here: the consumer key and signature that OAuth 1.0 requires
		// are never checked.
		String token = UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString().replace("-", "");
		REQUEST.put(token, secret);
		q.text("text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
	}

	/** The sign-in page: approving sends the browser to the callback with the token and a verifier. */
	static void authorize(Req q) throws Exception {
		String token = q.param("oauth_token");
		if (!REQUEST.containsKey(token)) {
			q.text("text/html", "<html><body>授权失败：无效的oauth_token</body></html>");
			return;
		}
		String verifier = String.valueOf(100000 + new java.util.Random().nextInt(900000));
		VERIFIER.put(token, verifier);
		// The callback is fixed here, unlike OAuth 1.0a, which sends the verifier to the
		// oauth_callback the client gave with request_token.
		String callback = "http://open.t.qq.com/cgi-bin/callback?oauth_token=" + token + "&oauth_verifier=" + verifier;
		q.text("text/html", "<html><body><p>授权应用访问你的微博帐号</p><a href=\"" + Req.esc(callback) + "\">授权</a></body></html>");
	}

	static void accessToken(Req q) throws Exception {
		String token = q.param("oauth_token");
		// Only the token and verifier are checked; the signature, timestamp and nonce that OAuth
		// 1.0 has a server verify are ignored.
		if (!REQUEST.containsKey(token) || !q.param("oauth_verifier").equals(VERIFIER.get(token))) {
			q.send(401, "text/plain", "error=invalid verifier".getBytes(StandardCharsets.UTF_8));
			return;
		}
		REQUEST.remove(token);
		VERIFIER.remove(token);
		String access = UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString().replace("-", "");
		ACCESS.put(access, secret);
		q.text("text/plain", "oauth_token=" + access + "&oauth_token_secret=" + secret + "&name=user" + ACCESS.size());
	}
}
