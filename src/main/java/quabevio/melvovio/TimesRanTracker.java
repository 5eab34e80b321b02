/*
 * Counts how many times the app has come to the foreground and persists the total in default
 * shared preferences. numStarted tracks live started activities, and only the step from zero to
 * one calls inc. inc reads the stored count, adds one, writes it back and logs it. There is no
 * time threshold, so every return after all activities have stopped counts again.
 */
package quabevio.melvovio;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import org.jetbrains.annotations.NotNull;

import unnamed.StackLogger;

public class TimesRanTracker implements Application.ActivityLifecycleCallbacks {

    private static final TimesRanTracker ourInstance = new TimesRanTracker();

    public static String key = "KEY_TIMES_RAN";
    private long numStarted = 0;

    
    public static TimesRanTracker getInstance() {
        return ourInstance;
    }

    private static long inc() {
        long num = get()+1;
        set(num);
        return num;
    }

    /**
     * Returns 0 when nothing has been stored under key yet, so the first inc stores 1.
     */
    public static long get()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance());
        return prefs.getLong(key, 0);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so an
     * immediate get already sees the new value.
     */
    private static void set(long num)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QuabeVioApplication.getInstance());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, num);
        edit.apply();
    }




    private TimesRanTracker() {
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
        if (numStarted==0) {
            long num = inc();
            StackLogger.getInstance().logCallerMessage(" number times run -------- >> "+num);

        }
        numStarted++;
    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {

    }


    @Override
    public void onActivityPaused(@NotNull Activity activity) {
   }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
        numStarted--;
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {

    }



}
