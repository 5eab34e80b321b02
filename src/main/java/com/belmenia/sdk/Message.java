/*
 * A stream message, built either from server JSON or from a Parcel. writeToParcel and the Parcel
 * constructor mirror each other field for field, so a new field must be added to both at the same
 * position. The read flag is the only field that changes after construction, through setRead. The
 * attributes map is handed out live. The unread count is one static value shared by every message;
 * getUnreadMessageCount(handler) fetches it on the SDK's executor queue.
 */
package com.belmenia.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A message of the message stream, read from the server's JSON ("messages" list, "message" object).
 * Passed between screens as a Parcelable (extra "com.belmenia.sdk.PARCELABLE_MESSAGE").
 */
public class Message implements Parcelable {
    // Last unread count the server reported (unread_count of the message calls).
    private static int unreadMessageCount = 0;

    private final String messageID;
    private final String title;
    private final String type;
    private final String text;
    private final String htmlText;
    private final String imageURL;
    private final String mediaURL;
    private final String contentURL;
    private final String foregroundColour;
    private final String backgroundColour;
    private final Date createdAt;
    private final boolean shareable;
    /**
     * Not final because setRead changes it after the message is built.
     */
    private boolean read;
    /**
     * Custom attributes, with every value stored as a string.
     */
    private final HashMap<String, String> attributes = new HashMap<>();

    public Message(@NonNull JSONObject json) {
        messageID = optString(json, "id");
        title = optString(json, "title");
        type = optString(json, "type");
        text = optString(json, "text");
        htmlText = optString(json, "html_text");
        imageURL = optString(json, "card_image_url");
        mediaURL = optString(json, "card_media_url");
        contentURL = optString(json, "url");
        foregroundColour = optString(json, "foreground_colour");
        backgroundColour = optString(json, "background_colour");
        createdAt = parseDate(optString(json, "created_at"));
        // A missing is_read or is_shareable flag defaults to false.
        read = json.optBoolean("is_read", false);
        shareable = json.optBoolean("is_shareable", false);
        JSONObject custom = json.optJSONObject("attributes");
        // When "attributes" is absent or is not an object, the map stays empty.
        if (custom != null) {
            Iterator<String> keys = custom.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A non-string value is stored in its string form; for example, the number 3
                // becomes "3".
                attributes.put(key, custom.optString(key));
            }
        }
    }

    protected Message(Parcel in) {
        messageID = in.readString();
        title = in.readString();
        type = in.readString();
        text = in.readString();
        htmlText = in.readString();
        imageURL = in.readString();
        mediaURL = in.readString();
        contentURL = in.readString();
        foregroundColour = in.readString();
        backgroundColour = in.readString();
        long created = in.readLong();
        // Long.MIN_VALUE is the marker writeToParcel uses for a null date, so it turns back into
        // null here.
        createdAt = created == Long.MIN_VALUE ? null : new Date(created);
        shareable = in.readByte() != 0;
        read = in.readByte() != 0;
        // The attribute count comes first, followed by that many key and value strings.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            attributes.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageID);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(htmlText);
        dest.writeString(imageURL);
        dest.writeString(mediaURL);
        dest.writeString(contentURL);
        dest.writeString(foregroundColour);
        dest.writeString(backgroundColour);
        // A null date cannot be written as a long, so it is written as Long.MIN_VALUE.
        dest.writeLong(createdAt == null ? Long.MIN_VALUE : createdAt.getTime());
        dest.writeByte((byte) (shareable ? 1 : 0));
        dest.writeByte((byte) (read ? 1 : 0));
        // Pairs are written in map iteration order. The reader puts them back into a HashMap, so
        // that order does not matter.
        dest.writeInt(attributes.size());
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Nullable
    private static String optString(JSONObject json, String key) {
        // An explicit JSON null and an absent key both give null, never the text "null".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    // Server times are ISO 8601 in UTC, with or without milliseconds.
    @Nullable
    private static Date parseDate(@Nullable String value) {
        if (value == null) {
            return null;
        }
        // SimpleDateFormat's Z letter accepts offsets like +0000 but not a literal Z. For example,
        // "...10:15:30Z" becomes "...10:15:30+0000" before parsing.
        String normalized = value.endsWith("Z") ? value.substring(0, value.length() - 1) + "+0000" : value;
        // The pattern with milliseconds is tried first; a value without milliseconds fails it and
        // is parsed by the second. A new format is made for each call because SimpleDateFormat is
        // not thread-safe.
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(normalized);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        // If neither pattern matches, the date is null and no exception reaches the caller.
        return null;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getForegroundColour() {
        return foregroundColour;
    }

    public String getBackgroundColour() {
        return backgroundColour;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the live map, so any change a caller makes alters this message.
     */
    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public boolean isRead() {
        return read;
    }

    void setRead(boolean read) {
        this.read = read;
    }

    public boolean isShareable() {
        return shareable;
    }

    static int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    static void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
    }

    /** Asks the server for the unread count (the runnable also stores it) and reports it. */
    static void getUnreadMessageCount(@Nullable final Carnival.CarnivalHandler<Integer> handler) {
        // The request is queued even when the handler is null; only forwarding the result is
        // skipped.
        Carnival.getInstance().getExecutorQueue().submit(new RequestRunnable.GetMessageUnreadCountRunnable(new RequestRunnable.ResponseHandler<Integer>() {
            @Override
            public void onSuccess(int httpStatusCode, Integer count) {
                if (handler != null) {
                    handler.onSuccess(count);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Error error) {
                if (handler != null) {
                    handler.onFailure(error);
                }
            }
        }));
    }
}
