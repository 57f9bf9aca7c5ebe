/*
 * Stand-in for the app's backend (register.php, unregister.php, getvideo.php) and for the
 * thumbnail host, in one small HTTP server with real state. The app's URLs reach it through the
 * JVM's http.proxyHost/http.proxyPort setting pointed at its port; requests then carry the whole
 * URL, so it routes by path. Alone: java -cp target/classes backend.BackendServer PORT VIDEOS_FILE
 * (one video a line: id, name, category, date, tab-separated; stubs/videos.tsv is a sample).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
	private static final Pattern THUMBNAIL = Pattern.compile("/vi/([^/]+)/mqdefault\\.jpg");

	private final HttpServer server;
	/** id, name, category, date of each video, in the file's order. */
	private final List<String[]> videos = new ArrayList<String[]>();
	/** Registered username to its device id. Handlers run one at a time on the server's thread. */
	private final Map<String, String> devices = new HashMap<String, String>();

	public BackendServer(int port, File videosFile) throws IOException {
		for (String line : Files.readAllLines(videosFile.toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty())
				videos.add(line.split("\t"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		Matcher thumbnail = THUMBNAIL.matcher(path);
		if (path.equals("/viraltube/register.php"))
			reply(exchange, 200, register(form.get("username"), form.get("deviceid")).getBytes(StandardCharsets.UTF_8));
		else if (path.equals("/unregister.php"))
			reply(exchange, 200, (devices.values().remove(form.get("deviceid")) ? "Y" : "N").getBytes(StandardCharsets.UTF_8));
		else if (path.equals("/getvideo.php") && "video".equals(form.get("initial")))
			reply(exchange, 200, videoList().getBytes(StandardCharsets.UTF_8));
		else if (thumbnail.matches() && find(thumbnail.group(1)) != null)
			reply(exchange, 200, thumbnail());
		else
			reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
	}

	private String register(String username, String deviceid) {
		if (username == null || deviceid == null)
			return "N";
		if (devices.containsKey(username))
			return "A";
		devices.put(username, deviceid);
		return "Y";
	}

	private String videoList() {
		StringBuilder json = new StringBuilder("{\"viralvid\":[");
		for (String[] v : videos)
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"v_id\":").append(quote(v[0]))
					.append(",\"v_name\":").append(quote(v[1])).append(",\"v_category\":").append(quote(v[2]))
					.append(",\"v_date\":").append(quote(v[3])).append('}');
		return json.append("]}").toString();
	}

	private String[] find(String id) {
		for (String[] v : videos)
			if (v[0].equals(id))
				return v;
		return null;
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** A small solid JPEG. */
	private static byte[] thumbnail() throws IOException {
		BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 18; y++)
				image.setRGB(x, y, new Color(41, 82, 122).getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("backend stand-in on 127.0.0.1:" + server.port());
	}
}
