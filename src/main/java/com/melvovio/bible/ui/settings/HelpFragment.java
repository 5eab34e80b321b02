/*
 * Builds the help settings screen from the help_setttings preference XML and wires five of its
 * entries to open screens. Two entries open HelpArticlesActivity with a phone or a tablet articles
 * URL passed under URL_KEY. The other three open the help request, support commands and about
 * screens. Each lookup-and-wire step sits in its own try block, so a failure in one is logged
 * through CrashlyticsDelegate and the remaining entries are still wired.
 */
package com.melvovio.bible.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.AboutActivity;
import quabevio.melvovio.activities.CommandActivity;
import com.melvovio.bible.ui.activities.HelpActivity;
import quabevio.melvovio.activities.HelpArticlesActivity;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;

/**
 * Displays the help articles for different devices and help screen.
 */

public class HelpFragment extends PreferenceFragment {
    public static final String URL_ARTICLES_PHONE = "https://help.reader.example/hc/en-us/sections/201044945-6-0-Android-Phone";
    public static final String URL_ARTICLES_TABLET = "https://help.reader.example/hc/en-us/sections/201044935-6-0-Android-Tablet";
    /**
     * Intent extra name under which the chosen articles URL is handed to HelpArticlesActivity.
     */
    public static final String URL_KEY="URL_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any findPreference call, because the lookups only search the hierarchy
        // inflated here.
        addPreferencesFromResource(R.xml.help_setttings);

        try {
            // findPreference returns null when no preference in the XML has this key, and the
            // chained call then throws; the catch logs it and execution moves on to the next
            // entry.
            findPreference(getString(R.string.help_articles_for_phone)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Web links
                    Intent intent = new Intent(getActivity(), HelpArticlesActivity.class);
                    intent.putExtra(URL_KEY,URL_ARTICLES_PHONE);
                    startActivity(intent);
                    // Returning false tells the framework the click was not consumed; every
                    // listener in this method does the same.
                    return false;
                }

            });
        } catch (Throwable t) {
            // Catches Throwable rather than Exception, so even an Error raised while wiring this
            // entry is logged instead of ending onCreate.
            CrashlyticsDelegate.Companion.logException(t);
        }

        try {
            findPreference(getString(R.string.help_articles_for_tablet)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), HelpArticlesActivity.class);
                    // Opens the same screen as the phone entry; only the URL passed in the extra
                    // differs.
                    intent.putExtra(URL_KEY,URL_ARTICLES_TABLET);
                    startActivity(intent);
                    return false;
                }

            });
        } catch (Throwable t) {
            CrashlyticsDelegate.Companion.logException(t);
        }

        try {
            // The support-commands key comes from the core module's strings; request_help and
            // about_bible are this app's.
            findPreference(getString(R.string.request_help)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(

            ) {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Open the screen where the user can request help.
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                    return false;
                }

            });
        } catch (Throwable t) {
            CrashlyticsDelegate.Companion.logException(t);
        }

        try {
            findPreference(getString(com.melvovio.core.R.string.support_commands)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), CommandActivity.class);
                    startActivity(intent);
                    return false;
                }

            });
        } catch (Throwable t) {
            CrashlyticsDelegate.Companion.logException(t);
        }

        try {
            findPreference(getString(R.string.about_bible)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent);
                    return false;
                }

            });
        } catch (Throwable t) {
            CrashlyticsDelegate.Companion.logException(t);
        }

    }

}
