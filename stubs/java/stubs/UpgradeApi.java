package stubs;

import static stubs.Req.tag;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the app's newest version
 * code per channel and its release note, from upgrade.xml, and the download of the new build by
 * channel and file name: the file that upgrade.xml names, with its length. That file,
 * stubs/server/upgrade/xiangyangyunbao.apk, is a few bytes of text standing for the new build, not an
 * installable APK (the app only counts the bytes it gets). An unknown channel or file name answers 404.
 * The system property upgrade.code, where set, is the version code offered instead (the tests set the
 * app's own, so the app's check 10 s after its start finds no update and shows no dialog over them).
 */
public class UpgradeApi {

	static void register(NewsServer s) {
		s.route("/updateVersion/getVersionByDitch.action", UpgradeApi::version);
		s.route("/version/updateVersion/getVersionByDitch.action", UpgradeApi::version);
		s.route("/releaseNote/RN.txt", UpgradeApi::releaseNote);
		s.route("/down.action", UpgradeApi::download);
	}

	static void version(Req q) throws Exception {
		String code = "0";
		for (Element v : Req.all("upgrade.xml", "version")) {
			if (v.getAttribute("ditch").equals(q.param("ditch"))) code = v.getAttribute("code");
		}
		q.text("text/plain", System.getProperty("upgrade.code", code));
	}

	static void download(Req q) throws Exception {
		File build = null;
		for (Element v : Req.all("upgrade.xml", "version")) {
			if (v.getAttribute("ditch").equals(q.param("ditch")) && v.getAttribute("filename").equals(q.param("filename"))) {
				build = new File(Req.DIR, v.getAttribute("file"));
			}
		}
		q.file(build);
	}

	static void releaseNote(Req q) throws Exception {
		StringBuilder sb = new StringBuilder("<releaseNote>");
		for (Element m : Req.all("upgrade.xml", "message")) {
			sb.append(tag("message", m.getTextContent().trim()));
		}
		q.xml(sb.append("</releaseNote>").toString());
	}
}
