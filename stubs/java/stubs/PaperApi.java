package stubs;

import static stubs.Req.children;
import static stubs.Req.esc;
import static stubs.Req.tag;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the e-paper, from
 * papers.xml. API: product by code, the paper lists, a paper's volumes with the plates of one
 * volume, hot regions, articles, a plate's image, the preview login and preview document. File
 * server: images (/img/), plate pages and zips (/paper/{paper}/{date}/{plate}.htm[.zip|.down.zip]),
 * the region script zip and hot region contents (/region/), all again under /preview/.
 */
public class PaperApi {

	static final String DATA = "papers.xml";

	static void register(NewsServer s) {
		s.route("/wendao/custombuilt/queryProductByProductCodeAction.action", PaperApi::product);
		s.route("/wendao/custombuilt/queryProductsByCustomerCodeAction.action", PaperApi::customerProducts);
		s.route("/wendao/nav/loadHomeNewAction.action", PaperApi::home);
		s.route("/wendao/nav/loadSecondHomeAction.action", q -> volume(q, q.param("productId"), null));
		s.route("/wendao/nav/searchPlateAction.action", q -> volume(q, q.param("productId"), q.param("volumelId")));
		s.route("/wendao/nav/searchRegionAction.action", PaperApi::region);
		s.route("/wendao/nav/searchPreviewRegionAction.action", PaperApi::region);
		s.route("/wendao/nav/getArticleContentAction.action", PaperApi::article);
		s.route("/wendao/nav/queryPlateImgAction.action", PaperApi::plateImage);
		s.route("/wendao/nav/previewAction.action", PaperApi::previewLogin);
		s.route("/wendao/nav/previewXml.action", PaperApi::preview);
		for (String dir : new String[] { "/img/", "/region/", "/paper/", "/preview/" }) {
			s.route(dir, q -> file(q, q.path.startsWith("/preview/") ? q.path.substring(8) : q.path));
		}
	}

	/* ---------------- data ---------------- */

	static List<Element> papers() {
		return Req.all(DATA, "paper");
	}

	static Element paperByCode(String code) {
		for (Element p : papers()) {
			if (p.getAttribute("code").equals(code)) return p;
		}
		return null;
	}

	static List<Element> volumes(Element paper) {
		return children(paper, "volume", false);
	}

	static Element paperOf(Element e) {
		while (!e.getTagName().equals("paper")) e = (Element) e.getParentNode();
		return e;
	}

	static String a(Element e, String name) {
		return e.getAttribute(name);
	}

	static String plateUrl(Req q, Element plate) {
		Element volume = (Element) plate.getParentNode();
		return q.fileServer() + "paper/" + a(paperOf(plate), "id") + "/" + a(volume, "date") + "/" + a(plate, "name") + ".htm";
	}

	/** Path of content n (from 1) of a region: region/{id}_{n}.{ending of its name}. */
	static String contentUrl(Req q, Element region, int n) {
		String name = a(children(region, "content", false).get(n - 1), "name");
		return q.fileServer() + "region/" + a(region, "id") + "_" + n + name.substring(name.lastIndexOf('.'));
	}

	/* ---------------- API ---------------- */

	static void product(Req q) throws Exception {
		Element p = paperByCode(q.param("productCode"));
		q.xml(p == null ? "<products></products>"
				: "<products><product>" + tag("id", a(p, "id")) + tag("name", a(p, "name")) + tag("code", a(p, "code")) + "</product></products>");
	}

