/*
 * Runs a foreground Android service that takes intents to download, cancel or delete whole audio
 * products or single Bible books. Download actions queue TrackDownloader or BibleBookDownloader
 * tasks on one static DownloadController shared by every instance of the service. Progress comes
 * back as events on EventBusAudio: the handlers update the shared per-product
 * ProductDownloadStatus, rewrite the single foreground notification, and send Gson-serialized
 * events as broadcasts with the action "quabevio.melvovio.DOWNLOAD_SERVICE_ACTION". onCreate
 * registers on the bus, and onStartCommand creates the controller, so the handlers that read the
 * controller depend on a start command having run first. Several paths stop the service once the
 * controller reports no tasks.
 */
package quabevio.melvovio.audio.dash.downloaders.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.BibleBookDownloader;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.DownloadController;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.ProductDownloadStatus;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.ProductDownloadStatusInstance;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.TaskInfo;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.TrackDownloader;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.AudioPubDownloadStatusEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.BibleDownloadStatusEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.BookDownloadStatusEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.DownloadControllerFinishedEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.ProductDownloadStatusEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.TaskInfoEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.DashDownloadMonitorEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.PassThroughData;
import quabevio.melvovio.audio.dash.downloaders.service.util.ProcessStatusUtil;
import quabevio.melvovio.audio.dash.util.AudioCache;
import quabevio.melvovio.audio.dash.util.AudioProductUtil;
import quabevio.melvovio.audio.events.EventBusAudio;
import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.fragments.library.events.LibraryReloadEvent;
import quabevio.melvovio.util.notification.NotificationInfo;

import com.google.gson.Gson;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AudioTrack2;
import unnamed.BookNameFormatter;
import unnamed.MarkerInterface;
import unnamed.ProductInterface;
import unnamed.ProductModel;
import unnamed.ObjectArray;
import unnamed.VectorPathHelpersKt;
import unnamed.VerseChooserDataSource;

/**
 * Started-only service: onBind returns null, and onStartCommand dispatches on the intent action.
 * Every broadcast stores a "type" extra whose value is also the key of the JSON payload, so a
 * receiver reads "type" first and then fetches the payload under that key.
 */
public class DashAudioDownloadService extends Service {

    /**
     * Intent actions that onStartCommand matches with contentEquals. The product id comes from the
     * "product" long extra, and the book actions also read the "bible", "book" and "index" extras.
     */
    public static String ACTION_DOWNLOAD_BOOK_OF_BIBLE = "ACTION_DOWNLOAD_BOOK_OF_BIBLE";
    public static String ACTION_CANCEL_DOWNLOAD_BOOK_OF_BIBLE = "ACTION_CANCEL_DOWNLOAD_BOOK_OF_BIBLE";
    public static String ACTION_DELETE_BOOK_OF_BIBLE = "ACTION_DELETE_BOOK_OF_BIBLE";
    public static String ACTION_DOWNLOAD_PRODUCT = "ACTION_DOWNLOAD_PRODUCT";
    public static String ACTION_CANCEL_DOWNLOAD_PRODUCT = "ACTION_CANCEL_DOWNLOAD_PRODUCT";
    public static String ACTION_DELETE_PRODUCT = "ACTION_DELETE_PRODUCT";
    public static String ACTION_RESTART = "ACTION_RESTART";

    /**
     * Kill stops the service outright. The status action broadcasts the controller's task list and
     * stops the service when that list is empty.
     */
    public static String ACTION_KILL_SERVICE = "ACTION_KILL_SERVICE";
    public static String ACTION_GET_SERVICE_DOWNLOAD_STATUS = "ACTION_GET_SERVICE_DOWNLOAD_STATUS";
    /**
     * Notification id passed to startForeground on every startNotification call, so each progress
     * update replaces the one notification instead of adding a new one.
     */
    public static int FOREGROUND_SERVICE = 80808080;

    /**
     * Subtext shown on every notification this service posts.
     */
    public static String service_lable = "audio download service";

    /**
     * Bound to the main looper in onCreate, so it stays null until onCreate has run.
     */
    public Handler handler;
    /**
     * Maps a product id to the last percentage broadcast for it, written by the
     * DashDownloadMonitorEvent handler. The remove before put has the same effect as a plain put.
     */
    Map<Long, Integer> progress_map = new HashMap<>();

