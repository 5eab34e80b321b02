package com.belmenia.sdk;

import java.io.IOException;

/**
 * An HTTP answer with a status of 300 or above.
 */
class HttpResponseException extends IOException {
    private final int statusCode;

    HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    int getStatusCode() {
        return statusCode;
    }
}
