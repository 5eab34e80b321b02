/*
 * Stand-in for the store service (https://www.bookstore.example/store/..., the hosts the store code names): a
 * small local HTTP server that answers a request for a path (GET or POST, the query and form ignored) with the
 * file at that path under the folder it is given, e.g. DIR/store/br5/app/json/store/first_run_bible_list for the
 * first run's product set or DIR/api/recommended.php for the recommended feed, and 404 for a path it has no file
 * for (so ads get no answer: no ads). The account requests (json/account/login, create, status, ...) are answered
 * by the account stand-in (example.account.AccountService). Several requests are answered from
 * what they ask: a product registration (in-app/xml/register_products, the form's productIds) registers each
 * product whose details (DIR/store/br5/app/json/store/product/ID) say it is free and nothing that costs money;
 * a download request (in-app/xml/download_products/ID,ID...) gives the download manifest of the asked products
 * whose book this folder holds (DIR/store/downloads/ID.otpub, or an audio product's ID.hcAudio or a video
 * product's ID.otvideo, or the one file of a product's folder DIR/store/downloads/ID/ under its own name, as the
 * entity database's otEntityDatabase.sqlite, served from here); the library request
 * (json/store/library) lists the products registered here for the asking device (the form's platudid; not the
 * entity database, which is no library book: the app keeps it in its settings folder), so
 * the app knows it owns them (a device with none registered here gets no answer); a search (json/store/search?q=...)
 * gives the product set of the products whose details file (DIR/store/br5/app/json/store/product/ID) holds every
 * word of the query in its title, publisher or description; the library details (json/store/library_details/ID,ID...,
 * asked for the products the library owns) give the details file of each asked product. The daily-reading service's
 * requests (api/daily_reading_v2.php) and the reading-template downloads are answered by ReadingPlanService from
 * the same folder. The account's sync service's requests (syncables/...) are answered by example.sync.SyncService.
 * The account's own requests are answered for the account a request is made for (AccountService.userOf: the token
 * of its Authorization header) and refused (401) without one: the account's wish list (json/store/user_wishlists
 * names its one list, whose contents json/store/wishlist give as a product set; json/store/modify_wishlist/add and
 * /remove, the form's productId, add a product of this folder to it or take one off), its purchased list
 * (json/store/purchased: the product set of the library books registered to the account, of the form's productForms
 * when given) and a giveaway's redemption (json/store/redeem/CODE: the product of the code's giveaway page,
 * DIR/store/br5/app/json/store/giveaway/CODE, registered to the account when it is free; a paid one is not
 * redeemed). A product registration made for an account registers the free products to the account too, and
 * the library request lists the account's products beside the device's, with the account's id.
 * The app asks it when the store.server setting points at this machine (ServiceUrls.buildUrl,
 * RecommendedFeedLoader).
 */
