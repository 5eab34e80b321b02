/*
 * Adds an optional message id to the base event and tags the event with the session type. The id
 * goes into the event's JSON only when it has been set.
 */
package com.belmenia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** An impression of a message (the name is the impression type's code). */
class SessionEvent extends Event {
    private String messageId;

    SessionEvent(String name) {
        super(name);
    }

    void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    String getMessageId() {
        return messageId;
    }

    @Override
    EventType getType() {
        return EventType.TYPE_SESSION;
    }

    @Override
    JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // When no id is set, the message_id key is left out of the JSON instead of being written
        // as null.
        if (messageId != null) {
            json.put("message_id", messageId);
        }
        return json;
    }
}
