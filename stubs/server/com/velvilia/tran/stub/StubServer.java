package com.velvilia.tran.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's servers (api.example, the 203.0.113.10 business server, ...), which can't
 * be had here. One JDK HttpServer on 127.0.0.1:80 (system property stub.ip): the hosts file stubs/hosts sends every host the
 * app names there, and the system property tran.buss.url points UrlConfig.BUSS_URL at it. A request
 * is dispatched by Host and path to an endpoint; the data lives in memory. Each area registers its
 * endpoints with {@link #route}; several areas may share one host and path (e.g. andriod.do's
 * actions): an endpoint returns null for a request it doesn't serve, and the next one registered
 * there gets it. A reply that is a data: URI (data:<type>;base64,...) goes out as those bytes of that
 * type (the picture hosts' placeholder images).
 */
public class StubServer {

	/** One request: its parameters (query and form body together) and its raw body. */
	public static class Request {
		public final String host;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public String body = "";

		Request(String host, String path) {
			this.host = host;
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	/** Computes a reply from a request and the stored data. */
	public interface Endpoint {
		String reply(Request request) throws Exception;
	}

	/** The host of UrlConfig.BUSS_URL as this run sets it (tran.buss.url). */
	static final String BUSS = URI.create(System.getProperty("tran.buss.url", "http://127.0.0.1/")).getHost();

	private static final Map<String, List<Endpoint>> ROUTES = new ConcurrentHashMap<String, List<Endpoint>>();
	private static HttpServer server;

	/** Registers an endpoint for host (without port) and path; a path ending in / serves the paths below it. */
	public static void route(String host, String path, Endpoint endpoint) {
		ROUTES.computeIfAbsent(host + path, key -> new CopyOnWriteArrayList<Endpoint>()).add(endpoint);
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 0);
		StartEndpoints.register();
		OtherEndpoints.register();
		ClubsEndpoints.register();
		MaintainEndpoints.register();
		AccountEndpoints.register();
		ViolationEndpoints.register();
		InsuranceEndpoints.register();
		CarEndpoints.register();
		PictureEndpoints.register();
		server.createContext("/", StubServer::handle);
		server.start();
	}

	/** A data file of stubs/server/data, as text. */
	static String data(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
		Request request = new Request(host, exchange.getRequestURI().getPath());
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(request.body, request.params);
		}
		int status = 200;
		String reply = null;
		try {
			for (Endpoint endpoint : endpoints(host, request.path)) {
				if ((reply = endpoint.reply(request)) != null) {
					break;
				}
			}
			if (reply == null) {
				status = 404;
				reply = "no endpoint " + host + request.path;
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		String replyType = "text/plain; charset=UTF-8";
		if (reply.startsWith("data:") && reply.contains(";base64,")) {
			replyType = reply.substring(5, reply.indexOf(';'));
			bytes = Base64.getDecoder().decode(reply.substring(reply.indexOf(',') + 1));
		}
		exchange.getResponseHeaders().set("Content-Type", replyType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The endpoints of host and path, else of the nearest folder above it registered with a trailing /. */
	private static List<Endpoint> endpoints(String host, String path) {
		List<Endpoint> list = ROUTES.get(host + path);
		while (list == null && path.lastIndexOf('/') > 0) {
			path = path.substring(0, path.lastIndexOf('/'));
			list = ROUTES.get(host + path + "/");
		}
		return list == null ? new ArrayList<Endpoint>() : list;
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
