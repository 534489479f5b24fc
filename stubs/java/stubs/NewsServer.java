package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Stand-in for the newspaper's servers, not the real service: plain HTTP on 127.0.0.1 on the
 * ports the app names (80 for the API servers, 8888 and 8080 for the two file servers; stubs/hosts
 * maps the server names here). ZChat's port 5222 is not served: nothing in the app speaks HTTP
 * there. Each area of the server is a class that adds its routes in register(); APIS lists them.
 * Answers come from the data files in stubs/server (see Req).
 */
public class NewsServer {

	/** The areas of the server; add an area's register method here. */
	static final List<Consumer<NewsServer>> APIS = List.of(PaperApi::register, FlashApi::register, UpgradeApi::register,
			DeviceApi::register, ServiceApi::register, MediaApi::register, MemberApi::register, PushApi::register, WeiboApi::register,
			MoreApi::register, PayApi::register);

	static final int[] PORTS = { 80, 8888, 8080 };

	public interface Handler {
		void handle(Req q) throws Exception;
	}

	private static class Route {
		final String host, path;
		final Handler handler;

		Route(String host, String path, Handler handler) {
			this.host = host;
			this.path = path;
			this.handler = handler;
		}

		/** Higher is a closer match, -1 none: a named host beats any host, a longer path beats a shorter. */
		int match(Req q) {
			if (host != null && !host.equals(q.host)) return -1;
			boolean ok = path.endsWith("/") ? q.path.startsWith(path) : q.path.equals(path);
			return ok ? (host != null ? 100000 : 0) + path.length() : -1;
		}
	}

	private static NewsServer running;
	private final List<Route> routes = new ArrayList<>();
	private final List<HttpServer> servers = new ArrayList<>();

	/** Serves path (every path under it when it ends in "/") for any host. */
	public void route(String path, Handler h) {
		route(null, path, h);
	}

	/** Serves path only for requests to that host name (case as in the Host header, lower case). */
	public void route(String host, String path, Handler h) {
		routes.add(new Route(host, path, h));
	}

	public static synchronized void start() throws IOException {
		if (running != null) return;
		NewsServer s = new NewsServer();
		for (Consumer<NewsServer> api : APIS) {
			api.accept(s);
		}
		for (int port : PORTS) {
			try {
				s.listen(port);
			} catch (java.net.BindException e) {
				// another copy of this stand-in (an earlier Robolectric sandbox, a second run) serves it
				System.err.println("[server] port " + port + " in use: the running stand-in answers there");
			}
		}
		running = s;
	}

	private void listen(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", ex -> {
			try {
				Req q = new Req(ex);
				Route best = null;
				for (Route r : routes) {
					if (r.match(q) >= 0 && (best == null || r.match(q) > best.match(q))) best = r;
				}
				if (Boolean.getBoolean("stubs.log") || best == null) {
					System.err.println("[server] " + ex.getRequestMethod() + " " + q.host + ":" + port + ex.getRequestURI()
							+ (best == null ? " -> 404" : ""));
				}
				if (best == null) q.notFound();
				else best.handler.handle(q);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					ex.sendResponseHeaders(500, -1);
				} catch (IOException ignored) {
				}
			} finally {
				ex.close();
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		servers.add(http);
	}

	public static synchronized void stop() {
		if (running == null) return;
		for (HttpServer http : running.servers) {
			http.stop(0);
		}
		running = null;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("news server stand-in on 127.0.0.1 ports 80, 8888, 8080; data " + Req.DIR.getAbsolutePath());
	}
}
