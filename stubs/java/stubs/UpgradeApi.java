package stubs;

import static stubs.Req.tag;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the app's newest version
 * code per channel and its release note, from upgrade.xml. No installable build is held, so the
 * download paths answer 404.
 */
public class UpgradeApi {

	static void register(NewsServer s) {
		s.route("/updateVersion/getVersionByDitch.action", UpgradeApi::version);
		s.route("/version/updateVersion/getVersionByDitch.action", UpgradeApi::version);
		s.route("/releaseNote/RN.txt", UpgradeApi::releaseNote);
	}

	static void version(Req q) throws Exception {
		String code = "0";
		for (Element v : Req.all("upgrade.xml", "version")) {
			if (v.getAttribute("ditch").equals(q.param("ditch"))) code = v.getAttribute("code");
		}
		q.text("text/plain", code);
	}

	static void releaseNote(Req q) throws Exception {
		StringBuilder sb = new StringBuilder("<releaseNote>");
		for (Element m : Req.all("upgrade.xml", "message")) {
			sb.append(tag("message", m.getTextContent().trim()));
		}
		q.xml(sb.append("</releaseNote>").toString());
	}
}
