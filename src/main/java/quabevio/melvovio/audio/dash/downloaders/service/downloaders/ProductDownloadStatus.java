package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

import android.util.Pair;

import quabevio.melvovio.audio.dash.util.AudioCache;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Download progress of one audio product, per part: a Bible book number or a track id, each
 * with whether it is complete and its bytes downloaded. Kept in the product's status.txt, so a
 * new instance sees what earlier downloads recorded.
 */
public class ProductDownloadStatus {

    private final long product;
    private final Map<Long, Pair<Boolean, Long>> parts = new LinkedHashMap<>();

    public ProductDownloadStatus(long product) {
        this.product = product;
        load();
    }

    private File file() {
        return AudioCache.getInstance().getProductDownloadStatusFile(Long.toString(product));
    }

    private void load() {
        File file = file();
        if (!file.exists()) return;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject part = json.getJSONObject(key);
                parts.put(Long.parseLong(key), new Pair<>(part.optBoolean("done"), part.optLong("bytes")));
            }
        } catch (Exception e) {
            parts.clear();
        }
    }

    private void save() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<Long, Pair<Boolean, Long>> entry : parts.entrySet()) {
                JSONObject part = new JSONObject();
                part.put("done", entry.getValue().first);
                part.put("bytes", entry.getValue().second);
                json.put(Long.toString(entry.getKey()), part);
            }
            File file = file();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // The status is only a record of progress; the files themselves stay as they are.
        }
    }

    /** (complete, bytes downloaded) of the part; (false, 0) for a part never started. */
    public synchronized Pair<Boolean, Long> get(long part) {
        Pair<Boolean, Long> value = parts.get(part);
        return value != null ? value : new Pair<>(false, 0L);
    }

    public synchronized void add(long part, boolean complete, long bytes) {
        parts.put(part, new Pair<>(complete, bytes));
        save();
    }

    public synchronized void remove(long part) {
        parts.remove(part);
        save();
    }

    /** How many parts are complete. */
    public synchronized long tracksDownloaded() {
        long count = 0;
        for (Pair<Boolean, Long> value : parts.values()) {
            if (value.first) count++;
        }
        return count;
    }

    public synchronized long bytesDownloaded() {
        long sum = 0;
        for (Pair<Boolean, Long> value : parts.values()) {
            sum += value.second;
        }
        return sum;
    }
}