    /**
     * Per instance, so each new service object starts itself again in its own onCreate.
     */
    private boolean mServiceStarted = false;

    /**
     * Static and created lazily in onCreate only when null, so one instance outlives service
     * recreation within the same process.
     */
    public static ProcessStatusUtil statusUtil;

    /**
     * Static queue of download tasks, created lazily in onStartCommand. The
     * BookDownloadStatusEvent and DashDownloadMonitorEvent handlers call it without a null check,
     * so they rely on a start command having created it.
     */
    private static DownloadController controller;

    /**
     * Rebuilds the notification from scratch on every call, with a tap action that opens the main
     * activity, and re-registers the channel each time. Calling startForeground again with the
     * same id then updates the notification already shown, which is how every progress handler
     * below refreshes its text.
     */
    private void startNotification(String title, String desc, String sub_desc) {

        PendingIntent contentIntent;

        Intent contentIntentPin = new Intent(this, QuabeVioMainActivity.class);
        contentIntentPin.setAction("DoSomething");
        // SINGLE_TOP together with BROUGHT_TO_FRONT brings back an existing main activity instead
        // of stacking a new copy.
        contentIntentPin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Recent Android versions require a PendingIntent to declare whether it is mutable.
        // Request code 0 means every call produces an equivalent PendingIntent.
        contentIntent = PendingIntent.getActivity(
                this,
                0,
                contentIntentPin,
                PendingIntent.FLAG_IMMUTABLE
        );

        NotificationInfo info = new NotificationInfo(this, 32);
        // Low importance keeps the very frequent progress updates silent. Creating a channel that
        // already exists with the same id does not create a second one.
        NotificationChannel channel = new NotificationChannel(info.getChannelID(), info.getChannelName(), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(info.getChannelDescription());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, info.getChannelID())
                .setContentTitle(title)
                .setContentText(desc)
                .setSubText(sub_desc)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_file_download_black_24dp)
                .setColorized(true)
                .setAutoCancel(false);
        Notification notification = notificationBuilder.build();