	/** The customer's papers, each with its newest volume (read by the module's LoadHomeActionProtocol). */
	static void customerProducts(Req q) throws Exception {
		StringBuilder sb = new StringBuilder("<result>").append(tag("serialId", serial(q.param("serialInfo")))).append("<products>");
		for (Element p : "xiangyang".equals(q.param("customerCode")) ? papers() : List.<Element>of()) {
			Element v = volumes(p).get(0);
			sb.append("<product>").append(tag("id", a(p, "id"))).append(tag("name", a(p, "name"))).append(tag("pay", a(p, "pay")))
					.append(tag("volumelId", a(v, "id"))).append(tag("volumelName", a(v, "name")))
					.append(tag("printingDate", a(v, "date"))).append(tag("headline", a(p, "headline")))
					.append(tag("isExistRegion", 1)).append(tag("plateNum", children(v, "plate", false).size()))
					.append(tag("type", a(p, "type"))).append(tag("facepathPhone", q.fileServer() + "img/" + a(p, "cover")))
					.append("</product>");
		}
		q.xml(sb.append("</products></result>").toString());
	}

	/** Serial ids are handed out to devices that have none and echoed otherwise. */
	static String serial(String asked) {
		return asked.isEmpty() || asked.equals("0") ? "S" + System.currentTimeMillis() : asked;
	}

	/** Categories, areas, every paper with its newest volume, and topics (core LoadHomeActionProtocol). */
	static void home(Req q) throws Exception {
		StringBuilder sb = new StringBuilder("<contact>").append(tag("sn", a(Req.doc(DATA).getDocumentElement(), "sn")))
				.append(tag("serialId", serial(q.param("serialId")))).append("<categorys>");
		for (Element c : Req.all(DATA, "category")) {
			sb.append("<category>").append(tag("id", a(c, "id"))).append(tag("name", a(c, "name"))).append("</category>");
		}
		sb.append("</categorys><areas>");
		for (Element c : Req.all(DATA, "area")) {
			sb.append("<area>").append(tag("id", a(c, "id"))).append(tag("name", a(c, "name"))).append("</area>");
		}
		sb.append("</areas><products>");
		for (Element p : papers()) {
			Element v = volumes(p).get(0);
			String[] prices = a(p, "prices").split(",");
			sb.append("<product>").append(tag("id", a(p, "id"))).append(tag("volumelId", a(v, "id")))
					.append(tag("volumelName", a(v, "name"))).append(tag("name", a(p, "name")))
					.append(tag("facepathPhone", q.fileServer() + "img/" + a(p, "cover")))
					.append(tag("facepathIos", q.fileServer() + "img/" + a(p, "logo"))).append(tag("isExistRegion", 1))
					.append(tag("pay", a(p, "pay"))).append(tag("volumePrice", prices[0])).append(tag("monthPrice", prices[1]))
					.append(tag("quarterPrice", prices[2])).append(tag("semiyearlyPrice", prices[3])).append(tag("yearPrice", prices[4]))
					.append(tag("plateNum", children(v, "plate", false).size())).append(tag("type", a(p, "type")))
					.append(tag("headline", a(p, "headline")))
					.append("<categoryIds>").append(tag("categoryId", a(p, "category"))).append("</categoryIds>")
					.append("<areaIds>").append(tag("areaId", a(p, "area"))).append("</areaIds>")
					.append("<topicIds>").append(tag("topicId", a(p, "topic"))).append("</topicIds></product>");
		}
		sb.append("</products><topics>");
		for (Element t : Req.all(DATA, "topic")) {
			sb.append("<topic>").append(tag("id", a(t, "id"))).append(tag("name", a(t, "name")))
					.append(tag("logoPath", q.fileServer() + "img/" + a(t, "logo"))).append("</topic>");
		}
		q.xml(sb.append("</topics></contact>").toString());
	}

	/** A paper's volumes and the plates of one of them (the newest when volumeId is null). */
	static void volume(Req q, String paperId, String volumeId) throws Exception {
		Element p = Req.byId(DATA, "paper", paperId);
		Element v = volumeId == null && p != null ? volumes(p).get(0) : Req.byId(DATA, "volume", volumeId);
		if (p == null || v == null || paperOf(v) != p) {
			q.notFound();
		} else {
			q.xml(contact(q, p, v, volumes(p)));
		}
	}

