package stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (stubs.NewsServer), not the real services: the IP-to-city lookup
 * that the app asks pv.sohu.com for (answered for the calling address), and the upload of the
 * device's action data, which it keeps in {@link #UPLOADS}.
 */
public class DeviceApi {

	/** Each upload as its type and, for type action, its actions, in the order received. */
	public static final List<String> UPLOADS = new ArrayList<>();

	static void register(NewsServer s) {
		s.route("pv.sohu.com", "/cityjson", DeviceApi::city);
		s.route("/wendao/nav/uploadDeviceActionDataAction.action", DeviceApi::upload);
	}

	static void city(Req q) throws Exception {
		String ip = q.ex.getRemoteAddress().getAddress().getHostAddress();
		q.send(200, "text/html; charset=gb2312",
				("var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"420600\", \"cname\": \"湖北省襄阳市\"};").getBytes("GB2312"));
	}

	static void upload(Req q) throws Exception {
		synchronized (UPLOADS) {
			UPLOADS.add(q.param("type") + (q.param("actions") == null ? "" : " " + q.param("actions")));
		}
		q.text("text/plain", "ok");
	}
}
