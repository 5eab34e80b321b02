package com.sbstrm.appirater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the Appirater rating-prompt library (com.sbstrm.appirater, not served by the
 * registry): counts the app's launches and opens the app's store page when the user chooses to
 * rate it. It shows no prompt of its own.
 */
public final class AppiraterDialog {

    static final String PREFS = "appirater";
    static final String LAUNCH_COUNT = "launch_count";
    static final String FIRST_LAUNCH = "date_firstlaunch";

    private AppiraterDialog() {
    }

    /** Notes one launch of the app (source: where it was counted from). */
    public static void appLaunched(Context context, String source) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0L) + 1);
        if (prefs.getLong(FIRST_LAUNCH, 0L) == 0L) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Opens the app's page in the store app, or on the web when no store app is there. */
    public static void rateAppAction(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
