package com.belmenia.sdk;

/** Kinds of logged events: session events (impressions) and the app's custom events. */
enum EventType {
    TYPE_SESSION,
    TYPE_CUSTOM
}
