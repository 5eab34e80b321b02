/*
 * Singleton helper that pushes user and device attributes to Carnival through CarnivalDelegate,
 * reads display options from a Message's attributes, and keeps purchase SKUs and the last
 * transaction source in default SharedPreferences. Creating the instance registers it on both
 * EventBus and LoginEventBus, so a login success event updates the Carnival user ID. For a
 * "first_seen" message, getTimeString also stores the moment it was first shown and later dates
 * the message from that moment instead of its creation.
 */
package quabevio.melvovio.carnival;

import analytics.CarnivalDelegate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.events.LoginEventBus;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.util.ReadingModeUtils;

import com.belmenia.sdk.AttributeMap;
import com.belmenia.sdk.Message;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BibleSettings;
import unnamed.CarnivalRecord;
import unnamed.DateTimeValue;
import unnamed.IdList;
import unnamed.TextString;
import unnamed.UserSession;

public class CarnivalUtil {
    /**
     * Seconds in one day, 86400, used to turn drip lifetimes from days into seconds.
     */
    private static long dayseconds = 3600 * 24;
    private static CarnivalUtil instance;

    private CarnivalUtil() {
        // Registration lets onEvent receive events from either bus; nothing here unregisters it,
        // so the singleton stays subscribed.
        EventBus.getDefault().register(this);
        LoginEventBus.getDefault().register(this);
    }

    /**
     * Creation is lazy, so the first call also performs the event bus registration.
     */
    public static CarnivalUtil getInstance() {
        if (instance == null) {
            instance = new CarnivalUtil();
        }
        return instance;
    }

    public void onEvent(LoginManager.LoginSuccessEvent event) {
        // make sure that we update Carnival with the user id
        if (UserSession.getCurrent() == null) {
            return;
        }
        CarnivalDelegate.Companion.setUserId(Long.toString(UserSession.getCurrent().getUserId(false)), null);
    }

    public void setGeneralChannelEnable(boolean enabled) {
        AttributeMap tempMap = new AttributeMap();
        // Each of these setters sends a one-entry attribute map and passes no result handler.
        tempMap.putBoolean("is_subscribed_to_channel_messages_from_olive_tree", enabled);
        CarnivalDelegate.Companion.setAttributes(tempMap, null);
    }

    public void setTotalTimeInApp(int time) {
        AttributeMap tempMap = new AttributeMap();
        tempMap.putInt("total_time_in_app", time);
        CarnivalDelegate.Companion.setAttributes(tempMap, null);
    }

    /**
     * A missing option gives false; the comparison ignores case, so "Hidden" also matches.
     */
    public boolean dateHidden(Message message) {
        String display_option = message.getAttributes().get("date_label_display_option");
        return (display_option != null) && display_option.equalsIgnoreCase("hidden");
    }

    public boolean dateFirstSeen(Message message) {
        String display_option = message.getAttributes().get("date_label_display_option");
        return (display_option != null) && display_option.equalsIgnoreCase("first_seen");
    }

    /**
     * Reports only whether the attribute is present, not whether it parses as a number.
     */
    public boolean dripLifetimeDays(Message message) {
        String lifetime_days = message.getAttributes().get("drip_lifetime_days");
        return lifetime_days != null;
    }

    /**
     * For "drip_lifetime_days" = "3" this returns 86400 * 3 = 259200. A missing attribute gives 0,
     * and a non-numeric value makes parseLong throw NumberFormatException.
     */
    public long getDripLifetimeDaysInSeconds(Message message) {
        String lifetime_days = message.getAttributes().get("drip_lifetime_days");
        if (lifetime_days != null) {
            return dayseconds * Long.parseLong(lifetime_days, 10);
        }
        return 0;
    }

