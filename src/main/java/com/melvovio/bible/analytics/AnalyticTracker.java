package com.melvovio.bible.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import unnamed.StackLogger;

/**
 * AnalyticTracker
 * A wrapper for the Flurry and Firebase analytics tracking systems
 */
public class AnalyticTracker {
    /**
     * The trackEvent lines that echo event fields run only when this is true.
     */
    private static boolean logging = false;
    private Tracker tracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
    private static boolean mFirebaseAnalyticsEnabled = true;
    private static boolean mFlurryAnalyticsEnabled = true;

    public static final String RESOURCEGUIDE = "ResourceGuide";
    public static final String DAILYREADING = "DailyReading";
    public static final String SYNC = "Sync";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String VERSECHOOSER = "VerseChooser";
    public static final String SEARCH = "Search";
    public static final String ACTIONS = "Actions";
    public static final String STORE = "Store";
    public static final String SETTINGS = "Settings";
    public static final String ANNOTATIONS = "Annotations";
    public static final String IN_APP_PURCHASE = "InAppPurchase";

    public AnalyticTracker(Context context){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * activityStart
     * Logs the activity as starting with the context of the calling object
     * @param context Calling class to treat as the beginning of the flurry session
     */
    public void activityStart(Activity context) {
        // Throwable is caught so that an analytics failure never reaches the calling activity.
        try{
            FlurryAgent.onStartSession(context);
        }catch(Throwable t){
        }
    }

    /**
     * activityStop
     * Ends any current tracking for flurry on the calling object
     * @param context Calling class to treat as the end of the flurry session
     */
    public void activityStop(Activity context) {
        try{
            FlurryAgent.onEndSession(context);
        }catch(Throwable t){

        }
    }

    /**
     * trackEvent
     * Write an event to Flurry and Firebase
     */
    public void trackEvent(String category, boolean useFlurry){
        // The shorter overloads fill missing fields with "...", so every event carries action,
        // data and extra.
        trackEvent(category, "...", useFlurry);
    }

    /**
     * trackEvent
     * Write an event to Flurry and Firebase
     */
    public void trackEvent(String category, String action, boolean useFlurry){
        trackEvent(category, action, "...", useFlurry);
    }

    /**
     * trackEvent
     * Write an event to Flurry and Firebase
     */
    public void trackEvent(String category, String action, String data, boolean useFlurry){
        trackEvent(category, action, data, "...", useFlurry);
    }

    /**
     * trackEvent
     * Write an event to analytic platfroms.
     */
    public void trackEvent(String category, String action, String data, String extra, boolean useFlurry){
        // The prefix is added before spaces are replaced, so "Daily Reading" becomes
        // "_ot_Daily_Reading". Null action, data or extra values stay null.
        category = fixup("_ot_" + category);
        action = fixup(action);
        data = fixup(data);
        extra = fixup(extra);
        try{
            if(logging) {
                StackLogger.getInstance().logCallerMessage("category=" + category);
                StackLogger.getInstance().logCallerMessage("action=" + action);
                StackLogger.getInstance().logCallerMessage("data=" + data);
                StackLogger.getInstance().logCallerMessage("extra=" + extra);
            }
            // The flags are static, so they apply to every tracker. Both platforms get the same
            // three parameters under the same event name.
            if (mFlurryAnalyticsEnabled) {
                Map<String, String> params = new HashMap<>();
                params.put("action", action);
                params.put("data", data);
                params.put("extra", extra);
                FlurryAgent.logEvent(category, params);
            }
            if (mFirebaseAnalyticsEnabled){
                Bundle params = new Bundle();
                params.putString("action", action);
                params.putString("data", data);
                params.putString("extra", extra);
                mFirebaseAnalytics.logEvent(category, params);
            }
        }catch(Throwable t){}
    }

    /**
     * fixup
     * Replaces spaces with underscores
     */
    private String fixup(String s){
        // Only the space character is replaced, and null is passed through.
        return s != null ? s.replace(' ','_') : s;
    }

    /**
     * endTimedEvent
     * Ends a timed event to Flurry
     * @param category
     */
    public void endTimedEvent(String category) {
        try{
            FlurryAgent.endTimedEvent(category);
        }catch(Throwable t){

        }
    }
}