        // The data-sync type must match the foreground service type declared for this service in
        // the manifest, or recent Android versions reject the call.
        ServiceCompat.startForeground(
                this,
                FOREGROUND_SERVICE,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        );
    }

    /**
     * Tells the library screen to reload after files are added or removed, by sending a serialized
     * LibraryReloadEvent as a broadcast limited to the app package.
     */
    private void updateLibrary(){

        LibraryReloadEvent event = new LibraryReloadEvent();
        String intent_obj = new Gson().toJson(event);
        if (intent_obj != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", LibraryReloadEvent.type);
            bundle.putString(LibraryReloadEvent.type, intent_obj);
            Intent intent = new Intent();
            intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
            intent.putExtras(bundle);
            intent.setPackage("quabevio.melvovio");
            sendBroadcast(intent);
        }

    }

    /**
     * Returning null refuses binding, so clients control the service only through startService
     * intents.
     */
    @androidx.annotation.Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Records the class name under a Crashlytics key so crash reports show which service was
     * created last. It then promotes itself to the foreground and registers for the progress
     * events the handlers below consume.
     */
    @Override
    public void onCreate() {

        CrashlyticsDelegate.Companion.setString("SERVICE_LAST_ON_CREATE", this.getClass().getSimpleName());
        if (!mServiceStarted) {
            // The self-start intent has no action, so the onStartCommand it triggers returns at
            // the null-action check without doing any work. startNotification follows right away,
            // because a service started with startForegroundService must call startForeground
            // within a short platform deadline.
            ContextCompat.startForegroundService(this, new Intent(this, DashAudioDownloadService.class));
            mServiceStarted = true;
            startNotification(
                    "",
                    "",
                    service_lable
            );
        }
        // Registering here and unregistering in onDestroy keeps delivery tied to the live
        // instance. The static controller and statusUtil still survive the instance.
        EventBusAudio.getDefault().register(this);
        if (statusUtil == null)
            statusUtil = new ProcessStatusUtil(this);
        handler = new Handler(
                this.getMainLooper()
        );
    }

    @Override
    public void onDestroy() {

        EventBusAudio.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BibleDownloadStatusEvent ev) {
    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);

    }

    /**
     * Every path returns START_STICKY, so after the process is killed the system may restart the
     * service with a null intent, which the first check handles.
     */
    @Override
    public int onStartCommand(Intent intent, int i, int id) {

        super.onStartCommand(intent, i, id);

        if (intent == null)
            return Service.START_STICKY;

        if (intent.getAction() == null)
            return Service.START_STICKY;

        // The controller is created before any action branch, so every branch after this point can
        // use it.
        if (controller == null) {

            controller = new DownloadController(this);
        }

        // A restart is a no-op while tasks remain, so it never interrupts downloads already
        // queued.
        if (intent.getAction().contentEquals(ACTION_RESTART)) {
            if (controller.getTasksInfo().size() == 0) {
                stopSelf();
            }
        }

        else if (intent.getAction().contentEquals(ACTION_DOWNLOAD_PRODUCT)) {
            // Downloads a whole product in two passes over its tracks. The first pass sums every
            // FileSize, because each TrackDownloader is given the product's total byte count. For
            // example, tracks of 10 MB and 20 MB give a size of 30 MB, and the first notification
            // reads "0/2" with the byte counts formatted by getDownloadedSize.
            long product = intent.getExtras().getLong("product", 0);
            ProductModel prm = AudioUtil.INSTANCE.GetAudioBook(product);
            ObjectArray tracks = prm.getTracks();
            Iterator<MarkerInterface> iterator = tracks.iterator();
            long size = 0;
            while (iterator.hasNext()) {
                AudioTrack2 next = (AudioTrack2) iterator.next();
                size += next.GetInt64("FileSize");
            }
            startNotification(
                    otLibrary.getInstance().getProductById(product).GetTitle(),
                    " " + "0" + "/" + tracks.length +
                            " " +
                            AudioProductUtil.getInstance().getDownloadedSize(0) + "/" + AudioProductUtil.getInstance().getDownloadedSize(size),
                    service_lable);
            // A fresh iterator is needed because the summing loop has used up the first one.
            iterator = tracks.iterator();
            int track_outerloop = 0;
            while (iterator.hasNext()) {
                AudioTrack2 next = (AudioTrack2) iterator.next();
                TrackDownloader downloader = new TrackDownloader
                        (
                                product,
                                tracks.length,
                                next.GetObjectId(),
                                track_outerloop,
                                size,
                                this);
                // Zero-based track position, so the first queued downloader gets index 0 and the
                // second gets 1. Tasks are queued in track order.
                track_outerloop++;
                controller.que(downloader);
            }
        }

        else if (intent.getAction().contentEquals(ACTION_CANCEL_DOWNLOAD_PRODUCT)) {
            // A missing extra yields 0, which skips the cancel but still lets the service stop
            // when it has no tasks left.
            long product = intent.getExtras().getLong("product", 0);
            if (product != 0) {
                controller.stopDownloadProduct(product);
                startNotification(
                        otLibrary.getInstance().getProductById(product).GetTitle(),
                        "canceling!",
                        service_lable);
            }
            if (controller.getTasksInfo().size() == 0)
                stopSelf();
        }

        else if (intent.getAction().contentEquals(ACTION_DELETE_PRODUCT)) {

            // Stops any running download before deleting the product's cache entry, which is keyed
            // by the product id as a string. The library reload is broadcast even when no product
            // id was given.
            long product = intent.getExtras().getLong("product", 0);
            if (product != 0) {
                controller.stopDownloadProduct(product);
                AudioCache.getInstance().delete(Long.toString(product));
            }
            updateLibrary();
            if (controller.getTasksInfo().size() == 0)
                stopSelf();
        }

        else if (intent.getAction().contentEquals(ACTION_DOWNLOAD_BOOK_OF_BIBLE)) {
            // Nothing is queued unless all four extras are present and "bible" is true. The byte
            // total for the book comes from summing its tracks' file sizes through
            // VerseChooserDataSource.
            long product = intent.getExtras().getLong("product", 0);
            boolean isBible = intent.getExtras().getBoolean("bible", false);
            int book = intent.getExtras().getInt("book", -1);
            int index = intent.getExtras().getInt("index", -1);
            if (product != 0) {
                if (isBible) {
                    if (book != -1) {
                        if (index != -1) {
                            ProductModel productModel = AudioUtil.INSTANCE.GetAudioBook(product);
                            long size = new VerseChooserDataSource(productModel).sumFileSizeForBook(book);
                            BibleBookDownloader bibleBookDownloader =
                                    new BibleBookDownloader
                                            (
                                                    product,
                                                    book,
                                                    index,
                                                    size,
                                                    this);
                            controller.que(bibleBookDownloader);
                            startNotification(otLibrary.getInstance().getProductById(product).GetTitle(),
                                    VectorPathHelpersKt
                                            .concatStrings(BookNameFormatter.getBookName(book, false) + " ", " "),
                                    service_lable);
                        }
                    }
                }
            }
        }

        else if (intent.getAction().contentEquals(ACTION_CANCEL_DOWNLOAD_BOOK_OF_BIBLE)) {
            // The index extra is validated but not used: only the product and the book identify
            // the task to stop.
            long product = intent.getExtras().getLong("product", 0);
            boolean isBible = intent.getExtras().getBoolean("bible", false);
            int book = intent.getExtras().getInt("book", -1);
            int index = intent.getExtras().getInt("index", -1);
            if (product != 0) {
                if (isBible) {
                    if (book != -1) {
                        if (index != -1) {
                            controller.stopDownloadBook(product, book);
                            startNotification(otLibrary.getInstance().getProductById(product).GetTitle(),
                                    VectorPathHelpersKt
                                            .concatStrings(BookNameFormatter.getBookName(book, false) + " ", " canceling!"),
                                    service_lable);
                        }
                    }
                }
            }
            if (controller.getTasksInfo().size() == 0)
                stopSelf();
        }

        else if (intent.getAction().contentEquals(ACTION_DELETE_BOOK_OF_BIBLE)) {
            // Stops the book's task, drops the book from the shared status so it no longer counts
            // as downloaded, deletes each of the book's track files by its Location under the
            // product's cache entry, and then triggers a library reload.
            long product = intent.getExtras().getLong("product", 0);
            boolean isBible = intent.getExtras().getBoolean("bible", false);
            int book = intent.getExtras().getInt("book", -1);
            int index = intent.getExtras().getInt("index", -1);

            if (product != 0) {
                if (isBible) {
                    if (book != -1) {
                        if (index != -1) {
                            controller.stopDownloadBook(product, book);
                            ProductDownloadStatusInstance.getInstance().get(product).remove(book);

                            ProductModel productModel = AudioUtil.INSTANCE.GetAudioBook(product);
                            ObjectArray tracksToRemove = new VerseChooserDataSource(productModel).listTrackIdsForBook(book);

                            // The counter is a long but is cast to int to index the elements
                            // array.
                            for (long j = 0; j < tracksToRemove.length; j++) {
                                AudioTrack2 audioTrack = (AudioTrack2) tracksToRemove.elements[(int) j];
                                String location = audioTrack.GetString("Location");
                                AudioCache.getInstance().delete(Long.toString(product), location);
                            }
                            updateLibrary();
                        }
                    }
                }
            }
            if (controller.getTasksInfo().size() == 0)
                stopSelf();
        }

        else if (intent.getAction().contentEquals(ACTION_GET_SERVICE_DOWNLOAD_STATUS)) {
            // Broadcasts even an empty task list, so a caller asking for status always gets an
            // answer before the service stops itself.
            if (controller != null) {
                List<TaskInfo> tasks = controller.getTasksInfo();
                TaskInfoEvent taskInfoEvent = new TaskInfoEvent(tasks);
                String intent_obj = new Gson().toJson(taskInfoEvent);
                Bundle bundle = new Bundle();
                bundle.putString("type", TaskInfoEvent.type);
                bundle.putString(TaskInfoEvent.type, intent_obj);
                Intent newIntent = new Intent();
                newIntent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
                newIntent.putExtras(bundle);
                newIntent.setPackage("quabevio.melvovio");
                sendBroadcast(newIntent);

                if (tasks.size() == 0)
                    stopSelf();
            }
        }
        else if (intent.getAction().contentEquals(ACTION_KILL_SERVICE)) {
            stopSelf();
        }
        return Service.START_STICKY;
    }

    /**
     * Only defers to the default behaviour, so removing the app's task does not by itself stop the
     * downloads from this method.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Returning false means onRebind is not called for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        return false;
    }

    /**
     * Relays the controller's finished event as a broadcast and then stops the service, whether or
     * not any product actions are still pending.
     */
    @Subscribe
    public void onEvent(DownloadControllerFinishedEvent ev) {

        String intent_obj = new Gson().toJson(ev);
        if (intent_obj != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", DownloadControllerFinishedEvent.type);
            bundle.putString(DownloadControllerFinishedEvent.type, intent_obj);
            Intent intent = new Intent();
            intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
        stopSelf();
    }

    /**
     * Relays per-book progress, refreshes the notification, and triggers a library reload when
     * every book of a Bible product counts as downloaded. Last, it sends a 100-of-100 product
     * event once the book has finished and at most one uncancelled task for that product is still
     * listed.
     */
    @Subscribe
    public void onEvent(BookDownloadStatusEvent ev) {

        Gson g = new Gson();
        String intent_obj = g.toJson(ev);
        if (intent_obj != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", BookDownloadStatusEvent.type);
            bundle.putString(BookDownloadStatusEvent.type, intent_obj);
            Intent intent = new Intent();
            intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        if (!ev.isCanceled())
            startNotification(
                    otLibrary.getInstance().getProductById(ev.getProduct()).GetTitle(),
                    new StringBuilder().append(BookNameFormatter.getBookName(ev.getBook(), false) +
                                    " ").append(" ")
                            .append(ev.getTrack()).append("/").append(ev.getTracks()).append(" ")
                            .append(AudioProductUtil.getInstance().getDownloadedSize(ev.getDownloaded())).append("/")
                            .append(AudioProductUtil.getInstance().getDownloadedSize(ev.size())).toString(),
                    service_lable);
        else
            startNotification(
                    otLibrary.getInstance().getProductById(ev.getProduct()).GetTitle(),
                    "In process of canceling",
                    service_lable);

        // For Bible products the monitor handler fills this status per book rather than per track,
        // so its tracksDownloaded value counts books.
        ProductDownloadStatus status = ProductDownloadStatusInstance.getInstance().get(ev.getProduct());

        ProductInterface product = AudioUtil.INSTANCE.GetAudioBook(ev.getProduct());
        if (product != null) {
            if (((ProductModel) product).isBibleResourceType()) {
                VerseChooserDataSource datasource = new VerseChooserDataSource((ProductModel) product);
                // The reload fires only when the number of book numbers equals the number of
                // completed entries. For example, with 66 books and 65 complete, nothing is sent
                // yet.
                if (datasource.loadBookNumbers().count == status.tracksDownloaded()) {
                    updateLibrary();
                }
            }
        }

        long product_long = ev.getProduct();
        List<TaskInfo> tasks = controller.getTasksInfo();
        List<TaskInfo> ui_tasks = new ArrayList<>();
        for (int j = 0; j < tasks.size(); j++) {
            TaskInfo taskInfo = tasks.get(j);
            if (taskInfo.getProduct() == product_long && !taskInfo.isCancel()) {
                ui_tasks.add(taskInfo);
            }
        }
        // With books 1 and 2 of one product both still listed as uncancelled, the count is 2 and
        // no completion event is sent.
        if (ui_tasks.size() <= 1) {
            if (ev.isFinished()) {
                AudioPubDownloadStatusEvent pubDownloadStatusEvent = new AudioPubDownloadStatusEvent(ev.isCanceled(), product_long, 100, 100);
                intent_obj = g.toJson(pubDownloadStatusEvent);
                if (intent_obj != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", AudioPubDownloadStatusEvent.type);
                    bundle.putString(AudioPubDownloadStatusEvent.type, intent_obj);
                    Intent intent = new Intent();
                    intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                }
            }
        }

    }

    /**
     * Relays whole-product progress after filling in the total bytes from the shared status,
     * refreshes the notification, and checks whether every track is now present.
     */
    @Subscribe
    public void onEvent(ProductDownloadStatusEvent ev) {

        ProductDownloadStatus status = ProductDownloadStatusInstance.getInstance().get(ev.getProduct());
        long ontracks = status.tracksDownloaded();
        long onbytes = status.bytesDownloaded();
        // Set before serializing, so the broadcast payload carries the bytes accumulated across
        // all of the product's tracks rather than only this event's own value.
        ev.setTotalDownloaded(onbytes);

        String intent_obj = new Gson().toJson(ev);
        if (intent_obj != null) {
            if (!ev.isCanceled()) {
                Bundle bundle = new Bundle();
                bundle.putString("type", ProductDownloadStatusEvent.type);
                bundle.putString(ProductDownloadStatusEvent.type, intent_obj);
                Intent intent = new Intent();
                intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }

        if (!ev.isCanceled())
            startNotification(
                    otLibrary.getInstance().getProductById(ev.getProduct()).GetTitle(),
                    new StringBuilder().append(ontracks).append(" ").append("/").
                            append(ev.getTracks()).
                            append(" ").
                            append(AudioProductUtil.getInstance().getDownloadedSize(onbytes)).
                            append("/").
                            append(AudioProductUtil.getInstance().getDownloadedSize(ev.size())).toString(),
                    service_lable);
        else
            startNotification(
                    otLibrary.getInstance().getProductById(ev.getProduct()).GetTitle(),
                    "In process of canceling",
                    service_lable);

        // The completion check uses a newly constructed status for the product, not the shared
        // instance read above, and compares its count with the number of tracks in the product
        // model.
        ProductDownloadStatus status_again = new ProductDownloadStatus(ev.getProduct());

        ProductInterface product = AudioUtil.INSTANCE.GetAudioBook(ev.getProduct());
        if (product != null) {
            if (status_again.tracksDownloaded() == ((ProductModel) product).getTracks().length)
                updateLibrary();
        }
    }

    /**
     * Converts a downloader's percentage for one track into bytes, records them in the shared
     * status, updates the notification, and broadcasts the product's overall progress. A book of
     * -1 takes the whole-product path, and any other value takes the Bible-book path.
     */
    @Subscribe
    public void onEvent(DashDownloadMonitorEvent event) {

        PassThroughData data = event.getData();
        // a book of -1 marks a track of a whole product rather than of a Bible book
        if (data.getBook() == -1) {
            // Bytes done = FileSize × percent / 100, truncated to a long. For example, a
            // 2,000,000-byte track at 45 percent counts as 900,000 bytes.
            float packetSize = ((AudioTrack2) data.getiAudioTrack()).GetInt64("FileSize");
            float portion = packetSize * data.getPercent();
            float percentage = portion / 100.0f;
            long packet = (long) percentage;
            ProductDownloadStatus status = ProductDownloadStatusInstance.getInstance().get(((AudioTrack2) data.getiAudioTrack()).GetProductId());
            if (!event.getData().isCanceled())
                status.add(((AudioTrack2) data.getiAudioTrack()).GetObjectId(), data.getPercent() == 100, packet);
            long onTracks = status.tracksDownloaded();
            long onBytes = status.bytesDownloaded();

            if (!event.getData().isCanceled())
                startNotification(
                        otLibrary.getInstance().getProductById(((AudioTrack2) data.getiAudioTrack()).GetProductId()).GetTitle(),
                        new StringBuilder().append(onTracks).append(" ").append("/").
                                append(data.getTracks()).
                                append(" ").
                                append(AudioProductUtil.getInstance().getDownloadedSize(onBytes)).
                                append("/").
                                append(AudioProductUtil.getInstance().getDownloadedSize(data.getSize())).toString(),
                        service_lable);
            else
                startNotification(
                        otLibrary.getInstance().getProductById(((AudioTrack2) data.getiAudioTrack()).GetProductId()).GetTitle(),
                        "In process of canceling",
                        service_lable);

            long product = ((AudioTrack2) event.getData().getiAudioTrack()).GetProductId();
            // Reports the status's running byte total against the product size carried in the
            // event, and the event derives the percentage stored in progress_map from these two
            // values.
            AudioPubDownloadStatusEvent pubDownloadStatusEvent = new AudioPubDownloadStatusEvent(event.getData().isCanceled(), product, onBytes, data.getSize());
            String intent_obj = new Gson().toJson(pubDownloadStatusEvent);
            if (intent_obj != null) {
                Bundle bundle = new Bundle();
                bundle.putString("type", AudioPubDownloadStatusEvent.type);
                bundle.putString(AudioPubDownloadStatusEvent.type, intent_obj);
                Intent intent = new Intent();
                intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
                intent.putExtras(bundle);
                int temp_progress_public = pubDownloadStatusEvent.getPercent();
                progress_map.remove(product);
                progress_map.put(product, temp_progress_public);
                sendBroadcast(intent);
            }

        }else{
            float packetSize = ((AudioTrack2) data.getiAudioTrack()).GetInt64("FileSize");
            float portion = packetSize * data.getPercent();
            float percentage = portion / 100.0f;
            long packet = (long) percentage;
            long accum = data.getSum() + packet;

            ProductDownloadStatus status = ProductDownloadStatusInstance.getInstance().get(((AudioTrack2) data.getiAudioTrack()).GetProductId());
            // Keyed by book number rather than track id, which is why the BookDownloadStatusEvent
            // handler compares this status against a count of books.
            if (!event.getData().isCanceled())
                status.add(data.getBook(), data.getPercent() == 100, accum);

            // Unlike the whole-product path, this notification is posted whether or not the event
            // is cancelled.
            startNotification(
                    otLibrary.getInstance().getProductById(((AudioTrack2) data.getiAudioTrack()).GetProductId()).GetTitle(),
                    new StringBuilder().append(BookNameFormatter.getBookName(data.getBook(), false) +
                                    " ").append(" ")
                            .append(data.getTrack()).append("/").append(data.getTracks()).append(" ")
                            .append(AudioProductUtil.getInstance().getDownloadedSize(accum)).append("/")
                            .append(AudioProductUtil.getInstance().getDownloadedSize(data.getSize())).toString(),
                    service_lable);

            long product = ((AudioTrack2) event.getData().getiAudioTrack()).GetProductId();
            // Overall progress for the product: sizes are summed over its uncancelled tasks, and
            // downloaded bytes are read from the second element of each task book's status entry.
            // For example, books of 10 MB and 20 MB with 10 MB and 5 MB recorded give 15 of 30 MB.
            List<TaskInfo> tasks = controller.getTasksInfoWithPostQ();
            List<TaskInfo> ui_tasks = new ArrayList<>();
            for (int j = 0; j < tasks.size(); j++) {
                TaskInfo taskInfo = tasks.get(j);
                if (taskInfo.getProduct() == product && !taskInfo.isCancel()) {
                    ui_tasks.add(taskInfo);
                }
            }
            long overall_downloaded = 0;
            long total_size = 0;
            for (int k = 0; k < ui_tasks.size(); k++) {
                TaskInfo taskInfo = ui_tasks.get(k);
                total_size += taskInfo.getSize();
                overall_downloaded += (long) (status.get(taskInfo.getBook())).second;
            }

            AudioPubDownloadStatusEvent pubDownloadStatusEvent = new AudioPubDownloadStatusEvent(event.getData().isCanceled(), product, overall_downloaded, total_size);
            Gson g = new Gson();
            String intent_obj = g.toJson(pubDownloadStatusEvent);
            if (intent_obj != null) {
                Bundle bundle = new Bundle();
                bundle.putString("type", AudioPubDownloadStatusEvent.type);
                bundle.putString(AudioPubDownloadStatusEvent.type, intent_obj);
                Intent intent = new Intent();
                intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
                intent.putExtras(bundle);
                int temp_progress_public = pubDownloadStatusEvent.getPercent();
                progress_map.remove(product);
                progress_map.put(product, temp_progress_public);
                sendBroadcast(intent);
            }

            // Sent only as a broadcast, not posted on EventBusAudio, so it does not trigger this
            // service's own BookDownloadStatusEvent handler.
            BookDownloadStatusEvent bookDownloadStatusEvent = new BookDownloadStatusEvent
                    (
                            product,
                            data.getBook(),
                            data.getIndex(),
                            accum,
                            data.getSize(),
                            (int) data.getTrack(),
                            (int) data.getTracks(),
                            true,
                            false,
                            data.isCanceled()
                    );
            intent_obj = g.toJson(bookDownloadStatusEvent);
            if (intent_obj != null) {
                Bundle bundle = new Bundle();
                bundle.putString("type", BookDownloadStatusEvent.type);
                bundle.putString(BookDownloadStatusEvent.type, intent_obj);
                Intent intent = new Intent();
                intent.setAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }
        }
    }
}
