package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker (play-services-analytics, not served by the registry): the
 * app only holds a field of this type and sends nothing through it.
 */
public class Tracker {
}
