package com.belmenia.sdk;

/**
 * Log sink of the SDK; set one with Carnival.setLogger.
 */
public interface Logger {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void wtf(String tag, String message);
}
