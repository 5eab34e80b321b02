/*
 * Fixed set of event sources, each with a display name except SOURCE_CARNIVAL; isNameValid checks
 * a string against those names, and since TextUtils.equals treats two nulls as equal, a null name
 * matches SOURCE_CARNIVAL and is accepted.
 */
package com.belmenia.sdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public enum EventSource {
    SOURCE_GA("Google Analytics"),
    SOURCE_MIXPANEL("Mixpanel"),
    SOURCE_FLURRY("Flurry Analytics"),
    SOURCE_LOCALYTICS("Localytics"),
    SOURCE_TAPLYTICS("Taplytics"),
    SOURCE_AMPLITUDE("Amplitude"),
    SOURCE_ADOBE("Adobe Analytics"),
    SOURCE_CARNIVAL(null);

    private String name;

    EventSource(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    protected final String getName() {
        return name;
    }

    protected static boolean isNameValid(String name) {
        for (EventSource source : EventSource.values()) {
            if (TextUtils.equals(name, source.getName())) {
                return true;
            }
        }
        return false;
    }
}
