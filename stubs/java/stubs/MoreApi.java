package stubs;

import static stubs.PaperApi.a;
import static stubs.Req.esc;
import static stubs.Req.tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the readers' feedback
 * (kept in memory, newest last), the hot search words and the readers' forum pages (more.xml),
 * and the article search, which looks for the words of the request in the titles and texts of
 * the articles of papers.xml.
 */
public class MoreApi {

	static final String DATA = "more.xml";

	/** The feedback received, each the form fields the app posted. */
	public static final List<Map<String, String>> FEEDBACK = Collections.synchronizedList(new ArrayList<>());

	static void register(NewsServer s) {
		s.route("/wendao/nav/feedbackAction.action", MoreApi::feedback);
		s.route("/wendao/manage/getHotkeys.action", MoreApi::hotWords);
		s.route("/wendao/nav/toSearch.action", MoreApi::search);
		s.route("bbs.paper.example", "/forum.php", MoreApi::forum);
	}

	/** Takes a feedback (content, phone, deviceInfo, deciceId); one without content is refused (400). */
	static void feedback(Req q) throws Exception {
		if (q.param("content").trim().isEmpty()) {
			q.send(400, "text/plain", "no content".getBytes("UTF-8"));
			return;
		}
		Map<String, String> f = new LinkedHashMap<>();
		for (String name : new String[] { "content", "phone", "deviceInfo", "deciceId" }) {
			f.put(name, q.param(name).trim());
		}
		FEEDBACK.add(f);
		q.text("text/plain", "ok");
	}

	static void hotWords(Req q) throws Exception {
		StringBuilder sb = new StringBuilder("<keyWords>");
		for (Element w : Req.all(DATA, "hotword")) {
			sb.append(tag("keyWord", w.getTextContent().trim()));
		}
		q.xml(sb.append("</keyWords>").toString());
	}

	/**
	 * Articles holding every word of key (split at blanks) in title or text, newest volume first.
	 * start is 0 for the first page and then the count shown so far + 1 (as SearchListView asks),
	 * length the page size. No match gives an empty result.
	 */
	static void search(Req q) throws Exception {
		String[] words = q.param("key").trim().split("\\s+");
		List<Element> hits = new ArrayList<>();
		for (Element art : Req.all(PaperApi.DATA, "article")) {
			// an article also holds its topic: the paper's area and the plate's subject ("襄阳" + "要闻")
			Element paper = PaperApi.paperOf(art), subject = Req.byId(PaperApi.DATA, "subject", a((Element) art.getParentNode(), "subject"));
			String text = a(art, "title") + art.getTextContent() + a(Req.byId(PaperApi.DATA, "area", a(paper, "area")), "name") + a(subject, "name");
			boolean all = !words[0].isEmpty();
			for (String w : words) {
				all &= text.contains(w);
			}
			if (all) hits.add(art);
		}
		int start = q.intParam("start", 0), length = q.intParam("length", 20);
		int from = Math.min(hits.size(), Math.max(0, start - 1)), to = Math.min(hits.size(), from + Math.max(0, length));
		String api = "http://" + q.host + (q.port == 80 ? "" : ":" + q.port);
		StringBuilder sb = new StringBuilder("<contact><result>");
		for (Element art : hits.subList(from, to)) {
			Element plate = (Element) art.getParentNode(), volume = (Element) plate.getParentNode(), paper = PaperApi.paperOf(art);
			String text = art.getTextContent().trim();
			sb.append("<item>").append(tag("type", 0)).append(tag("Title", a(art, "title")))
					.append(tag("Abstract", text.length() > 40 ? text.substring(0, 40) : text)).append(tag("ArticleId", a(art, "id")))
					.append(tag("Date", a(volume, "date"))).append(tag("ProductId", a(paper, "id")))
					.append(tag("ProductName", a(paper, "name"))).append(tag("VolumeId", a(volume, "id")))
					.append(tag("PlateId", a(plate, "id"))).append(tag("Topic", a(Req.byId(PaperApi.DATA, "subject", a(plate, "subject")), "name")))
					.append(tag("url", api + "/wendao/nav/getArticleContentAction.action?articleId=" + a(art, "id"))).append("</item>");
		}
		q.xml(sb.append("</result></contact>").toString());
	}

	/** The forum's thread list, or one thread (tid). */
	static void forum(Req q) throws Exception {
		Element t = Req.byId(DATA, "thread", q.param("tid"));
		StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>读者论坛</title></head><body>");
		if (t != null) {
			h.append("<h3>").append(esc(a(t, "title"))).append("</h3><p>").append(esc(a(t, "author"))).append("</p><p>")
					.append(esc(t.getTextContent().trim())).append("</p><a href=\"forum.php\">返回列表</a>");
		} else {
			h.append("<h3>读者论坛</h3><ul>");
			for (Element e : Req.all(DATA, "thread")) {
				h.append("<li><a href=\"forum.php?tid=").append(a(e, "id")).append("\">").append(esc(a(e, "title"))).append("</a> ")
						.append(esc(a(e, "author"))).append("</li>");
			}
			h.append("</ul>");
		}
		q.text("text/html", h.append("</body></html>\n").toString());
	}
}
