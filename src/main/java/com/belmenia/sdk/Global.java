package com.belmenia.sdk;

/**
 * Where the SDK's server is. The messaging host of this build (the one MessageActivity authorizes).
 */
final class Global {
    private static String baseURL = "https://api.messaging-vendor.example";

    private Global() {
    }

    static String getBaseURL() {
        return baseURL;
    }

    static void setBaseURL(String url) {
        baseURL = url;
    }
}
