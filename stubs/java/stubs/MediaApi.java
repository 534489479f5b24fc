package stubs;

import static stubs.Req.tag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the videos (最襄阳, 视频新闻)
 * and picture journals (拍客, 图片新闻) of server.example, from media.xml: the list of a type and
 * paper (userId) from start, at most size; one by id; their pictures under /upload/ (files of img/).
 * Picture paths are sent from the root ("/upload/..."), the app puts AppNet.getIpXyyb() before them.
 */
public class MediaApi {

	static final String DATA = "media.xml";
	static final String HOST = "server.example";

	static void register(NewsServer s) {
		s.route(HOST, "/client/queryVideosAction.action", q -> list(q, "video"));
		s.route(HOST, "/client/queryJournalsAction.action", q -> list(q, "journal"));
		s.route(HOST, "/client/queryVideoByIdAction.action", MediaApi::video);
		s.route(HOST, "/client/queryJournalByIdAction.action", MediaApi::journal);
		s.route(HOST, "/upload/", q -> q.file(new File(Req.DIR, "img/" + q.path.substring("/upload/".length()))));
	}

	static String picture(Element e, String attr) {
		return "/upload/" + e.getAttribute(attr);
	}

	/** {@code <videos>} or {@code <journals>}: the items of that type and paper, newest first, one page. */
	static void list(Req q, String kind) throws Exception {
		List<Element> all = new ArrayList<>();
		for (Element e : Req.all(DATA, kind)) {
			if (e.getAttribute("type").equals(q.param("type")) && e.getAttribute("paper").equals(q.param("userId"))) all.add(e);
		}
		int start = Math.max(0, q.intParam("start", 0)), end = Math.min(all.size(), start + Math.max(0, q.intParam("size", 8)));
		StringBuilder sb = new StringBuilder("<" + kind + "s>");
		for (Element e : all.subList(Math.min(start, end), end)) {
			sb.append("<").append(kind).append(">").append(tag("id", e.getAttribute("id"))).append(tag("title", e.getAttribute("title")))
					.append(tag("createTime", e.getAttribute("time"))).append(tag("thumbnail", picture(e, "thumbnail")))
					.append("</").append(kind).append(">");
		}
		q.xml(sb.append("</").append(kind).append("s>").toString());
	}

	static void video(Req q) throws Exception {
		Element v = Req.byId(DATA, "video", q.param("id"));
		if (v == null) {
			q.notFound();
			return;
		}
		q.xml("<video>" + tag("id", v.getAttribute("id")) + tag("title", v.getAttribute("title")) + tag("createTime", v.getAttribute("time"))
				+ tag("content", v.getTextContent().trim()) + tag("original", picture(v, "original"))
				+ tag("path", "http://v.youku.com/v_show/id_" + v.getAttribute("vid") + ".html") + "</video>");
	}

	/** One journal with its pictures; the journal's content comes before the pictures, whose content is the caption. */
	static void journal(Req q) throws Exception {
		Element j = Req.byId(DATA, "journal", q.param("id"));
		if (j == null) {
			q.notFound();
			return;
		}
		StringBuilder sb = new StringBuilder("<journal>").append(tag("id", j.getAttribute("id"))).append(tag("title", j.getAttribute("title")))
				.append(tag("createTime", j.getAttribute("time"))).append(tag("content", FlashApi.child(j, "content"))).append("<pictures>");
		for (Element p : Req.children(j, "picture", false)) {
			sb.append("<picture>").append(tag("thumbnail", picture(p, "image"))).append(tag("path", picture(p, "image")))
					.append(tag("content", p.getTextContent().trim())).append("</picture>");
		}
		q.xml(sb.append("</pictures></journal>").toString());
	}
}