    public CharSequence getTimeString(Message message) {
        long longDate = message.getCreatedAt().getTime();
        // The default label is relative to the message's creation time, at day resolution.
        CharSequence timeString = DateUtils.getRelativeTimeSpanString(longDate, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
        String date_label_display_option = message.getAttributes().get("date_label_display_option");
        if (date_label_display_option != null && date_label_display_option.equalsIgnoreCase("first_seen")) {
            String messageID = message.getMessageID();
            // Records are keyed by the hash code of the message ID, not by the ID string.
            CarnivalRecord record = CarnivalRecord.find(messageID.hashCode());
            // On the first view a record is created with the current time, and this call still
            // returns the creation-based label; later calls use the stored time.
            if (record == null) {
                record = CarnivalRecord.create(messageID.hashCode());
                if (null != record) {
                    DateTimeValue tp = DateTimeValue.now();
                    // The first-seen time is stored in epoch seconds.
                    long seconds = (long) tp.epochSeconds();

                    record.putInt64AtColumnNamed(CarnivalRecord.COL_FIRST_SEEN, seconds);
                    record.putInt64AtColumnNamed(CarnivalRecord.COL_EXPIRY, 2986070401L);
                    record.putStringAtColumnNamed(CarnivalRecord.COL_TITLE, new TextString(message.getTitle()));
                    record.putInt64AtColumnNamed(CarnivalRecord.COL_STATE, 7L);
                    record.putInt64AtColumnNamed(CarnivalRecord.COL_FLAGS, 0L);

                    record.Save();
                }
            } else {
                // Stored seconds are scaled by 1000 to the milliseconds DateUtils expects, so
                // 1,700,000,000 becomes 1,700,000,000,000.
                long firstSeen = 1000 * record.getInt64AtColumnNamed(CarnivalRecord.COL_FIRST_SEEN);
                timeString = DateUtils.getRelativeTimeSpanString(firstSeen, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
            }
        }
        return timeString;
    }

    /**
     * Collects six attributes into a single map and sends them in one call.
     */
    public void updateAttributes(Context context) {
        AttributeMap tempMap = new AttributeMap();
        tempMap.putString("App Version", getAppVersion(context));
        tempMap.putString("OS Version", Build.VERSION.RELEASE);
        tempMap.putIntArray("Preferred Bibles", getPreferredBibles());
        tempMap.putIntArray("In App Purchases", this.getInAppPurchasesAsIntArrayList(context));
        tempMap.putString("Last Transaction source", this.getTransactionSource(context));
        tempMap.putString("Current Theme", this.getCurrentThemeString(context));

        CarnivalDelegate.Companion.setAttributes(tempMap, null);
    }

    private String getAppVersion(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashlyticsDelegate.Companion.logException(e);
            e.printStackTrace();
        }
        if (versionName == null) {
            // A missing version is reported as the literal string "null" rather than a null value.
            versionName = "null";
        }
        return versionName;
    }

    private ArrayList<Integer> getPreferredBibles() {
        IdList<Long> preferredBibleIdsL = BibleSettings.getInstance().getPreferredBibleIds();
        ArrayList<Integer> preferredBibleIds = new ArrayList<>(preferredBibleIdsL.size());
        for (Long bibleIdL : preferredBibleIdsL) {
            // intValue keeps only the low 32 bits of each ID.
            preferredBibleIds.add(bibleIdL.intValue());
        }
        return preferredBibleIds;
    }

    public void addInAppPurchases(Context context, List<String> skus) {
        // copy, as the set returned by SharedPreferences must not be modified
        Set<String> inAppPurchases = new HashSet<>(getInAppPurchases(context));
        //save all purchases to our preferences
        for (String sku : skus) {
            if (!inAppPurchases.contains(sku)) {
                inAppPurchases.add(sku);
            }
        }

        // The set is written back even when no SKU in the list was new.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putStringSet("CARNIVAL_IN_APP_PURCHASES", inAppPurchases).apply();
    }

    public void addInAppPurchase(Context context, String sku) {
        // copy, as the set returned by SharedPreferences must not be modified
        Set<String> inAppPurchases = new HashSet<>(getInAppPurchases(context));

        // Unlike addInAppPurchases, this writes only when the SKU was not yet stored.
        if (!inAppPurchases.contains(sku)) {
            inAppPurchases.add(sku);
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            mPrefs.edit().putStringSet("CARNIVAL_IN_APP_PURCHASES", inAppPurchases).apply();
        }
    }

    public Set<String> getInAppPurchases(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty set is returned when nothing has been stored yet.
        return mPrefs.getStringSet("CARNIVAL_IN_APP_PURCHASES", new HashSet<String>());
    }

    public ArrayList<Integer> getInAppPurchasesAsIntArrayList(Context context) {
        Set<String> inAppPurchases = getInAppPurchases(context);

        if (inAppPurchases == null) {
            return new ArrayList<>();
        }

        ArrayList<Integer> inAppPurchasesArray = new ArrayList<>(inAppPurchases.size());
        // SKUs that are not decimal integers are logged and skipped, so {"101", "abc"} yields
        // [101].
        for (String sku : inAppPurchases) {
            try {
                Integer skuInt = Integer.parseInt(sku);
                inAppPurchasesArray.add(skuInt);
            } catch (NumberFormatException e) {
                CrashlyticsDelegate.Companion.log("Couldn't parse int from string: " + sku);
                CrashlyticsDelegate.Companion.logException(e);
                e.printStackTrace();
            }
        }

        return inAppPurchasesArray;
    }

    public void setTransactionSource(Context context, String source) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.edit().putString("CARNIVAL_LAST_TRANSACTION_SOURCE", source).apply();
    }

    public String getTransactionSource(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reports "store" until a source has been saved.
        return mPrefs.getString("CARNIVAL_LAST_TRANSACTION_SOURCE", "store");
    }

    public String getCurrentThemeString(Context context) {
        int themeMode = ReadingModeUtils.getInstance().getReadingMode(context);
        // reading mode 1 is the dark theme, every other mode reports "default"
        switch (themeMode) {
            case 1:
                return "dark";
            default:
                return "default";
        }
    }
}
