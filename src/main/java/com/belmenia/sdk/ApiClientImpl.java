package com.belmenia.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Date;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default implementation of the Carnival API client interface built on top of OkHttp.
 */
@SuppressWarnings("unused")
class ApiClientImpl implements ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * One OkHttpClient per instance, reused for every call.
     */
    private OkHttpClient client;
    private String apiKey;


    public ApiClientImpl() {
        client = new OkHttpClient();
    }

    public ApiClientImpl(String apiKey) {
        this();
        this.apiKey = apiKey;
    }


    /**
     * Create a Request.Builder with default headers, auth and method.
     *
     * @return Request.Builder ready to specify path and call
     */
    @Override
    public Request.Builder getBuilder() {
        SessionTracker sessionTracker = Carnival.getInstance().getSessionTracker();
        String sessionHash = sessionTracker != null ? sessionTracker.getSessionHash() : null;
        // Every API request carries basic auth, API version "7", the platform and the client
        // clock. The session hash is added only when it is non-empty.
        Request.Builder request = new Request.Builder()
                .addHeader("Authorization", getCredentials())
                .addHeader("X-Carnival-Api", "7")
                .addHeader("X-Carnival-Platform", "Android")
                .addHeader("X-CLIENT-TIME", getClientTime());
        if (!TextUtils.isEmpty(sessionHash)) {
            request.addHeader("X-CARNIVAL-SESSION-HASH", sessionHash);
        }
        return request;
    }

    /**
     * Perform a GET request.
     *
     * @param  path  absolute or relative path, relative paths are appended to the base path
     * @return API response as JSON
     */
    @Override
    public JSONObject get(String path) throws IOException {
        return performRequest("GET", path, null);
    }

    /**
     * Follows a Sailthru Secure Beacon Link to generate correct Sailthru Cookie
     *
     * @param link Link to the Sailthru Link Beacon
     *
     */
    @Override
    public void followSailthruLink(String link) throws IOException {
        // Built without getBuilder, so the link gets none of the API headers. The response is not
        // inspected.
        Request request = new Request.Builder()
                .get()
                .url(link)
                .build();


        client.newCall(request).execute().close();
    }


    /**
     * Perform a GET request retrieving html.
     *
     * @param  path  URL of the page
     * @return API response as html
     */
    @Override
    public String getHTML(String path) throws IOException {
        Request request = getBuilder()
                .method("GET", null)
                .addHeader("Accept", "text/html")
                .url(path)
                .build();
        Response response = client.newCall(request).execute();
        // When the unread-count header is present, it updates the shared unread count as a side
        // effect. A non-numeric value throws NumberFormatException.
        String count = response.header("X-CARNIVAL-UNREAD-COUNT");

        if (!TextUtils.isEmpty(count)) {
            Message.setUnreadMessageCount(Integer.parseInt(count));
        }

        // The body is returned whatever the status code, unlike performRequest, which throws at
        // 300 and above.
        return response.body().string();
    }


    /**
     * Perform a PUT request.
     *
     * @param  path  absolute or relative path, relative paths are appended to the base path
     * @param  body  JSONObject body of the request
     * @return API response as JSON
     */
    @Override
    public JSONObject put(String path, JSONObject body) throws IOException {
        return performRequest("PUT", path, body);
    }

    /**
     * Perform a PATCH request.
     *
     * @param  path  absolute or relative path, relative paths are appended to the base path
     * @param  body  JSONObject body of the request
     * @return API response as JSON
     */
    @Override
    public JSONObject patch(String path, JSONObject body) throws IOException {
        return performRequest("PATCH", path, body);
    }


    /**
     * Perform a POST request.
     *
     * @param  path  absolute or relative path, relative paths are appended to the base path
     * @param  body  JSONObject body of the request
     * @return API response as JSON
     */
    @Override
    public JSONObject post(String path, JSONObject body) throws IOException {
        return performRequest("POST", path, body);
    }

    /**
     * Perform a POST request.
     *
     * @param  path  absolute or relative path, relative paths are appended to the base path
     * @return API response as JSON
     */
    @Override
    public JSONObject post(String path) throws IOException {
       // Sends "{}" rather than no body, because OkHttp rejects a POST without a request body.
       return performRequest("POST", path, new JSONObject());
    }

    /**
     * Perform a DELETE request.
     *
     * @param  path  absolute or relative path, relative paths are appended to the base path
     * @return API response as JSON
     */
    @Override
    public JSONObject delete(String path) throws IOException {
        return performRequest("DELETE", path, null);
    }

    private String getClientTime() {
        // Milliseconds since the epoch, as a decimal string.
        return String.valueOf((new Date()).getTime());
    }
    /**
     * Perform an arbitrary request.
     *
     * @param  method request method (GET, POST, PUT, PATCH, DELETE)
     * @param  path  absolute or relative path, relative paths are appended to the base path
     * @param  body  JSONObject body of the request
     * @return API response as JSON
     */
    @NonNull
    private JSONObject performRequest(String method, @Nullable String path, JSONObject body) throws IOException {
        // The body is null only for GET and DELETE. OkHttp throws IllegalArgumentException for
        // PUT, PATCH or POST without a body.
        RequestBody requestBody = body != null ?
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()) :
                null;
        Request request = getBuilder()
                .method(method, requestBody)
                .url(getAbsoluteUrl(path))
                .build();
        Response response = client.newCall(request).execute();
        // Any status of 300 or above throws HttpResponseException carrying the code. Lower codes
        // have their body parsed.
        if(response.code() >= 300) {
            Carnival.getLogger().d("Carnival", "Request unsuccessful: " + response.code() + " " + response.message());
            response.close();
            throw new HttpResponseException(response.code(), "Request unsuccessful: " + response.code() + " " + response.message());
        } else {
            String responseString = response.body().string();
            JSONObject responseJSON;
            try {
                // An empty or non-object body yields an empty JSONObject, so callers never receive
                // null.
                responseJSON = new JSONObject(responseString);
            } catch (JSONException e) {
                // Responses aren't always full JSON or any for that matter
                responseJSON = new JSONObject();

            }
            return responseJSON;
        }
    }

    private String getCredentials() {
        // With no key, basic auth is sent with an empty user and password.
        String username = "";
        String password = "";
        if (!TextUtils.isEmpty(apiKey)) {
            // The first 12 characters are the user and the rest is the password. A non-empty key
            // shorter than 12 characters throws StringIndexOutOfBoundsException.
            username = apiKey.substring(0, 12);
            password = apiKey.substring(12);
        }
        return Credentials.basic(username, password);
    }

    @Nullable
    private String getAbsoluteUrl(String path) {
        // Any path starting with "http", "https" included, is used unchanged, as are null and
        // empty paths.
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            // relative path appended to the base path
            return Global.getBaseURL() + path;
        } else {
            // absolute URLs are used as they are
            return path;
        }
    }
}
