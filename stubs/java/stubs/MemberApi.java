package stubs;

import static stubs.Req.tag;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Element;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real service: members, kept in memory
 * from none at the start. Register refuses a taken name; login checks the password (the app sends
 * it MD5-hashed) and the day's first login is the sign-in, adding the day's points once; a lottery
 * draw spends points and records a prize picked at random from member.xml; the prize records list
 * the draws of one member, and a prize is looked up by id. Also the lottery page the app shows in
 * its web view, whose button calls the app's script interface "demo".
 */
public class MemberApi {

	static final String DATA = "member.xml";

	static class Member {
		int id, points;
		String name, password;
		LocalDate signedIn;
		final List<Map<String, String>> prizes = new ArrayList<>();
	}

	static final Map<String, Member> MEMBERS = new LinkedHashMap<>();
	static final Map<String, Map<String, String>> PRIZES = new LinkedHashMap<>();
	static final Random RANDOM = new Random();
	static int nextMember = 1001, nextPrize = 601;

	static void register(NewsServer s) {
		s.route("/wendao/pay/userRegister.action", MemberApi::registerMember);
		s.route("/wendao/member/loginAction.action", MemberApi::login);
		s.route("/wendao/member/drawLotteryAction.action", MemberApi::draw);
		s.route("/wendao/member/queryExchangesAction.action", MemberApi::records);
		s.route("/wendao/member/queryPrizeByIdAction.action", MemberApi::prize);
		s.route("/zshg/cj/", MemberApi::lotteryPage);
	}

	static int setting(String name) {
		return Integer.parseInt(Req.doc(DATA).getDocumentElement().getAttribute(name));
	}

	static Member byId(String id) {
		for (Member m : MEMBERS.values()) {
			if (String.valueOf(m.id).equals(id)) return m;
		}
		return null;
	}

	static synchronized void registerMember(Req q) throws Exception {
		String name = q.param("name").trim(), password = q.param("passWord");
		String result = name.isEmpty() || password.isEmpty() ? "fail" : MEMBERS.containsKey(name) ? "exist" : "success";
		if (result.equals("success")) {
			Member m = new Member();
			m.id = nextMember++;
			m.name = name;
			m.password = password;
			MEMBERS.put(name, m);
		}
		q.xml("<contact>" + tag("result", result) + "</contact>");
	}

	static synchronized void login(Req q) throws Exception {
		Member m = MEMBERS.get(q.param("userName").trim());
		if (m == null || !m.password.equalsIgnoreCase(q.param("userPwd"))) {
			q.xml("<contact>" + tag("result", "fail") + "</contact>");
			return;
		}
		if (!LocalDate.now().equals(m.signedIn)) {
			m.signedIn = LocalDate.now();
			m.points += setting("signInPoints");
		}
		String grade = "";
		for (Element g : Req.all(DATA, "grade")) {
			if (m.points >= Integer.parseInt(g.getAttribute("min"))) grade = g.getAttribute("name");
		}
		q.xml("<contact><member>" + tag("id", m.id) + tag("grade", grade) + tag("points", m.points)
				+ tag("ads_pic", q.fileServer() + "img/" + Req.doc(DATA).getDocumentElement().getAttribute("ads"))
				+ "</member></contact>");
	}

	/** Without the points for a draw (or an unknown member) the answer holds no prize. */
	static synchronized void draw(Req q) throws Exception {
		Member m = byId(q.param("memberId"));
		if (m == null || m.points < setting("drawCost")) {
			q.xml("<contact>" + tag("result", m == null ? "no member" : "not enough points") + "</contact>");
			return;
		}
		m.points -= setting("drawCost");
		List<Element> pool = Req.all(DATA, "prize");
		Element e = pool.get(RANDOM.nextInt(pool.size()));
		Map<String, String> p = new LinkedHashMap<>();
		p.put("id", String.valueOf(nextPrize++));
		p.put("name", e.getAttribute("name"));
		p.put("big_pic", q.fileServer() + "img/" + e.getAttribute("image"));
		p.put("cdKey", Long.toString(Math.abs(RANDOM.nextLong()) % 0x10000000000L + 0x1000000000L, 16).toUpperCase());
		p.put("isexchanged", "false");
		p.put("beginTime", LocalDate.now().toString());
		p.put("expireTime", LocalDate.now().plusDays(Integer.parseInt(e.getAttribute("days"))).toString());
		p.put("way", e.getAttribute("way"));
		p.put("detail", e.getAttribute("detail"));
		p.put("date", LocalDate.now().toString());
		m.prizes.add(p);
		PRIZES.put(p.get("id"), p);
		q.xml(xml(p));
	}

	static String xml(Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<prize>");
		p.forEach((k, v) -> sb.append(tag(k, v)));
		return sb.append("</prize>").toString();
	}

	/** The member's draws, newest first. */
	static synchronized void records(Req q) throws Exception {
		Member m = byId(q.param("memberId"));
		StringBuilder sb = new StringBuilder("<prizes>");
		if (m != null) {
			for (int i = m.prizes.size() - 1; i >= 0; i--) sb.append(xml(m.prizes.get(i)));
		}
		q.xml(sb.append("</prizes>").toString());
	}

	static synchronized void prize(Req q) throws Exception {
		Map<String, String> p = PRIZES.get(q.param("prizeId"));
		q.xml(p == null ? "<prizes/>" : xml(p));
	}

	static void lotteryPage(Req q) throws Exception {
		q.text("text/html", "<html><head><meta name=\"viewport\" content=\"width=device-width\"><script>"
				+ "function stopbox(){document.getElementById('box').disabled=false;}"
				+ "function draw(){document.getElementById('box').disabled=true;window.demo.getPrize();}"
				+ "</script></head><body><h3>幸运宝箱</h3><p>每次抽奖消耗" + setting("drawCost") + "积分</p>"
				+ "<button id=\"box\" onclick=\"draw()\">开启宝箱</button></body></html>");
	}
}
