package com.belmenia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged event, kept by the session's EventStore until it is posted with the session.
 */
abstract class Event {
    private final String name;
    private final long timestamp;

    Event(String name) {
        this.name = name;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    String getName() {
        return name;
    }

    long getTimestamp() {
        return timestamp;
    }

    abstract EventType getType();

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("timestamp", timestamp);
        return json;
    }
}
