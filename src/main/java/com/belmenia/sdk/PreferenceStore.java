package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base of the SDK's stored records: the SDK's own preference file and the app's default one.
 */
abstract class PreferenceStore {
    private static final String PREFS_NAME = "com.belmenia.sdk.PREFS";

    protected static Context getContext() {
        return Carnival.getInstance().getApplicationContext();
    }

    protected SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }
}
