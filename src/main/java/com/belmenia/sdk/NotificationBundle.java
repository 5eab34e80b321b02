/*
 * Wraps an Android Bundle of push data and reads named fields from it. An FCM RemoteMessage has
 * its string data map copied into a new Bundle, together with its collapse key. Some fields are
 * held as a JSON string under "_st", which is parsed again on each read. Notification IDs are
 * derived from String hash codes of the collapse key or the "_nid" value.
 */
package com.belmenia.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bundle carrying push data.
 */
public class NotificationBundle
{
    private static final String TAG = "NotificationBundle";

    public static final String BUNDLE_KEY_ALERT = "alert";
    public static final String BUNDLE_KEY_BADGE = "badge";
    public static final String BUNDLE_KEY_SOUND = "sound";
    public static final String BUNDLE_KEY_CHANNEL_ID = "_channel_id";
    public static final String BUNDLE_KEY_COLLAPSE_KEY = "collapse_key";
    public static final String BUNDLE_KEY_DEEP_LINK = "_u";
    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_PAYLOAD = "_st";
    public static final String BUNDLE_KEY_PAYLOAD_MID = "mid";
    public static final String BUNDLE_KEY_PAYLOAD_IMAGE = "image_url";
    public static final String BUNDLE_KEY_PAYLOAD_VIDEO = "video_url";
    public static final String BUNDLE_KEY_CATEGORY = "category";

    public static final String EXTRA_NOTIFICATION_ID = "_nid";

    /**
     * Holds the Bundle given to the constructor itself, not a copy, so changes made through either
     * reference are seen by both.
     */
    private Bundle bundle;

    @Deprecated
    public static NotificationBundle build(Bundle bundle)
    {
        return new NotificationBundle(bundle);
    }

    @SuppressWarnings ({"WeakerAccess"})
    public NotificationBundle(Bundle bundle)
    {
        this.bundle = bundle;
    }

    /**
     * Creates a NotificationBundle from {@link RemoteMessage#getData()} of a push message.
     * @param remoteMessage FCM {@link RemoteMessage}.
     */
    public NotificationBundle(RemoteMessage remoteMessage)
    {
        // Convert map to bundle
        this.bundle = new Bundle();
        Map<String, String> data = remoteMessage.getData();
        for (String key : data.keySet())
        {
            bundle.putString(key, data.get(key));
        }
        // Always set collapseKey
        bundle.putString(BUNDLE_KEY_COLLAPSE_KEY, remoteMessage.getCollapseKey());
    }

    public Bundle getBundle()
    {
        return bundle;
    }

    /**
     * Returns the hash of the collapse key, or of "_nid" if there is no collapse key, or of a
     * random UUID if neither exists. Two pushes with the same collapse key get the same ID. In the
     * last case every call returns a different ID.
     */
    public int generateAndroidNotificationID()
    {
        String cnid = bundle.getString(EXTRA_NOTIFICATION_ID, UUID.randomUUID().toString());
        String collapseKey = bundle.getString(BUNDLE_KEY_COLLAPSE_KEY, cnid);
        return collapseKey.hashCode();
    }

    /**
     * Appending the action name gives each action of one notification its own ID; "_nid" "n1" with
     * action "a" hashes "n1a". Without "_nid" a random UUID is used, so repeated calls differ.
     */
    public int generateAndroidNotificationActionID(String intentAction)
    {
        String cnid = bundle.getString(EXTRA_NOTIFICATION_ID, UUID.randomUUID().toString());
        return (cnid + intentAction).hashCode();
    }

    public boolean isDeepLinkNotification()
    {
        // Only the key's presence is tested, so an empty or null value still counts as a deep
        // link.
        return bundle.containsKey(BUNDLE_KEY_DEEP_LINK);
    }

    @Nullable
    public String getDeepLink()
    {
        return bundle.getString(BUNDLE_KEY_DEEP_LINK);
    }

    @Nullable
    public String getTitle()
    {
        return bundle.getString(BUNDLE_KEY_TITLE);
    }

    @Nullable
    public String getSound(String defaultSound)
    {
        // Returns defaultSound when the key is absent or maps to null.
        return bundle.getString(BUNDLE_KEY_SOUND, defaultSound);
    }

    @Nullable
    public String getChannelId()
    {
        return bundle.getString(BUNDLE_KEY_CHANNEL_ID);
    }

    @Nullable
    public String getAlert()
    {
        return bundle.getString(BUNDLE_KEY_ALERT);
    }

    @Nullable
    public String getMessageIdFromPayload()
    {
        return getStringFromST(BUNDLE_KEY_PAYLOAD_MID);
    }

    @Nullable
    public String getImageUrlFromPayload()
    {
        return getStringFromST(BUNDLE_KEY_PAYLOAD_IMAGE);
    }

    @Nullable
    public String getVideoUrlFromPayload()
    {
        return getStringFromST(BUNDLE_KEY_PAYLOAD_VIDEO);
    }

    @Nullable
    public String getCategory()
    {
        return bundle.getString(BUNDLE_KEY_CATEGORY);
    }

    @Nullable
    public String getNotificationId()
    {
        return bundle.getString(EXTRA_NOTIFICATION_ID);
    }

    @Nullable
    public Object getBadge()
    {
        // Returned as a raw Object because the Bundle may hold the badge under any value type.
        return bundle.get(BUNDLE_KEY_BADGE);
    }

    @Nullable
    private String getStringFromST(String key)
    {
        String result = null;
        String st = bundle.getString(BUNDLE_KEY_PAYLOAD);

        if (!TextUtils.isEmpty(st))
        {
            try
            {
                JSONObject json = new JSONObject(st);

                if (!json.isNull(key))
                {
                    result = json.getString(key);
                }
            }
            catch (JSONException e)
            {
                Carnival.getLogger().e(TAG, "Unable to get " + key + " from '" + BUNDLE_KEY_PAYLOAD + "' payload: " + st + ".\n" + e.getLocalizedMessage());
            }
        }

        return result;
    }

    @Deprecated
    @Nullable
    public static String getStringFromPayload(String key, @NonNull Bundle bundle)
    {
        String result = null;
        String st = bundle.getString(BUNDLE_KEY_PAYLOAD);

        if (!TextUtils.isEmpty(st))
        {
            try
            {
                JSONObject json = new JSONObject(st);
                if (!json.isNull(key))
                {
                    result = json.getString(key);
                }
            }
            catch (JSONException e)
            {
                Carnival.getLogger().e(TAG, "Unable to get " + key + " from '" + BUNDLE_KEY_PAYLOAD + "' payload: " + st + ".\n" + e.getLocalizedMessage());
            }
        }

        return result;
    }
}
