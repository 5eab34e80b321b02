package com.belmenia.sdk;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The calls the SDK makes to its server; paths are relative to {@link Global#getBaseURL()} unless absolute.
 */
interface ApiClient {
    Request.Builder getBuilder();

    JSONObject get(String path) throws IOException;

    void followSailthruLink(String link) throws IOException;

    String getHTML(String path) throws IOException;

    JSONObject put(String path, JSONObject body) throws IOException;

    JSONObject patch(String path, JSONObject body) throws IOException;

    JSONObject post(String path, JSONObject body) throws IOException;

    JSONObject post(String path) throws IOException;

    JSONObject delete(String path) throws IOException;
}
