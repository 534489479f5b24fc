package stubs;

import static stubs.Req.tag;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the system push, from
 * push.xml. The app asks with its deviceId only; the answer is the message(s) of the latest push
 * time of day that has come (before the first one of the day: the last one of the day before),
 * the count of them, and the papers they name with their newest volume (papers.xml).
 */
public class PushApi {

	static void register(NewsServer s) {
		s.route("/wendao/notice/getProductsChangeDetail.action", PushApi::push);
	}

	/** The messages sent at the latest time of day not after now, in the order of the data file. */
	static List<Element> current(LocalTime now) {
		List<Element> all = Req.all("push.xml", "message");
		String latest = null, last = null;
		for (Element m : all) {
			String t = m.getAttribute("time");
			if (last == null || t.compareTo(last) > 0) last = t;
			if (t.compareTo(now.toString()) <= 0 && (latest == null || t.compareTo(latest) > 0)) latest = t;
		}
		List<Element> list = new ArrayList<>();
		for (Element m : all) {
			if (m.getAttribute("time").equals(latest != null ? latest : last)) list.add(m);
		}
		return list;
	}

	static void push(Req q) throws Exception {
		List<Element> messages = current(LocalTime.now());
		StringBuilder sb = new StringBuilder("<push>").append(tag("num", messages.size())).append("<messages>");
		Set<String> papers = new LinkedHashSet<>();
		for (Element m : messages) {
			sb.append("<message>").append(tag("msgId", m.getAttribute("id"))).append(tag("text", m.getTextContent().trim()))
					.append(tag("associateId", m.getAttribute("paper"))).append(tag("associateVolumelId", m.getAttribute("volume")))
					.append(tag("associatePlateId", m.getAttribute("plate"))).append("</message>");
			if (!m.getAttribute("paper").isEmpty()) papers.add(m.getAttribute("paper"));
		}
		sb.append("</messages><products>");
		for (String id : papers) {
			Element p = Req.byId(PaperApi.DATA, "paper", id), v = PaperApi.volumes(p).get(0);
			sb.append("<product>").append(tag("id", id)).append(tag("name", p.getAttribute("name"))).append(tag("date", v.getAttribute("date")))
					.append("<volumel>").append(tag("id", v.getAttribute("id"))).append(tag("name", v.getAttribute("name")))
					.append(tag("publishDate", v.getAttribute("date"))).append("</volumel></product>");
		}
		q.xml(sb.append("</products></push>").toString());
	}
}
