// Stand-in for the drawing server, a PHP server that can't be had here. It listens on 127.0.0.1 and
// the app's requests for http://drawing-server.example/draw/... reach it through Java's HTTP proxy
// setting (useAsProxy). It computes its answers from data.json and serves the images of draw/.
package drawserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawingServer {

	private final HttpServer server;
	private final File dir;
	private final String password;

	/** Serves the data of dir (stubs/server) to whoever sends this password. */
	public DrawingServer(File dir, String password) throws IOException {
		this.dir = dir;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		try {
			if (path.endsWith(".php")) {
				body = answer(path, query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/draw/") && new File(dir, path).isFile()) {
				body = Files.readAllBytes(new File(dir, path).toPath());
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private JSONObject answer(String path, Map<String, String> query) throws JSONException, IOException {
		JSONObject answer = new JSONObject();
		if (!password.equals(query.get("password"))) {
			return answer.put("error", "Wrong Password");
		}
		String data = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
		JSONArray categories = new JSONObject(data).getJSONArray("categories");
		JSONArray list = new JSONArray(), drawings = new JSONArray(), steps = new JSONArray();
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			String id = category.getString("id");
			JSONArray itsDrawings = category.getJSONArray("drawings");
			list.put(new JSONObject().put("id", id).put("cat_name", category.getString("name")).put("cat_image", category.getString("image"))
					.put("cat_count", Integer.toString(itsDrawings.length())));
			for (int j = 0; id.equals(query.get("cat_id")) && j < itsDrawings.length(); j++) {
				JSONObject drawing = itsDrawings.getJSONObject(j);
				drawings.put(new JSONObject().put("id", drawing.getString("id")).put("drawing_name", drawing.getString("name"))
						.put("drawing_difficulty", drawing.getString("difficulty")).put("cat_id", id));
				JSONArray stepImages = drawing.getJSONArray("steps"), itsSteps = new JSONArray();
				for (int k = 0; k < stepImages.length(); k++) {
					itsSteps.put(new JSONObject().put("step_image", stepImages.getString(k)));
				}
				steps.put(itsSteps);
			}
		}
		return path.endsWith("/GetCategories.php") ? answer.put("Categories", list) : answer.put("Drawings", drawings).put("Steps", steps);
	}
}