	/** The loadSecondHomeAction document: subjects, volumes, the plates of volume v and its download sizes. */
	static String contact(Req q, Element p, Element v, List<Element> volumes) throws Exception {
		StringBuilder sb = new StringBuilder("<contact><subjects>");
		for (Element s : children(p, "subject", false)) {
			sb.append("<subject>").append(tag("id", a(s, "id"))).append(tag("name", a(s, "name")))
					.append(tag("logoPath", q.fileServer() + "img/" + a(p, "logo"))).append("</subject>");
		}
		sb.append("</subjects><volumels>");
		for (Element vol : volumes) {
			sb.append("<volumel>").append(tag("id", a(vol, "id"))).append(tag("name", a(vol, "name")))
					.append(tag("publishDate", a(vol, "date"))).append("</volumel>");
		}
		sb.append("</volumels><plates>");
		StringBuilder files = new StringBuilder();
		long plateBytes = 0, allBytes = 0;
		for (Element plate : children(v, "plate", false)) {
			Element subject = Req.byId(DATA, "subject", a(plate, "subject"));
			List<Element> regions = children(plate, "region", false);
			sb.append("<plate>").append(tag("id", a(plate, "id"))).append(tag("name", a(plate, "name")))
					.append(tag("path", plateUrl(q, plate))).append(tag("thumbnail", q.fileServer() + "img/" + a(plate, "image")))
					.append(tag("productName", a(p, "name"))).append(tag("isExistRegion", regions.isEmpty() ? 0 : 1))
					.append(tag("subjectId", a(subject, "id"))).append(tag("subjectName", a(subject, "name"))).append("<regions>");
			for (Element r : regions) {
				String[] box = a(r, "box").split(",");
				sb.append("<region>").append(tag("id", a(r, "id"))).append(tag("left", box[0])).append(tag("top", box[1]))
						.append(tag("width", box[2])).append(tag("height", box[3])).append(tag("path", "")).append("</region>");
				List<Element> contents = children(r, "content", false);
				for (int n = 1; n <= contents.size(); n++) {
					byte[] data = content(contents.get(n - 1));
					if (data != null) {
						files.append(tag("regionFile", contentUrl(q, r, n)));
						allBytes += data.length;
					}
				}
			}
			sb.append("</regions><articles>");
			int serial = 1;
			for (Element art : children(plate, "article", false)) {
				sb.append("<article>").append(tag("serialNo", serial++)).append(tag("title", a(art, "title"))).append("</article>");
			}
			sb.append("</articles></plate>");
			plateBytes += plateZip(q, plate).length;
		}
		allBytes += plateBytes;
		return sb.append("</plates>").append(files).append(tag("totalSize", allBytes)).append(tag("filesSize", plateBytes))
				.append(tag("regionSrc", q.fileServer() + "region/region_" + a(Req.doc(DATA).getDocumentElement(), "sn") + ".zip"))
				.append("</contact>").toString();
	}

	/** One hot region (searchRegionAction and searchPreviewRegionAction). */
	static void region(Req q) throws Exception {
		Element r = Req.byId(DATA, "region", q.param("regionId"));
		q.xml("<regions>" + (r == null ? "" : regionXml(q, r)) + "</regions>");
	}

	static String regionXml(Req q, Element r) {
		boolean link = a(r, "type").equals("link");
		String[] box = a(r, "box").split(",");
		StringBuilder sb = new StringBuilder("<region>").append(tag("id", a(r, "id"))).append(tag("title", a(r, "title")))
				.append(tag("associateType", link ? "" : a(r, "type"))).append(tag("left", box[0])).append(tag("top", box[1]))
				.append(tag("width", box[2])).append(tag("height", box[3]))
				.append("<shadeContent>").append(tag("type", link ? "link" : "")).append(tag("content", link ? r.getTextContent().trim() : ""))
				.append("</shadeContent><associateContents>");
		List<Element> contents = children(r, "content", false);
		for (int n = 1; n <= contents.size(); n++) {
			sb.append("<associateContent>").append(tag("id", a(r, "id") + "_" + n)).append(tag("name", a(contents.get(n - 1), "name")))
					.append(tag("path", contentUrl(q, r, n))).append("</associateContent>");
		}
		return sb.append("</associateContents></region>").toString();
	}

