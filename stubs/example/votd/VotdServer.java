/*
 * Stand-in for the verse-of-the-day image server (https://votd.example): a small local HTTP server that answers
 * GET /MM_DD_CODE.jpg (e.g. /12_17_NIV.jpg, the names MessageChannelManager.buildImageName gives) with that
 * day's verse picture from the folder of verse images it is given; a day it has no picture of its own for gets
 * the translation's picture (CODE.jpg, e.g. images/NIV.jpg, a placeholder), and a translation it has no picture
 * for gets 404.
 * The app asks it when the votd.server setting points at this machine (VerseOfTheDayUtil.imageServer()).
 */
package example.votd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class VotdServer {
    private final HttpServer server;
    private final File images;

    /** Serves the pictures in images on the loopback address at port (0: any free port). */
    public VotdServer(int port, File images) throws IOException {
        this.images = images;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for base (the votd.server setting) when it names this machine; null otherwise. */
    public static VotdServer startIfLocal(String base, File images) throws IOException {
        if (base == null) return null;
        URI uri = URI.create(base);
        if (uri.getHost() == null || !InetAddress.getByName(uri.getHost()).isLoopbackAddress()) return null;
        return new VotdServer(uri.getPort() < 0 ? 80 : uri.getPort(), images);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File picture = new File(images, name);
        if (!picture.isFile() && name.matches("\\d\\d_\\d\\d_\\w+\\.jpg")) {
            // a day it has no picture of its own for: the translation's picture (CODE.jpg)
            picture = new File(images, name.substring("MM_DD_".length()));
        }
        if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || !picture.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(picture.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
