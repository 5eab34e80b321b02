/*
 * Plain stand-in for the analytics service (https://analytics.service.example/api/v1/...) and the paid-features
 * service (https://www.bookstore.example/api/paid_features.php): a local HTTP server that takes every request
 * (event batches, event manifests, experiment variants, the paid-features check) and answers 200 with an empty
 * JSON object, so nothing is recorded and no paid feature is granted. The app asks it when the analytics.server
 * or billing.server setting points at this machine (otAnalyticsUrlManager, PaidFeaturesManager); the consent.server
 * setting (ConsentSettings, the trust-region lookup: the empty object gives its defaults) may point at it too.
 */
package example.plain;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

public final class PlainServer {
    private final HttpServer server;

    /** Listens on the loopback address at port (0: any free port). */
    public PlainServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{}".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Starts a server for base (an analytics.server or billing.server setting) when it names this machine; null otherwise. */
    public static PlainServer startIfLocal(String base) throws IOException {
        if (base == null) return null;
        URI uri = URI.create(base);
        if (uri.getHost() == null || !InetAddress.getByName(uri.getHost()).isLoopbackAddress()) return null;
        return new PlainServer(uri.getPort() < 0 ? 80 : uri.getPort());
    }

    public void stop() {
        server.stop(0);
    }
}
