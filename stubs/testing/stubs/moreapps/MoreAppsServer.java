package stubs.moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the "more apps" service (README, "Stand-ins"): a small HTTP server on 127.0.0.1.
 * A POST to /apps with the form fields adtype and packagename answers
 * {"errFlag":0,"result":[...]} with the apps of stubs/moreapps/apps.json but the asking package,
 * each icon as an address on this server, or {"errFlag":1} when packagename is missing.
 * GET /icons/NAME serves stubs/moreapps/NAME.
 */
public class MoreAppsServer {
    private static final Path DATA = Paths.get("stubs", "moreapps");
    private final HttpServer server;

    /**
     * Starts serving on the given port of 127.0.0.1; 0 picks a free one.
     */
    public MoreAppsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps", this::answerApps);
        server.createContext("/icons/", this::serveIcon);
        server.start();
    }

    /**
     * The address of the app list, for the system property moreapps.address.
     */
    public String address() {
        return base() + "/apps";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answerApps(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            }
        }
        String asking = form.get("packagename");
        try {
            JSONObject answer = new JSONObject().put("errFlag", asking == null ? 1 : 0);
            if (asking != null) {
                JSONArray apps = new JSONArray(new String(Files.readAllBytes(DATA.resolve("apps.json")), StandardCharsets.UTF_8));
                JSONArray result = new JSONArray();
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    if (!asking.equals(app.getString("app_packagename"))) {
                        result.put(app.put("app_icon", base() + "/icons/" + app.getString("app_icon")));
                    }
                }
                answer.put("result", result);
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void serveIcon(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        try {
            send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve(name)));
        } catch (NoSuchFileException e) {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
