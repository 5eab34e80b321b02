/*
 * An event the app names itself. Its type is TYPE_CUSTOM, and it adds its source and data to the
 * base JSON of name and timestamp. The two-argument constructor passes null data.
 */
package com.belmenia.sdk;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/** An event the app logs by name, with its source and optional data. */
class CustomEvent extends Event {
    @Nullable
    private final String source;
    @Nullable
    private final JSONObject data;

    CustomEvent(@Nullable String source, String name) {
        this(source, name, null);
    }

    CustomEvent(@Nullable String source, String name, @Nullable JSONObject data) {
        super(name);
        this.source = source;
        this.data = data;
    }

    @Override
    EventType getType() {
        return EventType.TYPE_CUSTOM;
    }

    @Override
    JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // A null source or null data leaves its key out of the JSON entirely rather than writing a
        // JSON null.
        if (source != null) {
            json.put("source", source);
        }
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }
}