	/** The bytes of a region content: its image file, or its text; null when the server holds none (videos). */
	static byte[] content(Element c) throws Exception {
		if (!a(c, "file").isEmpty()) return Files.readAllBytes(new File(Req.DIR, "img/" + a(c, "file")).toPath());
		String text = c.getTextContent().trim();
		return text.isEmpty() ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	static void article(Req q) throws Exception {
		Element art = Req.byId(DATA, "article", q.param("articleId"));
		q.xml(art == null ? "<article></article>"
				: "<article>" + tag("id", a(art, "id")) + tag("title", a(art, "title")) + tag("content", "<p>" + art.getTextContent().trim() + "</p>")
						+ "</article>");
	}

	/** The image of a plate, for sharing. */
	static void plateImage(Req q) throws Exception {
		Element plate = Req.byId(DATA, "plate", q.param("plateId"));
		q.xml(plate == null ? "<plates></plates>"
				: "<plate>" + tag("id", a(plate, "id")) + tag("name", a(plate, "name")) + tag("facepathIos", q.fileServer() + "img/" + a(plate, "image"))
						+ "</plate>");
	}

	/** Preview login: suc is the address of the preview document, ip the file server the preview images come from. */
	static void previewLogin(Req q) throws Exception {
		Element c = null;
		for (Element e : Req.all(DATA, "customer")) {
			String pw = a(e, "password"), given = q.param("password");
			if (a(e, "name").equals(q.param("userName")) && (given.equals(pw) || given.equalsIgnoreCase(md5(pw)))) c = e;
		}
		if (c == null) {
			q.xml("<result>" + tag("errorMesg", "用户名或密码错误") + "</result>");
			return;
		}
		String api = "http://" + q.host + (q.port == 80 ? "" : ":" + q.port);
		String fs = q.fileServer();
		q.xml("<result>" + tag("suc", api + "/wendao/nav/previewXml.action?userName=" + a(c, "name"))
				+ tag("ip", fs.substring(0, fs.length() - 1)) + "</result>");
	}

	/** The preview document of a customer: the newest volume of the customer's paper. */
	static void preview(Req q) throws Exception {
		for (Element c : Req.all(DATA, "customer")) {
			if (a(c, "name").equals(q.param("userName"))) {
				Element p = Req.byId(DATA, "paper", a(c, "paper"));
				Element v = volumes(p).get(0);
				q.xml(contact(q, p, v, List.of(v)));
				return;
			}
		}
		q.notFound();
	}

	static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	/* ---------------- file server ---------------- */

	static void file(Req q, String path) throws Exception {
		String[] parts = path.substring(1).split("/");
		if (parts[0].equals("img") && parts.length == 2) {
			q.file(new File(Req.DIR, "img/" + parts[1]));
		} else if (parts[0].equals("region") && parts.length == 2) {
			regionFile(q, parts[1]);
		} else if (parts[0].equals("paper") && parts.length == 4) {
			Element plate = null;
			String page = parts[3].replaceFirst("\\..*", "");
			for (Element v : Req.all(DATA, "volume")) {
				if (a(paperOf(v), "id").equals(parts[1]) && a(v, "date").equals(parts[2])) {
					for (Element pl : children(v, "plate", false)) {
						if (a(pl, "name").equals(page)) plate = pl;
					}
				}
			}
			if (plate == null || !parts[3].matches("[^.]+\\.htm(\\.down)?(\\.zip)?")) {
				q.notFound();
			} else if (parts[3].endsWith(".zip")) {
				q.send(200, "application/zip", plateZip(q, plate));
			} else {
				q.text("text/html", plateHtml(plate));
			}
		} else {
			q.notFound();
		}
	}

	/** region.js and region.css, their zip (the regionSrc) or a hot region content {id}_{n}.{ending}. */
	static void regionFile(Req q, String name) throws Exception {
		File dir = new File(Req.DIR, "region");
		if (name.matches("region_.*\\.zip")) {
			Map<String, byte[]> entries = new LinkedHashMap<>();
			for (File f : dir.listFiles()) {
				entries.put("region/" + f.getName(), Files.readAllBytes(f.toPath()));
			}
			q.send(200, "application/zip", Req.zip(entries));
		} else if (name.matches("\\d+_\\d+\\..*")) {
			Element r = Req.byId(DATA, "region", name.substring(0, name.indexOf('_')));
			int n = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf('.')));
			List<Element> contents = r == null ? List.of() : children(r, "content", false);
			byte[] data = n >= 1 && n <= contents.size() ? content(contents.get(n - 1)) : null;
			if (data == null) q.notFound();
			else q.send(200, name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8", data);
		} else {
			q.file(new File(dir, name));
		}
	}

