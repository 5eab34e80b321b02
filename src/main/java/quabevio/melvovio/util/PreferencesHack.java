/*
 * Keeps one process-wide reference to a HoneycombSettingsActivity, reached through the single
 * lazily created instance from Instance(). set replaces the reference, and get returns the last
 * one set, or null before any set.
 */
package quabevio.melvovio.util;

import quabevio.melvovio.activities.settings.HoneycombSettingsActivity;

public class PreferencesHack {

    /*
     * Singleton holding a reference to the current settings activity.
     */
    private HoneycombSettingsActivity activity=null;

    private static PreferencesHack singletonObject;

    private PreferencesHack(){

    };

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PreferencesHack Instance(){

        if (singletonObject == null) {
            singletonObject = new PreferencesHack();
        }
        return singletonObject;
    }

    public HoneycombSettingsActivity get() {
        return activity;
    }

    public void set(HoneycombSettingsActivity act) {
        activity=act;
    }
}
