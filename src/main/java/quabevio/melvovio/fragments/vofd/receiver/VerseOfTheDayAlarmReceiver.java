/*
 * When the alarm fires, onReceive builds an intent that opens VerseOfTheDayIntentHandlerActivity
 * with the firing time and the chosen translation, looks up the verse for that moment, and hands
 * text, picture and intent to showNotification. showNotification creates the channel and posts
 * under one fixed id, so a new verse notification replaces one still shown. The two RECEIVER_
 * constants are the extra keys the opening intent carries.
 */
package quabevio.melvovio.fragments.vofd.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult;
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayUtil;
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo;

/**
 * The daily verse-of-the-day alarm: posts a notification with the day's verse (and its picture
 * when it is on the device) that opens the verse of the day.
 */
public class VerseOfTheDayAlarmReceiver extends BroadcastReceiver {
    public static final String RECEIVER_TIME_STAMP = "RECEIVER_TIME_STAMP";
    public static final String RECEIVER_TRANSLATION = "RECEIVER_TRANSLATION";

    /**
     * Creating the channel again with this id on each post does not add a second channel.
     */
    private static final String CHANNEL_ID = "quabevio_verse_of_the_day";
    private static final int NOTIFICATION_ID = 1353;

    @Override
    public void onReceive(Context context, Intent intent) {
        // One timestamp serves as extra, as the intent's action and as the moment looked up, so
        // all three agree.
        long now = System.currentTimeMillis();
        int translation = VOTDRepo.INSTANCE.getVOTDTranslation();

        Intent open = new Intent(context, VerseOfTheDayIntentHandlerActivity.class);
        open.putExtra(RECEIVER_TIME_STAMP, now);
        open.putExtra(RECEIVER_TRANSLATION, translation);
        // A new action each time makes the intent differ from earlier ones, so request code 0 with
        // FLAG_UPDATE_CURRENT gives a new PendingIntent instead of rewriting a previous one.
        open.setAction(Long.toString(now));
        // Required for starting an activity from outside an activity context.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        VerseOfTheDayResult result = VerseOfTheDayUtil.Instance().get(now, translation);
        String text = "";
        Bitmap image = null;
        // Without a result the notification still posts, with empty text and no picture.
        if (result != null) {
            // Verses "John 3:16" and text "For God so loved" give "John 3:16 For God so loved";
            // trim drops the joining space when either part is empty.
            text = (result.getVerses() + " " + result.getText()).trim();
            String imageUrl = result.getImageUrl();
            // Only a local file URL is decoded; any other URL leaves the notification without a
            // picture, as nothing is downloaded here.
            if (imageUrl != null && imageUrl.startsWith("file:")) {
                // decodeFile gives null when the file can't be read, which also means no picture.
                image = BitmapFactory.decodeFile(Uri.parse(imageUrl).getPath());
            }
        }
        showNotification(context, text, pendingIntent, image);
    }

    /** Posts the verse-of-the-day notification; the picture, when given, shows expanded. */
    public static void showNotification(Context context, String text, PendingIntent pendingIntent, Bitmap image) {
        String title = context.getString(R.string.verse_of_the_day);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service nothing is posted.
        if (manager == null) {
            return;
        }
        // Low importance: the notification appears without sound.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.verse_of_the_day_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_default)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The large icon shows the picture while collapsed; BigPictureStyle shows it full size
        // when expanded.
        if (image != null) {
            builder.setLargeIcon(image)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
