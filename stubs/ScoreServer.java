/*
 * Stand-in for the game's score server, which can't be had: it answers the two calls that
 * ScoreTask makes, from the scores submitted to it since it started (kept in memory).
 *   GET /wapsite/SubmitScore.asp?game=..&name=..&score=..&series=..  keeps the name and score for that game
 *   GET /wapsite/ShowScore.asp?game=..&series=..&top=N               the N best of that game: name~~score~~...
 * Run: java stubs/ScoreServer.java <port>   (it listens on 127.0.0.1)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
	private static final Map<String, List<Object[]>> scores = new HashMap<>();

	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/wapsite/SubmitScore.asp", exchange ->
		{
			Map<String, String> query = query(exchange);
			synchronized (scores)
			{
				scores.computeIfAbsent(query.get("game"), game -> new ArrayList<>()).add(new Object[] {query.get("name"), Integer.valueOf(query.get("score"))});
			}
			answer(exchange, "OK");
		});
		server.createContext("/wapsite/ShowScore.asp", exchange ->
		{
			Map<String, String> query = query(exchange);
			StringBuilder reply = new StringBuilder();
			synchronized (scores)
			{
				List<Object[]> best = new ArrayList<>(scores.getOrDefault(query.get("game"), new ArrayList<>()));
				best.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
				for (Object[] entry : best.subList(0, Math.min(best.size(), Integer.parseInt(query.get("top")))))
				{
					reply.append(entry[0]).append("~~").append(entry[1]).append("~~");
				}
			}
			answer(exchange, reply.toString());
		});
		server.start();
		System.out.println("score server stand-in on 127.0.0.1:" + args[0]);
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
			{
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
