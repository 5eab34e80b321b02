package com.melvovio.quabevio;

import android.os.Bundle;

import quabevio.melvovio.activities.otBaseActivity;
import quabevio.melvovio.util.DisplayMapping;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivity extends otBaseActivity {
    /**
     * Both flags start false and are public, so they can be set before onCreate runs.
     */
    public AtomicBoolean migrating = new AtomicBoolean(false);
    public AtomicBoolean copying = new AtomicBoolean(false);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Are we migrating or copying?
        if (migrating.get() || copying.get()) {
            // super.onCreate has already run, as Android requires, but display settings are
            // skipped while either flag is set.
            return;
        }

        // Set up our display settings
        DisplayMapping.Instance().handleDisplaySettings(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
