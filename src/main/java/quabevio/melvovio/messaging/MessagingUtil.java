/*
 * Process-wide message and purchase helpers, created once in getInstance and registered on two
 * event buses in the constructor. They read display attributes of a message and build relative
 * date labels, keeping a local first-seen record for messages marked that way. They also store the
 * set of purchased feature ids and the last transaction source in default shared preferences, and
 * map the reading mode to a theme name.
 */
package quabevio.melvovio.messaging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import androidx.preference.PreferenceManager;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.events.LoginEventBus;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.util.ReadingModeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.fr;
import unnamed.ObjectArray;
import unnamed.rt;
import unnamed.sc;
import unnamed.tn;
import unnamed.tu;

public class MessagingUtil {

    /**
     * Seconds in one day: 24 × 60 × 60.
     */
    private static final long daySeconds = 86400;
    private static MessagingUtil instance;

    private MessagingUtil() {
        EventBus.getDefault().register(this);
        LoginEventBus.getDefault().register(this);
    }

    public static MessagingUtil getInstance() {
        if (instance == null) {
            instance = new MessagingUtil();
        }
        // Created on the first call and reused afterwards.
        return instance;
    }

    public boolean dateHidden (tu message) {
        String dateDisplay = null;
        try {
            dateDisplay = message.a("date_label_display").a_5().toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Any failure reading the attribute, such as a missing value, leaves null and gives false;
        // the comparison ignores case.
        return (dateDisplay != null && dateDisplay.equalsIgnoreCase("hidden"));

    }

    public boolean dateFirstSeen (tu message) {
        String dateDisplay = null;
        try {
            dateDisplay = message.a("date_label_display").a_5().toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Same lookup as dateHidden, but it matches "first_seen", ignoring case.
        return (dateDisplay != null && dateDisplay.equalsIgnoreCase("first_seen"));
    }

    public boolean dripLifetimeDays (tu message) {
        String dripLifetimeDays = null;
        try {
            dripLifetimeDays = message.a("drip_lifetime_days").a_5().toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reports only whether the attribute could be read, not its value.
        return dripLifetimeDays != null;
    }

    public long getDripLifetimeDaysInSeconds (tu message) {
        String dripLifetimeDays = null;
        try {
            dripLifetimeDays = message.a("drip_lifetime_days").a_5().toString();
        } catch (Throwable t) {

        }
        if (dripLifetimeDays != null) {
            // The value is read as base-10 whole days; for example, "3" gives 3 × 86400 = 259200
            // seconds. An unreadable attribute gives 0.
            return Long.parseLong(dripLifetimeDays, 10) * daySeconds;
        } else {
            return 0;
        }
    }

    public CharSequence getTimeString(tu message) {
        if (message == null)
            return "";
        CharSequence ret = DateUtils.getRelativeTimeSpanString(
                (long) (message.a_3() == null ? sc.a_3() : message.a_3()).a_4()* 1000l, System.currentTimeMillis(), 1000 * 60 * 60 * 24);
        // For first_seen messages, the first call stores a local record with the current time and
        // still returns the message's own date. Later calls find that record and show the time
        // since first seen.
        if (dateFirstSeen(message)) {
            // The local record is keyed by the hash code of the message key, so two keys with the
            // same hash share one record.
            tn localMessage = tn.a(message.a().hashCode());
            if (localMessage == null) {
                tn newMessage = tn.b(message.a().hashCode());
                if (newMessage != null) {

                    newMessage.putInt64AtColumnNamed("start_date", (long) new sc().a_4());
                    newMessage.putInt64AtColumnNamed("end_date",2986070401l);
                    String title = message.b();
                    newMessage.putStringAtColumnNamed("title", new rt(title));
                    newMessage.putInt64AtColumnNamed("channel_id", 7);
                    newMessage.putInt64AtColumnNamed("is_pull", 0);
                    newMessage.Save();
                }
            } else {
                //show date
            	ret = DateUtils.getRelativeTimeSpanString((localMessage.getInt64AtColumnNamed("start_date")* 1000l), System.currentTimeMillis(), 1000 * 60 * 60 * 24);
            }
        }
        return ret;
    }

    private String getAppVersion(Context context) {
        String version = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashlyticsDelegate.Companion.logException(e);
            e.printStackTrace();
        }

        if (version == null) {
            // A missing version name is returned as the literal string "null".
            version = "null";
        }
        return version;
    }

    private ArrayList<Integer> getPreferredBibles() {
        //Get the list of preferred bibles
        ObjectArray preferredBibles = fr.a().a_5();

        ArrayList<Integer> buckets = new ArrayList<Integer>(preferredBibles.Length());
        for (Long l : preferredBibles) {
            // Each stored Long is narrowed to int.
            buckets.add(l.intValue());
        }
        return buckets;
    }


    public void addInAppPurchases(Context context, List<String> newFeatures) {


        Set<String> inAppPurchases = getInAppPurchases(context);
        for (String s : newFeatures) {
            if (!inAppPurchases.contains(s)) {
                inAppPurchases.add(s);
            }
        }
        // All new features are written in a single apply.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putStringSet("IN_APP_PURCHASES", inAppPurchases)
                .apply();
    }

    public void addInAppPurchase(Context context, String feature) {
        Set<String> inAppPurchases = getInAppPurchases(context);
        if (!inAppPurchases.contains(feature)) {
            inAppPurchases.add(feature);
            // Preferences are written only when the feature is new, so a repeated feature causes
            // no write.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putStringSet("IN_APP_PURCHASES", inAppPurchases)
                    .apply();
        }
    }

    public Set<String> getInAppPurchases(Context context) {
        // When the key is absent the empty default is copied, so callers always get a modifiable
        // set.
        Set<String> defSet = new HashSet<>();
        // Copy, since the set held by the preferences must not be modified
        return new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("IN_APP_PURCHASES", defSet));
    }

    public ArrayList<Integer> getInAppPurchasesAsIntArrayList(Context context) {
        Set<String> stringSet = getInAppPurchases(context);
        if (stringSet == null)
            return new ArrayList<>();
        // Convert to array list
        ArrayList<Integer> array = new ArrayList<>(stringSet.size());
        // Entries that are not numbers are logged and skipped; for example, {"12", "abc"} gives
        // [12].
        for (String feature : stringSet) {
            try {
                int featureInteger = Integer.parseInt(feature);
                array.add(featureInteger);
            } catch (NumberFormatException nfe) {
                CrashlyticsDelegate.Companion.log("Couldn't parse int from string: " + feature);
                CrashlyticsDelegate.Companion.logException(nfe);
                nfe.printStackTrace();
            }
        }
        return array;
    }

    public void onEvent(LoginManager.LoginSuccessEvent event) {

    }

    public void setGeneralChannelEnable(boolean enable) {

    }

    public void setTransactionSource(Context context, String transactionSource) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LAST_TRANSACTION_SOURCE", transactionSource).apply();
    }

    public String getTransactionSource(Context context) {
        // Returns "store" until a source has been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("LAST_TRANSACTION_SOURCE", "store");
    }

    public String getCurrentThemeString(Context context) {
        // Compute the current theme.
        // Can be "dark", "default".
        int readingMode = ReadingModeUtils.getInstance().getReadingMode(context);
        // Only reading mode 1 maps to "dark"; every other mode gives "default".
        if (readingMode != 1) {
            return "default";
        } else {
            return "dark";
        }
    }

    public void setTotalTimeInApp(int totalSeconds) {

    }
}