package example.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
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
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreServer {
    private final HttpServer server;
    private final File files;
    /** The products registered here, by device (platudid). */
    private final Map<String, Set<String>> registered = new ConcurrentHashMap<>();
    /** The products registered to each account (its user id): its purchased list. */
    private final Map<Long, Set<String>> owned = new ConcurrentHashMap<>();
    /** Each account's wish list: product ids in the order they were added. */
    private final Map<Long, Set<String>> wishlists = new ConcurrentHashMap<>();
    /** The account's sync service, which answers the syncables/... requests. */
    public final example.sync.SyncService sync = new example.sync.SyncService();

    /** Serves the files under files on the loopback address at port (0: any free port). */
    public StoreServer(int port, File files) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for base (the store.server setting) when it names this machine; null otherwise. */
    public static StoreServer startIfLocal(String base, File files) throws IOException {
        if (base == null) return null;
        URI uri = URI.create(base);
        if (uri.getHost() == null || !InetAddress.getByName(uri.getHost()).isLoopbackAddress()) return null;
        return new StoreServer(uri.getPort() < 0 ? 80 : uri.getPort(), files);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/syncables")) {
            sync.handle(exchange, form);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (AccountService.answer(exchange, path, form)) return;
        File file = new File(files, path);
        Long account = AccountService.userOf(exchange);
        boolean forAccount = path.endsWith("/json/store/user_wishlists") || path.endsWith("/json/store/wishlist")
                || path.contains("/json/store/modify_wishlist/") || path.endsWith("/json/store/purchased")
                || path.contains("/json/store/redeem/");
        String answer = forAccount && account == null ? null
                : path.endsWith("/api/daily_reading_v2.php") ? ReadingPlanService.answer(files, query)
                : path.endsWith("/in-app/xml/download_reading_templates")
                ? ReadingPlanService.manifest(files, query, "http://" + server.getAddress().getHostString() + ":" + port())
                : path.endsWith("/in-app/xml/register_products") ? registration(form, account)
                : path.endsWith("/json/store/library") ? library(form, account)
                : path.contains("/in-app/xml/download_products/") ? manifest(path.substring(path.lastIndexOf('/') + 1))
                : path.endsWith("/json/store/search") ? search(queryValue(query, "q"))
                : path.contains("/json/store/library_details/") ? libraryDetails(path.substring(path.lastIndexOf('/') + 1))
                : path.endsWith("/json/store/user_wishlists")
                ? "{\"lists\": [{\"list_id\": 1, \"title\": \"Wishlist\", \"contents_url\": \"https://www.bookstore.example/store/br5/app/json/store/wishlist\"}]}"
                : path.endsWith("/json/store/wishlist") ? productSet("Wishlist", listOf(wishlists, account), "")
                : path.contains("/json/store/modify_wishlist/") ? modifyWishlist(account, path.endsWith("/add"), formValue(form, "productId"))
                : path.endsWith("/json/store/purchased") ? purchased(account, formValue(form, "productForms"))
                : path.contains("/json/store/redeem/") ? redeem(account, path.substring(path.lastIndexOf('/') + 1))
                : null;
        // an account's request made for no account
        boolean refused = forAccount && account == null;
        if (refused) answer = "{}";
        boolean found = answer != null || (!path.contains("..") && file.isFile());
        byte[] body = answer != null ? answer.getBytes(StandardCharsets.UTF_8)
                : found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
        if (!found) System.out.println("store stand-in: no file for " + path);
        exchange.getResponseHeaders().set("Content-Type",
                !found ? "text/plain" : path.contains("/xml/") ? "text/xml" : "application/json");
        exchange.sendResponseHeaders(refused ? 401 : found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The registration's answer: an attempt per asked product, a success for each free one (the account's too). */
    private String registration(String form, Long account) {
        StringBuilder xml = new StringBuilder("<registration><attempts>");
        for (String id : formValue(form, "productIds").split(",")) {
            if (id.isEmpty()) continue;
            boolean free = isFree(id);
            if (free) registered.computeIfAbsent(formValue(form, "platudid"), device -> ConcurrentHashMap.newKeySet()).add(id);
            if (free && account != null) listOf(owned, account).add(id);
            xml.append("<attempt><productId>").append(id).append("</productId><status>")
                    .append(free ? "success" : "not_free").append("</status></attempt>");
        }
        return xml.append("</attempts></registration>").toString();
    }

    /**
     * The device's library: the products registered for it here, and to the account the request is made for, that are
     * library books (not the entity database), with the account's id; null (no answer) when it has none for either.
     */
    private String library(String form, Long account) {
        Set<String> ids = new LinkedHashSet<>(registered.getOrDefault(formValue(form, "platudid"), Set.of()));
        Set<String> accounts = account == null ? Set.of() : listOf(owned, account);
        synchronized (accounts) {
            ids.addAll(accounts);
        }
        if (ids.isEmpty()) return null;
        StringBuilder json = new StringBuilder("{\"products\": [");
        for (String id : ids) {
            if (!isLibraryBook(id)) continue;
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ", ").append("{\"id\": ").append(id).append('}');
        }
        // the account the answer is for (the app applies an answer only for the signed-in account, its customer id)
        if (account != null) json.append("], \"account\": {\"id\": ").append(account).append('}');
        else json.append(']');
        return json.append('}').toString();
    }

    /** Not the entity database (a product whose download is its folder's one file): it is no library book. */
    private boolean isLibraryBook(String id) {
        return !new File(files, "store/downloads/" + id).isDirectory();
    }

    private static String formValue(String form, String name) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String queryValue(String query, String name) {
        return query == null ? "" : formValue(query, name);
    }

    /** The product set of the products whose details hold every word of the query (any case), by product id. */
    private String search(String query) throws IOException {
        String[] words = query.toLowerCase().trim().split("\\s+");
        File[] details = new File(files, "store/br5/app/json/store/product").listFiles();
        java.util.List<File> sorted = new java.util.ArrayList<>(java.util.Arrays.asList(details == null ? new File[0] : details));
        sorted.sort(java.util.Comparator.comparing(File::getName));
        List<String> found = new ArrayList<>();
        for (File file : sorted) {
            try {
                JSONObject product = new JSONObject(Files.readString(file.toPath()));
                String text = (product.optString("title") + " " + publisherName(product) + " " + product.optString("description")).toLowerCase();
                boolean all = !query.isBlank();
                for (String word : words) all &= text.contains(word);
                if (all) found.add(file.getName());
            } catch (JSONException e) {
                System.out.println("store stand-in: unreadable product " + file.getName());
            }
        }
        return productSet(query, found, "");
    }

    private static String publisherName(JSONObject product) {
        Object publisher = product.opt("publisher");
        return publisher instanceof JSONObject ? ((JSONObject) publisher).optString("name") : publisher == null ? "" : publisher.toString();
    }

    /**
     * The product set titled title of the products (ids) whose details this folder has, of the forms (joined by commas)
     * when they are given.
     */
    private String productSet(String title, Set<String> ids, String form) throws IOException {
        synchronized (ids) {
            return productSet(title, new ArrayList<>(ids), form);
        }
    }

    private String productSet(String title, List<String> ids, String form) throws IOException {
        org.json.JSONArray results = new org.json.JSONArray();
        try {
            for (String id : ids) {
                File details = new File(files, "store/br5/app/json/store/product/" + id);
                if (!id.matches("\\d+") || !details.isFile()) continue;
                JSONObject product = new JSONObject(Files.readString(details.toPath()));
                if (!form.isEmpty() && !List.of(form.split(",")).contains(product.optString("productForm"))) continue;
                JSONObject item = new JSONObject();
                for (String key : new String[] {"productId", "title", "productForm", "isFree", "is_available", "list_price", "our_price"}) {
                    if (product.has(key)) item.put(key, product.get(key));
                }
                item.put("publisher", publisherName(product));
                results.put(item);
            }
            return new JSONObject().put("title", title).put("total_count", results.length()).put("product_results", results).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The account's purchased list: the product set of the library books registered to it, of the forms asked for. */
    private String purchased(Long account, String forms) throws IOException {
        List<String> ids = new ArrayList<>();
        Set<String> registeredToAccount = listOf(owned, account);
        synchronized (registeredToAccount) {
            for (String id : registeredToAccount) if (isLibraryBook(id)) ids.add(id);
        }
        return productSet("Purchased", ids, forms);
    }

    /** The account's list in lists (its wish list, its registered products), made empty at its first use. */
    private static Set<String> listOf(Map<Long, Set<String>> lists, Long account) {
        return lists.computeIfAbsent(account, user -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** Adds the product (one this folder has details for) to the account's wish list, or takes it off; null for none. */
    private String modifyWishlist(Long account, boolean add, String id) {
        if (!id.matches("\\d+") || !new File(files, "store/br5/app/json/store/product/" + id).isFile()) return null;
        if (add) listOf(wishlists, account).add(id);
        else listOf(wishlists, account).remove(id);
        return "{}";
    }

    /** Redeems the giveaway code for the account: its page's product, registered to the account when it is free; null when not. */
    private String redeem(Long account, String code) {
        File page = new File(files, "store/br5/app/json/store/giveaway/" + code);
        if (code.contains("..") || !page.isFile()) return null;
        try {
            String id = String.valueOf(new JSONObject(Files.readString(page.toPath())).getJSONObject("product").getLong("productId"));
            if (!isFree(id)) return null;
            listOf(owned, account).add(id);
            // a book set's volumes come with it
            JSONObject volumes = new JSONObject(Files.readString(new File(files, "store/br5/app/json/store/product/" + id).toPath()))
                    .optJSONObject("bookSetVolumes");
            for (String key : volumes == null ? Set.<String>of() : volumes.keySet()) {
                listOf(owned, account).add(String.valueOf(volumes.getJSONObject(key).getLong("product_id")));
            }
            return "{}";
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** The library details of the asked products (ids joined by commas): the details file of each one this folder has. */
    private String libraryDetails(String ids) throws IOException {
        org.json.JSONArray results = new org.json.JSONArray();
        for (String id : ids.split(",")) {
            File details = new File(files, "store/br5/app/json/store/product/" + id);
            if (!id.matches("\\d+") || !details.isFile()) continue;
            try {
                results.put(new JSONObject(Files.readString(details.toPath())));
            } catch (JSONException e) {
                System.out.println("store stand-in: unreadable product " + id);
            }
        }
        try {
            return new JSONObject().put("product_results", results).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private boolean isFree(String id) {
        File details = new File(files, "store/br5/app/json/store/product/" + id);
        try {
            return details.isFile() && new JSONObject(Files.readString(details.toPath())).optBoolean("isFree", false);
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    /** The download manifest of the asked products (ids joined by commas) whose book this folder holds. */
    private String manifest(String ids) {
        StringBuilder xml = new StringBuilder("<documents>");
        for (String id : ids.split(",")) {
            // a book (.otpub, document type 1), an audio product's database (.hcAudio, type 2) or a video
            // product's (.otvideo, type 7)
            String name = id + ".otpub";
            int type = 1;
            // a product whose folder (store/downloads/ID/) holds one file, such as the entity database (17530):
            // that file, under its own name (the name the download saves it under)
            File[] own = new File(files, "store/downloads/" + id).listFiles();
            if (own != null && own.length == 1) name = id + "/" + own[0].getName();
            if (!new File(files, "store/downloads/" + name).isFile()) {
                name = id + ".hcAudio";
                type = 2;
            }
            if (!new File(files, "store/downloads/" + name).isFile()) {
                name = id + ".otvideo";
                type = 7;
            }
            File book = new File(files, "store/downloads/" + name);
            if (!id.matches("\\d+") || !book.isFile()) continue;
            xml.append("<document id=\"").append(id).append("\" product_id=\"").append(id)
                    .append("\" version=\"1\" type=\"").append(type).append("\"><product name=\"").append(book.getName())
                    .append("\" file=\"http://").append(server.getAddress().getHostString()).append(':').append(port())
                    .append("/store/downloads/").append(name).append("\" size=\"").append(book.length())
                    .append("\"/></document>");
        }
        return xml.append("</documents>").toString();
    }
}
