/*
 * Stand-in for the Wiktionary sample helper (com.wiktionary.SimpleWikiHelper), which is not on Maven
 * Central: fetches a page's wikitext through the public MediaWiki API of en.wiktionary.org.
 * Written from its callers in this app (prepareUserAgent, getPageContent, ApiException, ParseException).
 */
package com.wiktionary;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class SimpleWikiHelper {
    protected static final String API_URL = "https://en.wiktionary.org/w/api.php";

    private static String sUserAgent = null;

    /** The API answered with an error or could not be reached. */
    public static class ApiException extends Exception {
        public ApiException(String message) {
            super(message);
        }

        public ApiException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** The API's answer could not be read. */
    public static class ParseException extends Exception {
        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Sets the User-Agent sent with each request from the app's package name and version. */
    public static void prepareUserAgent(Context context) {
        String version = "1.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (Exception e) {
            // keeps the default version
        }
        sUserAgent = context.getPackageName() + "/" + version + " (Linux; Android)";
    }

    /**
     * The wikitext of the page with this title; with expandTemplates the server expands the
     * templates first.
     */
    public static String getPageContent(String title, boolean expandTemplates)
            throws ApiException, ParseException {
        String url = API_URL + "?action=query&prop=revisions&rvprop=content&rvslots=main&format=json"
                + "&redirects=1&titles=" + encode(title) + (expandTemplates ? "&rvexpandtemplates=1" : "");
        String content = getUrlContent(url);
        try {
            JSONObject pages = new JSONObject(content).getJSONObject("query").getJSONObject("pages");
            Iterator<String> keys = pages.keys();
            if (!keys.hasNext()) {
                throw new ApiException("No page in the answer");
            }
            JSONObject page = pages.getJSONObject(keys.next());
            if (!page.has("revisions")) {
                throw new ApiException("No entry for " + title);
            }
            JSONObject revision = page.getJSONArray("revisions").getJSONObject(0);
            if (revision.has("slots")) {
                return revision.getJSONObject("slots").getJSONObject("main").getString("*");
            }
            return revision.getString("*");
        } catch (JSONException e) {
            throw new ParseException("Problem parsing API response", e);
        }
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body of a GET request to url, as UTF-8 text. */
    protected static synchronized String getUrlContent(String url) throws ApiException {
        if (sUserAgent == null) {
            throw new ApiException("User-Agent string must be prepared");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", sUserAgent);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiException("Invalid response from server: " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new ApiException("Problem communicating with API", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