	/** The zip of a plate: its page {name}.htm and its regions {name}.xml (read when offline). */
	static byte[] plateZip(Req q, Element plate) throws Exception {
		StringBuilder regions = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<regions>");
		for (Element r : children(plate, "region", false)) {
			regions.append(regionXml(q, r));
		}
		Map<String, byte[]> entries = new LinkedHashMap<>();
		entries.put(a(plate, "name") + ".htm", plateHtml(plate).getBytes(StandardCharsets.UTF_8));
		entries.put(a(plate, "name") + ".xml", regions.append("</regions>").toString().getBytes(StandardCharsets.UTF_8));
		return Req.zip(entries);
	}

	/**
	 * The page of a plate: its image (its address set by getsrc of region.js, which the app calls
	 * with the file server), hot regions and article areas calling the app's "displayer" interface.
	 * region.js and .css come from the region zip, unpacked four folders above the page.
	 */
	static String plateHtml(Element plate) {
		Element subject = Req.byId(DATA, "subject", a(plate, "subject"));
		StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width\"><title>")
				.append(esc(a(paperOf(plate), "name") + " " + a(plate, "name") + " " + a(subject, "name"))).append("</title>\n")
				.append("<link rel=\"stylesheet\" href=\"../../../../region/region.css\">")
				.append("<script src=\"../../../../region/region.js\"></script></head>\n<body><div id=\"plate\">")
				.append("<img data-src=\"img/").append(a(plate, "image")).append("\" alt=\"").append(esc(a(plate, "name"))).append("\">\n");
		for (Element r : children(plate, "region", false)) {
			h.append("<div class=\"region ").append(a(r, "type")).append("\" style=\"").append(style(r)).append("\" title=\"")
					.append(esc(a(r, "title"))).append("\" onclick=\"region('").append(a(r, "id")).append("', event)\"></div>\n");
		}
		StringBuilder js = new StringBuilder();
		List<Element> articles = children(plate, "article", false);
		for (int i = 0; i < articles.size(); i++) {
			Element art = articles.get(i);
			h.append("<div class=\"article\" style=\"").append(style(art)).append("\" title=\"").append(esc(a(art, "title")))
					.append("\" onclick=\"article(").append(i).append(")\"></div>\n");
			js.append(i == 0 ? "" : ",\n").append("{id: ").append(jsString(a(art, "id"))).append(", title: ").append(jsString(a(art, "title")))
					.append(", content: ").append(jsString("<p>" + art.getTextContent().trim() + "</p>")).append("}");
		}
		return h.append("</div>\n<script>var articles = [").append(js).append("];</script></body></html>\n").toString();
	}

	static String style(Element e) {
		String[] box = a(e, "box").split(",");
		return "left:" + box[0] + "%;top:" + box[1] + "%;width:" + box[2] + "%;height:" + box[3] + "%";
	}

	static String jsString(String s) {
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c").replace("\n", "\\n") + "'";
	}
}
