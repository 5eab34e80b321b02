package com.melvovio.bible.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity;
import quabevio.melvovio.util.LocalizedString;

/**
 * Settings for documents synced from the user's other devices: download them automatically (setting 1279) and
 * also over cellular data (1286), the two settings DownloadManager2 checks before it downloads. Shown by
 * HoneycombSettingsActivity like its own settings fragments.
 */
public class SyncDocumentsFragment extends HoneycombSettingsActivity.BasePrefFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.emptyfragment);
        PreferenceScreen root = getPreferenceScreen();
        PreferenceGroup downloadCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Automatic Downloads"));

        mHelper.addCheckBoxPreference(downloadCat, 1279, LocalizedString.Get("Download Synced Documents"),
                LocalizedString.Get("Download documents added on your other devices"));
        mHelper.addCheckBoxPreference(downloadCat, 1286, LocalizedString.Get("Use Cellular Data"),
                LocalizedString.Get("Also download over cellular data"));
    }
}
