package stubs;

import static stubs.Req.tag;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: flash news (flash.xml),
 * paged by start and length; ads (ads.xml), all, those of the asked paper codes or those shown
 * with a paper's articles; the weather service's city data (weather.xml) for
 * m.weather.com.cn/data/{city id}.html.
 */
public class FlashApi {

	static void register(NewsServer s) {
		s.route("/wendao/newsFlashClient/getNewsFlash.action", FlashApi::flashes);
		s.route("/wendao/newsFlashClient/getNewsFlashById.action", FlashApi::flash);
		s.route("/wendao/manage/getAdsPhone.action", FlashApi::ads);
		s.route("/wendao/manage/queryAds4CustomPhoneAction.action", FlashApi::ads);
		s.route("/wendao/nav/loadAdvertisementPublish.action", FlashApi::articleAds);
		s.route("m.weather.com.cn", "/data/", FlashApi::weather);
	}

	static String image(Req q, Element e) {
		return e.getAttribute("image").isEmpty() ? "" : q.fileServer() + "img/" + e.getAttribute("image");
	}

	static String child(Element e, String tag) {
		return Req.children(e, tag, false).get(0).getTextContent().trim();
	}

	/** The flashes of a paper (and topic, when one is asked), newest first, from start, at most length. */
	static void flashes(Req q) throws Exception {
		List<Element> list = new ArrayList<>();
		for (Element f : Req.all("flash.xml", "flash")) {
			if (f.getAttribute("product").equals(q.param("productId"))
					&& (q.param("topicId").isEmpty() || f.getAttribute("topic").equals(q.param("topicId")))) {
				list.add(f);
			}
		}
		int start = Math.max(0, q.intParam("start", 0)), end = Math.min(list.size(), start + Math.max(0, q.intParam("length", 10)));
		StringBuilder sb = new StringBuilder("<newsFlashs>").append(tag("total", list.size()));
		for (Element f : list.subList(Math.min(start, end), end)) {
			sb.append("<newsFlash>").append(tag("newsFlashId", f.getAttribute("id"))).append(tag("title", f.getAttribute("title")))
					.append(tag("image", image(q, f))).append(tag("abstract", child(f, "abstract")))
					.append(tag("source", f.getAttribute("source"))).append(tag("date", f.getAttribute("date"))).append("</newsFlash>");
		}
		q.xml(sb.append("</newsFlashs>").toString());
	}

	static void flash(Req q) throws Exception {
		Element f = Req.byId("flash.xml", "flash", q.param("newsFlashId"));
		if (f == null) {
			q.notFound();
			return;
		}
		q.xml("<newsFlash>" + tag("newsFlashId", f.getAttribute("id")) + tag("title", f.getAttribute("title")) + tag("image", image(q, f))
				+ tag("contents", child(f, "contents")) + tag("date", f.getAttribute("date"))
				+ "</newsFlash>");
	}

	/** Every ad, or with productCode (and the misspelt produtCode) only the ads of those papers; by position. */
	static void ads(Req q) throws Exception {
		List<String> codes = new ArrayList<>(q.params("productCode"));
		codes.addAll(q.params("produtCode"));
		codes.removeIf(String::isEmpty);
		List<Element> ads = new ArrayList<>();
		for (Element ad : Req.all("ads.xml", "ad")) {
			if (!q.path.contains("queryAds4Custom") || codes.contains(ad.getAttribute("product"))) ads.add(ad);
		}
		ads.sort(Comparator.comparingInt(ad -> Integer.parseInt(ad.getAttribute("position"))));
		StringBuilder sb = new StringBuilder("<ads>");
		for (Element ad : ads) {
			sb.append("<item>").append(tag("adId", ad.getAttribute("id"))).append(tag("image", image(q, ad)))
					.append(tag("productId", ad.getAttribute("paper"))).append(tag("volumeId", ad.getAttribute("volume")))
					.append(tag("plateId", ad.getAttribute("plate"))).append(tag("url", ad.getAttribute("url")))
					.append(tag("type", ad.getAttribute("type"))).append(tag("position", ad.getAttribute("position"))).append("</item>");
		}
		q.xml(sb.append("</ads>").toString());
	}

	/** The ads shown with the articles of a paper (productId): those of its paper code. */
	static void articleAds(Req q) throws Exception {
		Element paper = Req.byId(PaperApi.DATA, "paper", q.param("productId"));
		StringBuilder sb = new StringBuilder("<ads>");
		for (Element ad : Req.all("ads.xml", "ad")) {
			if (paper != null && ad.getAttribute("product").equals(paper.getAttribute("code"))) {
				sb.append("<ad>").append(tag("detailsId", ad.getAttribute("id"))).append(tag("imagePath", image(q, ad)))
						.append(tag("url", ad.getAttribute("url"))).append(tag("position", ad.getAttribute("position"))).append("</ad>");
			}
		}
		q.xml(sb.append("</ads>").toString());
	}

	/** {"weatherinfo": {the city's attributes}} */
	static void weather(Req q) throws Exception {
		String id = q.path.replaceAll("^/data/|\\.html$", "");
		for (Element c : Req.all("weather.xml", "city")) {
			if (c.getAttribute("cityid").equals(id)) {
				StringBuilder json = new StringBuilder("{\"weatherinfo\":{");
				NamedNodeMap attrs = c.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					json.append(i == 0 ? "" : ",").append('"').append(attrs.item(i).getNodeName()).append("\":\"")
							.append(attrs.item(i).getNodeValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
				}
				q.text("application/json", json.append("}}").toString());
				return;
			}
		}
		q.notFound();
	}
}
