package com.belmenia.sdk;

import java.util.ArrayList;
import java.util.List;

/** Events waiting to be posted with the session. */
class EventStore {
    private final List<Event> events = new ArrayList<>();

    synchronized void saveEvent(Event event) {
        events.add(event);
    }

    synchronized void saveEvents(List<Event> list) {
        events.addAll(list);
    }

    /** Takes every waiting event out of the store. */
    synchronized List<Event> clearEvents() {
        List<Event> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    synchronized int size() {
        return events.size();
    }
}
