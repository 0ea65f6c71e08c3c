/*
 * Stand-in for the game's server (a game's server is not rebuilt here). It answers the five calls
 * that SplashActivity and MainActivity make, on the JDK's HTTP server at 127.0.0.1 port 80, keeps
 * in memory what callers send, and answers in the XML that ranking.LoadXmlFile reads. The app's
 * host names reach it through stubs/hosts (-Djdk.net.hosts.file).
 * On its own: java -Djdk.net.hosts.file=stubs/hosts -cp target/classes gameserver.GameServer [telop]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer {
	/** The telop that header_get.php hands out. */
	public String telop;
	private final HttpServer server;
	/** uuid -> { nick, score } as score_put.php last stored them. */
	private final Map<String, String[]> players = new LinkedHashMap<>();

	public GameServer(String telop) throws IOException {
		this.telop = telop;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/kichiku/header_get.php", ex -> answer(ex, "<header><text>" + xml(this.telop) + "</text></header>"));
		server.createContext("/kichiku/uuid_get.php", ex -> answer(ex, UUID.randomUUID().toString()));
		server.createContext("/app/score_put.php", ex -> {
			Map<String, String> q = query(ex);
			String nick = q.getOrDefault("nick", "");
			players.put(q.get("uuid"), new String[] { nick.isEmpty() ? "No Name" : nick, q.get("score") });
			answer(ex, "OK");
		});
		server.createContext("/app/my_ranking_get.php", ex -> {
			List<String[]> sorted = sorted();
			String[] me = players.get(query(ex).get("uuid"));
			String body = "<allcnt>" + sorted.size() + "</allcnt>";
			if (me != null) {
				body += "<rank>" + rank(sorted, me) + "</rank><score>" + me[1] + "</score><nick>" + xml(me[0]) + "</nick>";
			}
			answer(ex, "<ranking>" + body + "</ranking>");
		});
		server.createContext("/app/ranking_get.php", ex -> {
			List<String[]> sorted = sorted();
			int page = Integer.parseInt(query(ex).getOrDefault("page", "1"));
			StringBuilder body = new StringBuilder("<ranking>");
			for (int i = (page - 1) * 10; i >= 0 && i < Math.min(page * 10, sorted.size()); i++) {
				String[] p = sorted.get(i);
				body.append("<ranks><rank>").append(rank(sorted, p)).append("</rank><score>").append(p[1])
						.append("</score><nick>").append(xml(p[0])).append("</nick></ranks>");
			}
			answer(ex, body.append("</ranking>").toString());
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Players by score, highest first. Handlers run one at a time on the server's own thread. */
	private List<String[]> sorted() {
		List<String[]> list = new ArrayList<>(players.values());
		list.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
		return list;
	}

	/** 1 + the number of players with a higher score, so ties share a rank. */
	private static int rank(List<String[]> sorted, String[] player) {
		int rank = 1;
		for (String[] p : sorted) {
			if (Long.parseLong(p[1]) > Long.parseLong(player[1])) {
				rank++;
			}
		}
		return rank;
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getRequestBody().readAllBytes();
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? args[0] : "ようこそ！").start();
	}
}
