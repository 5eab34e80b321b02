/*
 * Downloads the body of the first URL as UTF-8 text off the main thread, then stores it on the
 * main thread in onPostExecute. Any failure along the way yields null, and a null result writes
 * nothing.
 */
package quabevio.melvovio.util;

import android.content.Context;
import android.os.AsyncTask;

import quabevio.melvovio.QuabeVioApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the rating prompt's settings (R.string.appirater_config_url) in the background and keeps
 * the text in the "appirater" preferences under "config" for the rating prompt. A failed fetch
 * keeps the settings fetched before.
 */
public class AppiraterUpdateTask extends AsyncTask<String, Void, String> {

    static final String PREFS = "appirater";
    static final String CONFIG = "config";

    @Override
    protected String doInBackground(String... urls) {
        // Only urls[0] is read, so any further URLs passed to execute are ignored.
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any status other than 200 yields null, for example 204 or 404.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copying stops at the end of the stream, when read returns -1.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String config) {
        QuabeVioApplication app = QuabeVioApplication.getInstance();
        // Replaces the stored config only when text arrived; apply saves it in the background.
        if (config != null && app != null) {
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(CONFIG, config).apply();
        }
    }
}
