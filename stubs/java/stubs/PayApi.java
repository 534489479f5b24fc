package stubs;

import static stubs.Req.tag;

/**
 * Billing stand-in (part of stubs.NewsServer), not the real services: the paper's pay check, the
 * wallet and the account portal answer unpaid and without permission: the pay check's result is
 * not "success", the wallet's account has grade 0. Only a test's own call may set {@link #paid}.
 */
public class PayApi {

	/** Set by a test alone, to show the permitted branch. */
	public static volatile boolean paid = false;

	static void register(NewsServer s) {
		s.route("/wendao/pay/userLogin.action", PayApi::payCheck);
		s.route("www.wallet-service.example", "/service/userservice2.aspx", PayApi::wallet);
	}

	static void payCheck(Req q) throws Exception {
		q.xml("<contact>" + tag("result", paid ? "success" : "unpaid") + "</contact>");
	}

	static void wallet(Req q) throws Exception {
		q.xml("<users><user userid=\"" + Req.esc(q.param("userid")) + "\" pwd=\"" + Req.esc(q.param("pwd"))
				+ "\" membergrade=\"" + (paid ? 1 : 0) + "\" lock=\"false\"/></users>");
	}
}
