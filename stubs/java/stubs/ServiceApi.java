package stubs;

import static stubs.Req.children;
import static stubs.Req.tag;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: the convenient services'
 * palm hall, from palmhall.xml. The districts with their business circles and the categories of
 * ads and stores; the ads and the stores of a category in a district and circle (-1 is all of
 * them), one page at a time; an ad, a store with its ads; the "more wonderful" page
 * (www.appserver.example/zshg/).
 */
public class ServiceApi {

	static final String DATA = "palmhall.xml";

	static void register(NewsServer s) {
		s.route("/wendao/store/queryBDAndTypeAction.action", ServiceApi::service);
		s.route("/wendao/store/queryAdversAction.action", q -> page(q, "ad"));
		s.route("/wendao/store/queryStoresAction.action", q -> page(q, "store"));
		s.route("/wendao/store/queryAdverByIdAction.action", ServiceApi::ad);
		s.route("/wendao/store/queryStoreByIdAction.action", ServiceApi::store);
		s.route("www.appserver.example", "/zshg/", ServiceApi::wonderful);
	}

	static String a(Element e, String name) {
		return e.getAttribute(name);
	}

	static String pic(Req q, Element e) {
		return q.fileServer() + "img/" + a(e, "pic");
	}

	/** An ad lies where its store lies. */
	static Element storeOf(Element e) {
		return e.getTagName().equals("store") ? e : Req.byId(DATA, "store", a(e, "store"));
	}

	/** service: districts (area, business_circle), ad categories (adver) and store categories (store). */
	static void service(Req q) throws Exception {
		StringBuilder sb = new StringBuilder("<service>");
		for (Element area : Req.all(DATA, "area")) {
			sb.append("<area>").append(tag("id", a(area, "id"))).append(tag("name", a(area, "name")));
			for (Element c : children(area, "circle", false)) {
				sb.append("<business_circle>").append(tag("id", a(c, "id"))).append(tag("name", a(c, "name"))).append("</business_circle>");
			}
			sb.append("</area>");
		}
		for (String kind : new String[] { "adver", "store" }) {
			sb.append('<').append(kind).append('>');
			for (Element t : Req.all(DATA, kind.equals("adver") ? "adtype" : "storetype")) {
				sb.append("<item>").append(tag("id", a(t, "id"))).append(tag("name", a(t, "name"))).append("</item>");
			}
			sb.append("</").append(kind).append('>');
		}
		q.xml(sb.append("</service>").toString());
	}

	/** The ads or stores of category typeId in district areaId and circle bdId, page currentPage (from 1) of page.pageSize. */
	static void page(Req q, String tag) throws Exception {
		List<Element> list = new ArrayList<>();
		for (Element e : Req.all(DATA, tag)) {
			Element store = storeOf(e);
			if (a(e, "type").equals(q.param("typeId")) && matches(q.param("areaId"), a(store, "area"))
					&& matches(q.param("bdId"), a(store, "circle"))) {
				list.add(e);
			}
		}
		int size = Math.max(1, q.intParam("page.pageSize", 10)), from = (Math.max(1, q.intParam("currentPage", 1)) - 1) * size;
		StringBuilder sb = new StringBuilder("<items>");
		for (Element e : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
			sb.append(tag.equals("ad") ? adItem(q, e, false) : "<bussiness_item>" + tag("id", a(e, "id")) + tag("name", a(e, "name"))
					+ tag("small_pic", pic(q, e)) + tag("address", a(e, "address")) + "</bussiness_item>");
		}
		q.xml(sb.append("</items>").toString());
	}

	static boolean matches(String asked, String value) {
		return asked.equals("-1") || asked.equals(value);
	}

	/** An ads_item: as listed (small_pic, summary, publishdate) or in full (big_pic, summary, phone, storeid). */
	static String adItem(Req q, Element ad, boolean full) {
		StringBuilder sb = new StringBuilder("<ads_item>").append(tag("id", a(ad, "id"))).append(tag("name", a(ad, "name")));
		if (full) {
			sb.append(tag("big_pic", pic(q, ad))).append(tag("summary", ad.getTextContent().trim()))
					.append(tag("phone", a(storeOf(ad), "phone"))).append(tag("storeid", a(ad, "store")));
		} else {
			sb.append(tag("small_pic", pic(q, ad))).append(tag("summary", ad.getTextContent().trim())).append(tag("publishdate", a(ad, "date")));
		}
		return sb.append("</ads_item>").toString();
	}

	static void ad(Req q) throws Exception {
		Element ad = Req.byId(DATA, "ad", q.param("adverId"));
		q.xml("<adver>" + (ad == null ? "" : adItem(q, ad, true)) + "</adver>");
	}

	/** A store (bussiness_item) and its ads (items). */
	static void store(Req q) throws Exception {
		Element s = Req.byId(DATA, "store", q.param("storeId"));
		if (s == null) {
			q.xml("<store></store>");
			return;
		}
		Element area = Req.byId(DATA, "area", a(s, "area"));
		Element circle = null;
		for (Element c : children(area, "circle", false)) {
			if (a(c, "id").equals(a(s, "circle"))) circle = c;
		}
		StringBuilder sb = new StringBuilder("<store><bussiness_item>").append(tag("name", a(s, "name"))).append(tag("big_pic", pic(q, s)))
				.append(tag("address", a(s, "address"))).append(tag("areaname", a(area, "name")))
				.append(tag("business_circle_name", a(circle, "name"))).append(tag("summary", s.getTextContent().trim()))
				.append(tag("isverify", a(s, "verify"))).append(tag("phone", a(s, "phone"))).append("</bussiness_item><items>");
		for (Element ad : Req.all(DATA, "ad")) {
			if (a(ad, "store").equals(a(s, "id"))) sb.append(adItem(q, ad, false));
		}
		q.xml(sb.append("</items></store>").toString());
	}

	/** The "more wonderful" page: every ad, newest first, with its store. */
	static void wonderful(Req q) throws Exception {
		StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>更多精彩</title></head><body><ul>\n");
		for (Element ad : Req.all(DATA, "ad")) {
			h.append("<li><b>").append(Req.esc(a(ad, "name"))).append("</b> ").append(Req.esc(a(storeOf(ad), "name"))).append("<br>")
					.append(Req.esc(ad.getTextContent().trim())).append("</li>\n");
		}
		q.text("text/html", h.append("</ul></body></html>\n").toString());
	}
}
