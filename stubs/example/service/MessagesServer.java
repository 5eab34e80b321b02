/*
 * Stand-in for the messaging service (https://www.service.example/api/messages/v1/): a small local HTTP server
 * for the two requests MessagesManager sends. POST devices.php registers the device (the JSON of
 * InstallIdHolder.ToJsonValue; stored by its install_id, answered 200, 400 without an install_id); POST
 * messages.php answers {"messages": [...]} with the messages it is given for a registered install_id (none for
 * any other). The app asks it when the messages.server setting points at this machine (MessagesManager).
 */
package example.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessagesServer {
    private static final String PATH = "/api/messages/v1/";

    /** The registered devices by install id, as last sent. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private final JSONArray messages;
    private final HttpServer server;

    /** Serves on the loopback address at port (0: any free port), giving registered devices these messages. */
    public MessagesServer(int port, JSONArray messages) throws IOException {
        this.messages = messages;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Starts a server for base (the messages.server setting) when it names this machine; null otherwise. */
    public static MessagesServer startIfLocal(String base, JSONArray messages) throws IOException {
        if (base == null) return null;
        URI uri = URI.create(base);
        if (uri.getHost() == null || !InetAddress.getByName(uri.getHost()).isLoopbackAddress()) return null;
        return new MessagesServer(uri.getPort() < 0 ? 80 : uri.getPort(), messages);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PATH.length());
        String installId;
        JSONObject body;
        try {
            body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            installId = body.optString("install_id", "");
        } catch (JSONException e) {
            body = null;
            installId = "";
        }
        if (!"POST".equals(exchange.getRequestMethod()) || installId.isEmpty()) {
            answer(exchange, 400, "{}");
        } else if (name.equals("devices.php")) {
            devices.put(installId, body);
            answer(exchange, 200, "{}");
        } else if (name.equals("messages.php")) {
            JSONObject reply = new JSONObject();
            try {
                reply.put("messages", devices.containsKey(installId) ? messages : new JSONArray());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            answer(exchange, 200, reply.toString());
        } else {
            answer(exchange, 404, "{}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
