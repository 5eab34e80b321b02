package quabevio.melvovio.util.notification;

import android.content.Context;

import quabevio.melvovio.R;

/**
 * The notification channel for one kind of notification: 1 core file downloads, 4 pushed messages,
 * 8 reading-plan reminders, 32 audio downloads. Any other kind goes to the file-download channel.
 */
public class NotificationInfo {

    public static final int FILE_DOWNLOAD = 1;
    public static final int MESSAGING = 4;
    public static final int READING_PLAN = 8;
    public static final int AUDIO_DOWNLOAD = 32;

    private final String mChannelID;
    private final String mChannelName;

    public NotificationInfo(Context context, int kind) {
        int nameId;
        switch (kind) {
            case MESSAGING:
                mChannelID = "quabevio_messaging";
                nameId = R.string.carnival_notification_channel_name;
                break;
            case READING_PLAN:
                mChannelID = "quabevio_reading_plans";
                nameId = R.string.reading_plan_notification_channel_name;
                break;
            case AUDIO_DOWNLOAD:
                mChannelID = "quabevio_audio_downloads";
                nameId = R.string.audio_download_service_notification_channel_name;
                break;
            default:
                mChannelID = "quabevio_file_downloads";
                nameId = R.string.file_download_notification_channel_name;
                break;
        }
        mChannelName = context.getString(nameId);
    }

    public String getChannelID() {
        return mChannelID;
    }

    public String getChannelName() {
        return mChannelName;
    }

    /** The channel's description in the system settings: its name. */
    public String getChannelDescription() {
        return mChannelName;
    }
}
