package com.melvovio.bible;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;

import quabevio.melvovio.activities.otBaseActivity;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ReadingModeUtils;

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

    /**
     * Draws behind transparent system bars, with bar icons light or dark to suit the reading mode.
     */
    public void edgeToEdge() {
        SystemBarStyle style = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT, BaseActivity::fromResources);
        EdgeToEdge.enable(this, style, style);
    }

    public static Boolean fromResources(Resources resources) {
        return ReadingModeUtils.Companion.getInstance().isDarkMode();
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
