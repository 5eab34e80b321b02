/*
 * Stand-in for the smart (AI) search service (https://biblesearch-ai.readerapp.example/api/v1/...): a small local
 * HTTP server that reads the verses of the Bibles (.otpub packages) under the folder it is given and answers
 *  - POST query with {"query": text, "filters": {"books": [book names]}}: the verses that hold the most of the
 *    query's words, best first, as "Reference|score" (the share of the query's words the verse holds), kept to
 *    the named books when a filter is given (a book named as the app names it: its short name, "Gen", or full name);
 *  - GET media?reference=...&images=...&videos=...: the images and videos its media file holds for the reference
 *    ("John 1:5", a chapter's "John 1"), of the kinds asked for: {"images": [{"title", "url"}], "videos": [...]};
 *  - GET status: no usage limits; GET models: no models.
 * A query or media request is answered for a signed-in account only (the account stand-in's token in its
 * Authorization header, AccountService.userOf); without one it answers the service's "not logged in" error (1020).
 * A verse is the text after a chapter file's data-verse="book.chapter.verse" marker up to the next marker or the
 * end of its paragraph; its book name is the chapter file's title less the chapter number. It does no more than
 * count words, so a query is answered from the words it shares with a verse. The app asks it when the
 * smartsearch.server setting points at this machine (AIQueryRepo).
 */
package example.search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import core.otBook.util.otBookLocation;
import example.account.AccountService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BookNameFormatter;

public final class SmartSearchServer {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)\\s+\\d+</title>");
    private static final Pattern VERSE = Pattern.compile("<span[^>]*data-verse=\"\\d+\\.(\\d+)\\.(\\d+)\"[^>]*>.*?</span>(.*?)(?=<span[^>]*data-verse=|</p>)");
    private static final Pattern MARK = Pattern.compile("<a class=\"(?:footnote|xref)\"[^>]*>.*?</a>|<[^>]+>");
    private static final Pattern WORD = Pattern.compile("[\\p{L}']+");

    private final HttpServer server;
    private final List<String[]> verses = new ArrayList<>();
    /** The images and videos of each reference, as the media file holds them. */
    private final JSONObject media;

    /**
     * Reads the Bibles under books and the references' images and videos in the media file (a JSON object by
     * reference, each {"images": [...], "videos": [...]}), and serves on the loopback address at port (0: any free port).
     */
    public SmartSearchServer(int port, File books, File media) throws IOException {
        read(books);
        try {
            this.media = new JSONObject(Files.readString(media.toPath()));
        } catch (JSONException e) {
            throw new IOException("media file " + media + ": " + e.getMessage());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for base (the smartsearch.server setting) when it names this machine; null otherwise. */
    public static SmartSearchServer startIfLocal(String base, File books, File media) throws IOException {
        if (base == null) return null;
        URI uri = URI.create(base);
        if (uri.getHost() == null || !InetAddress.getByName(uri.getHost()).isLoopbackAddress()) return null;
        return new SmartSearchServer(uri.getPort() < 0 ? 80 : uri.getPort(), books, media);
    }

    public void stop() {
        server.stop(0);
    }

    private void read(File file) throws IOException {
        File[] files = file.listFiles();
        if (files != null) {
            for (File each : files) read(each);
        } else if (file.getName().endsWith(".otpub")) {
            try (ZipFile zip = new ZipFile(file)) {
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    if (!entry.getName().endsWith(".xhtml")) continue;
                    String html = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher title = TITLE.matcher(html);
                    if (!title.find()) continue;
                    for (Matcher verse = VERSE.matcher(html); verse.find(); ) {
                        String text = MARK.matcher(verse.group(3)).replaceAll("").trim();
                        verses.add(new String[]{title.group(1) + " " + verse.group(1) + ":" + verse.group(2), text});
                    }
                }
            }
        }
    }

    private static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        for (Matcher word = WORD.matcher(text.toLowerCase(Locale.ROOT)); word.find(); ) words.add(word.group());
        return words;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        Object answer;
        int status = 200;
        try {
            boolean forAccount = path.endsWith("/query") || path.endsWith("/media");
            if (forAccount && AccountService.userOf(exchange) == null) {
                answer = new JSONObject().put("errorCode", 1020).put("message", "not logged in");
                status = 401;
            } else if (path.endsWith("/query")) {
                answer = query(new JSONObject(request));
            } else if (path.endsWith("/media")) {
                answer = media(exchange.getRequestURI().getRawQuery());
            } else if (path.endsWith("/models")) {
                answer = new JSONArray();
            } else {
                answer = new JSONObject().put("status", "ok");
            }
        } catch (JSONException e) {
            // a request that is not the JSON the service takes
            answer = "{}";
            status = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reference's images and videos of the media file, of the kinds the query asks for (images, videos: true). */
    private JSONObject media(String query) throws JSONException {
        String reference = "";
        boolean images = false;
        boolean videos = false;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            String value = parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            if (parts[0].equals("reference")) reference = value;
            if (parts[0].equals("images")) images = value.equals("true");
            if (parts[0].equals("videos")) videos = value.equals("true");
        }
        JSONObject held = media.optJSONObject(reference);
        JSONArray heldImages = held == null ? null : held.optJSONArray("images");
        JSONArray heldVideos = held == null ? null : held.optJSONArray("videos");
        return new JSONObject().put("images", images && heldImages != null ? heldImages : new JSONArray())
                .put("videos", videos && heldVideos != null ? heldVideos : new JSONArray());
    }

    private JSONObject query(JSONObject request) throws JSONException {
        String text = request.optString("query");
        Set<String> asked = words(text);
        JSONArray filter = request.optJSONObject("filters") == null ? null : request.getJSONObject("filters").optJSONArray("books");
        Set<String> books = null;
        if (filter != null) {
            books = new LinkedHashSet<>();
            for (int i = 0; i < filter.length(); i++) {
                books.add(BookNameFormatter.getBookName(otBookLocation.BookNumberForName(filter.optString(i), true), false));
            }
        }
        List<Object[]> found = new ArrayList<>();
        for (String[] verse : verses) {
            if (books != null && !books.contains(verse[0].substring(0, verse[0].lastIndexOf(' ')))) continue;
            Set<String> held = words(verse[1]);
            held.retainAll(asked);
            if (!held.isEmpty()) found.add(new Object[]{verse[0], (double) held.size() / asked.size()});
        }
        found.sort((a, b) -> Double.compare((double) b[1], (double) a[1]));
        JSONArray references = new JSONArray();
        for (Object[] each : found.subList(0, Math.min(10, found.size()))) {
            references.put(each[0] + "|" + String.format(Locale.ROOT, "%.2f", (double) each[1]));
        }
        JSONObject results = new JSONObject().put("verse_references", references).put("actual_search", text)
                .put("suggested", new JSONArray());
        return new JSONObject().put("query", text).put("results", results);
    }
}
