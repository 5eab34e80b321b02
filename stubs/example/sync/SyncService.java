/*
 * Stand-in for the account's sync service (https://sync.reader-cloud.example/syncables/..., the hosts the sync code
 * names), which is not part of this project; the store stand-in (StoreServer) hands it the /syncables requests. It
 * keeps, per account (the one the request's token names: example.account.AccountService) and managed data set,
 * the items the devices push, each under its sync id with the sequence number it got when it last came, and
 * answers as ManagedDataSyncClient and SyncRequest read it:
 * - GET syncables/status.json: the account ("customer": user_id and, for each data set asked about, the highest
 *   sequence number held, "master_sequence_numbers"), the server online, and how many of the data set's items the
 *   device has not seen ("managed_X_update_count": those above the number its update_count names);
 * - GET syncables.json?above=N&managed_data_set=managed_X: the data set's items above sequence number N, in order;
 * - POST syncables/syncitem.json: keeps the pushed item (a new one gets a sync id) with the next sequence number
 *   and answers it back;
 * - PUT syncables/release_lock: done;
 * - GET syncables/get_table_schema/...: 404, no table migration is held (every item is sent at table version 0, the
 *   tables as the app's data models make them, so a device asks for none).
 * A request that names no signed-in account is refused (401). Items may be held for an account from the start:
 * hold() takes them (the start command's -Dsync.file, stubs/example/sync/items.json) as if a device had pushed them.
 */
package example.sync;

import com.sun.net.httpserver.HttpExchange;

import example.account.AccountService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncService {
    /** The version of every table here: the tables as the app's data models make them (no migration is held). */
    private static final int TABLE_VERSION = 0;

    /** The items held, by account and data set: by sync id, each as a device is sent it. */
    private final Map<Long, Map<String, Map<Long, JSONObject>>> accounts = new HashMap<>();
    /** The highest sequence number given, by account and data set. */
    private final Map<Long, Map<String, Long>> sequences = new HashMap<>();
    /** The last sync id given (1 is the devices' own row: their cached sequence number). */
    private long lastId = 1;

    /** Holds the items (each: user_id, managed_data_set, table_name, datum) for their accounts, as pushed. */
    public synchronized void hold(JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            keep(item.getLong("user_id"), item.getString("managed_data_set"), item.put("id", -1));
        }
    }

    /** The items held for the account in the data set (managed_X), in the order they came. */
    public synchronized List<JSONObject> held(long user, String set) {
        return above(user, set, 0);
    }

    /** Answers a /syncables request (its body already read). */
    public void handle(HttpExchange exchange, String body) throws IOException {
        Long user = AccountService.userOf(exchange);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String answer;
        try {
            answer = user == null ? null : answer(user, path, query, body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(user == null ? 401 : answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(long user, String path, Map<String, String> query, String body) throws JSONException {
        String set = query.getOrDefault("managed_data_set", "");
        if (path.equals("/syncables/status.json")) {
            // the data sets asked about, each with the sequence number the device has seen (update_count=SET:N,...)
            Map<String, Long> seen = new HashMap<>();
            if (!set.isEmpty()) seen.put(set, 0L);
            for (String count : query.getOrDefault("update_count", "").split(",")) {
                int colon = count.lastIndexOf(':');
                if (colon > 0) seen.put(count.substring(0, colon), Long.parseLong(count.substring(colon + 1)));
            }
            JSONObject numbers = new JSONObject();
            JSONObject server = new JSONObject().put("system_status", "online");
            for (Map.Entry<String, Long> asked : seen.entrySet()) {
                numbers.put(asked.getKey().replaceFirst("^managed_", ""), sequence(user, asked.getKey()));
                server.put(asked.getKey() + "_update_count", above(user, asked.getKey(), asked.getValue()).size());
            }
            JSONObject customer = new JSONObject().put("user_id", user).put("master_sequence_numbers", numbers);
            return new JSONObject().put("customer", customer).put("server", server).toString();
        }
        if (path.equals("/syncables.json")) {
            return new JSONObject().put("syncables", new JSONArray(above(user, set, Long.parseLong(query.getOrDefault("above", "0"))))).toString();
        }
        if (path.equals("/syncables/syncitem.json")) {
            JSONObject pushed = new JSONObject(body);
            return new JSONObject().put("syncable", keep(user, pushed.getString("managed_data_set"), pushed)).toString();
        }
        if (path.equals("/syncables/release_lock")) {
            return "{}";
        }
        // syncables/get_table_schema/...: no table migration is held here (the tables are at version 0, as the app's
        // data models make them)
        return null;
    }

    /** Keeps a pushed item (a new one, id -1, gets a sync id) with the data set's next sequence number; gives it back. */
    private JSONObject keep(long user, String set, JSONObject pushed) throws JSONException {
        long id = pushed.optLong("id", -1);
        if (id == -1) id = ++lastId;
        long sequence = sequence(user, set) + 1;
        sequences.computeIfAbsent(user, u -> new HashMap<>()).put(set, sequence);
        JSONObject item = new JSONObject().put("id", id).put("table_name", pushed.getString("table_name"))
                .put("table_version", TABLE_VERSION).put("sequence_number", sequence)
                .put("deleted", pushed.optLong("deleted", 0)).put("datum", pushed.getJSONObject("datum"));
        accounts.computeIfAbsent(user, u -> new HashMap<>()).computeIfAbsent(set, s -> new HashMap<>()).put(id, item);
        System.out.println("sync stand-in: account " + user + " holds " + set + " " + item);
        return item;
    }

    private long sequence(long user, String set) {
        return sequences.getOrDefault(user, Map.of()).getOrDefault(set, 0L);
    }

    /** The data set's items above the sequence number, in order. */
    private List<JSONObject> above(long user, String set, long seen) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : accounts.getOrDefault(user, Map.of()).getOrDefault(set, Map.of()).values()) {
            if (item.optLong("sequence_number") > seen) items.add(item);
        }
        items.sort((a, b) -> Long.compare(a.optLong("sequence_number"), b.optLong("sequence_number")));
        return items;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
