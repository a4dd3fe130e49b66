// Stand-in for the iDi app's server (IDIService.asmx): an HTTP server on 127.0.0.1 that keeps its data in memory.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves the paths the app's ServerApi uses under /IDIService.asmx: POST Execute (form token, action, param, image),
 * POST GetCategories, GET GetImage?token&id&size and GET GetIcon?category&size. The actions themselves live in World.
 */
public final class StandInServer {
	static final ObjectMapper JSON = new ObjectMapper();
	private static final String BASE = "/IDIService.asmx/";
	/** Categories file, relative to the working directory (the project root under mvn). */
	public static final String CATEGORIES_FILE = "stubs/server/categories.json";

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final World world;

	private StandInServer(HttpServer http, World world) {
		this.http = http;
		this.world = world;
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port (see port()). */
	public static StandInServer start(int port) throws IOException {
		JsonNode categories = JSON.readTree(new File(CATEGORIES_FILE));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final StandInServer server = new StandInServer(http, new World(categories));
		http.createContext(BASE, exchange -> server.handle(exchange));
		http.setExecutor(server.executor);
		http.start();
		return server;
	}

	/** Arguments: [port (6789)] [latest version (34)] [minimum version (0)]. */
	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 6789);
		if (args.length > 1) server.setLatestVersion(Integer.parseInt(args[1]));
		if (args.length > 2) server.setMinimumVersion(Integer.parseInt(args[2]));
		System.out.println("iDi server stand-in on http://127.0.0.1:" + server.port() + "/IDIService.asmx");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** CheckVersion answers -141 to an app older than this version. */
	public void setLatestVersion(int version) {
		world.latestVersion = version;
	}

	/** CheckVersion answers -140 to an app older than this version. */
	public void setMinimumVersion(int version) {
		world.minimumVersion = version;
	}

	/** The mails the server sent to an address (reset codes, invitations), oldest first. */
	public List<String> mailsTo(String email) {
		return world.mailsTo(email);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(BASE.length());
			Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
			form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
			if ("Execute".equals(path)) {
				String image = form.get("image");
				byte[] jpeg = image == null || image.isEmpty() ? null : Base64.getMimeDecoder().decode(image);
				reply(exchange, 200, "application/json; charset=utf-8",
						world.execute(form.get("action"), form.get("token"), form.get("param"), jpeg).getBytes("UTF-8"));
			} else if ("GetCategories".equals(path)) {
				reply(exchange, 200, "application/json; charset=utf-8", world.categories().getBytes("UTF-8"));
			} else if ("GetImage".equals(path)) {
				byte[] jpeg = world.imageBytes(form.get("id"));
				if (jpeg == null) reply(exchange, 404, "text/plain", new byte[0]);
				else reply(exchange, 200, "image/jpeg", jpeg);
			} else if ("GetIcon".equals(path)) {
				reply(exchange, 200, "image/png", icon(toInt(form.get("category")), toInt(form.get("size"))));
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** A plain square in a colour of the category's parent, a lighter shade for a sub-category. */
	private static byte[] icon(int category, int size) throws IOException {
		int side = size > 0 && size <= 512 ? size : 48;
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		Color color = Color.getHSBColor(((category & 255) * 0.13f) % 1f, 0.7f, 0.8f);
		g.setColor(category > 255 ? color.brighter() : color);
		g.fillRect(0, 0, side, side);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (text == null || text.isEmpty()) return form;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
