package com.melvovio.bible.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import quabevio.melvovio.R;

/**
 * Notification settings: one switch that turns every notification of the app on or off. The switch is kept under
 * the default preferences' "toggle_all_notifications_key", the key the messaging repository reads and writes.
 */
public class NotificationSettingsFragment extends PreferenceFragment {

    private static final String TOGGLE_ALL_NOTIFICATIONS = "toggle_all_notifications_key";

    /** Notifications are on until the user turns them off. */
    public static boolean isAllNotificationsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TOGGLE_ALL_NOTIFICATIONS, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
        SwitchPreference all = new SwitchPreference(getActivity());
        all.setKey(TOGGLE_ALL_NOTIFICATIONS);
        all.setTitle(R.string.setting_notifications);
        all.setDefaultValue(true);
        root.addPreference(all);
        setPreferenceScreen(root);
    }
}
