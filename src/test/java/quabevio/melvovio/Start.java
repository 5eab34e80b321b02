package quabevio.melvovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;

import quabevio.melvovio.audioV2.services.MediaPlayerService;

import core.otFoundation.settings.MelvoVioAccountManager;

import example.billing.PlayBillingService;
import example.plain.PlainServer;
import example.search.SmartSearchServer;
import example.service.MessagesServer;
import example.store.StoreServer;
import example.votd.VotdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import unnamed.SyncManager;

/**
 * The start command (README), not a test of its own: starts the program as Android does (the Application from
 * the manifest, then the launcher activity, or -Dstart.activity with -Dstart.extras=key=value;key:b=true;key:i=3;key:l=9,
 * and -Dstart.data=URI as the intent's data; -Dstart.qualifiers=Q starts it on another device, such as a tablet;
 * -Dstart.olddata=DIR first copies DIR's files into the app's data folder, as an older version left them), follows the activities each one starts, then taps, in order, each
 * label of -Dstart.tap="label;label;..." (the view or Compose node that shows it; `label=text` types into the
 * field that shows the label; `@back` is the back key; a link in a web view's page is tapped by the text it shows;
 * `@select:words` selects those words on the page, as a long press does; `@at:x,y` taps the screen at that place
 * (the PNG's pixels), for what shows no label; `@type:words` types the words into the
 * page's editor (the note editor's) as a keyboard does, where its cursor stands (an editor not in focus is tapped first,
 * as a finger does, which puts the cursor after its text); `@long:label` long-presses what shows the
 * label; `@link:URI` hands the running program a link, as another app does
 * (`@link:text`, with no scheme, taps the page's link that shows the text); `@push:FILE` hands the app's push
 * service the message in FILE, a JSON object of the extras the push service's broadcast carries, as Firebase does
 * while a screen is shown; `@alarm:Name` fires, as the system does when its time comes, the scheduled alarms whose
 * intent names that receiver or action; `@notification:words` taps the shown notification whose title or text holds
 * the words), following what each tap opens and running the services the program starts. A notification posted
 * since the last screen is named in its text. Each screen it passes
 * through goes to target/screen-N.png and .txt, the last also to target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the manifest's Application itself, not the tests' subclass that robolectric.properties names
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WebPage.class, application = QuabeVioApplication.class)
public class Start {

    private Application app;
    private int seconds;
    /** The activities open, the shown one last, and the intent each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Activity last;
    private int screen;
    /** Intents the program started that no screen of its own takes (an email, a share), for the screen's text. */
    private final List<Intent> outside = new ArrayList<>();
    /** The clipboard's text when the last screen was written, so a screen notes what the program copied since. */
    private String clipped;
    /** The toasts shown since the last screen was written, and how many the run had shown before. */
    private static final List<String> toasts = new ArrayList<>();
    private static int toastCount;
    /** The program's services that run, by class name, and how many starts they were handed. */
    private final Map<String, Service> services = new HashMap<>();
    private int starts;
    /** The notifications already written into a screen's text. */
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The last permission request the program made that a screen's text noted. */
    private ShadowActivity.PermissionsRequest askedFor;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // -Dstart.qualifiers=sw600dp-w800dp-h1280dp: another device (a tablet), in Robolectric's resource qualifiers
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers("+" + qualifiers);
        // frames come as the clock moves on, 16 ms apart, as a display's do: Robolectric's default draws the next
        // frame at once when one is asked for, so a screen with an endless animation (a pulsing hint, a spinner)
        // never lets the start go on
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        toastCount = ShadowToast.shownToastCount();
        seconds = Integer.getInteger("start.seconds", 5);
        String name = System.getProperty("start.activity", "");
        String data = System.getProperty("start.data", "");
        Intent intent;
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
            if (!data.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        } else if (!data.isEmpty()) {
            // a link, as another app or the browser hands it to the program: the activity whose filter takes it
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data)).addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(app.getPackageName());
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null) throw new AssertionError("no activity of the manifest takes " + data);
            intent.setClassName(app, target.activityInfo.name);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[0].endsWith(":b")) intent.putExtra(kv[0].substring(0, kv[0].length() - 2), Boolean.parseBoolean(kv[1]));
            else if (kv[0].endsWith(":i")) intent.putExtra(kv[0].substring(0, kv[0].length() - 2), Integer.parseInt(kv[1]));
            else if (kv[0].endsWith(":l")) intent.putExtra(kv[0].substring(0, kv[0].length() - 2), Long.parseLong(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        // the device is online (Robolectric's default network lacks the internet capability); the stand-ins below
        // answer for the network
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork()))
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // the system's chooser, which a device always has (an email or a share is handed to it)
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        // a service setting left unset points at this machine (a free port), so the start asks no outside host
        String[] settings = {"votd.server", "messages.server", "store.server", "analytics.server", "billing.server",
                "consent.server", "smartsearch.server"};
        List<String> set = new ArrayList<>();
        for (String key : settings) {
            if (System.getProperty(key) != null) continue;
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty(key, "http://127.0.0.1:" + free.getLocalPort());
            }
            set.add(key);
        }
        // the verse-image stand-in, when the votd.server setting points at this machine (-Dvotd.images: its pictures)
        VotdServer votd = VotdServer.startIfLocal(System.getProperty("votd.server"),
                new File(System.getProperty("votd.images", "stubs/example/votd/images")));
        // the messaging service stand-in, when the messages.server setting points at this machine (-Dmessages.file: its messages)
        MessagesServer messages = MessagesServer.startIfLocal(System.getProperty("messages.server"), new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("messages.file", "stubs/example/service/messages.json")).toPath()), StandardCharsets.UTF_8)));
        // the store service stand-in (-Dstore.files: the folder of its feeds), the analytics and paid-features ones
        StoreServer store = StoreServer.startIfLocal(System.getProperty("store.server"),
                new File(System.getProperty("store.files", "stubs/example/store/files")));
        // the sync service's stand-in (answered through the store's) holds the items of -Dsync.file for their accounts
        if (store != null) store.sync.hold(new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("sync.file", "stubs/example/sync/items.json")).toPath()), StandardCharsets.UTF_8)));
        PlainServer analytics = PlainServer.startIfLocal(System.getProperty("analytics.server"));
        PlainServer billing = PlainServer.startIfLocal(System.getProperty("billing.server"));
        PlainServer consent = PlainServer.startIfLocal(System.getProperty("consent.server"));
        // the smart search's stand-in, over the Bibles the store stand-in offers (-Dsmartsearch.media: the verses' media)
        SmartSearchServer smartSearch = SmartSearchServer.startIfLocal(System.getProperty("smartsearch.server"),
                new File(System.getProperty("store.files", "stubs/example/store/files")),
                new File(System.getProperty("smartsearch.media", "stubs/example/search/media.json")));
        // the audio player service, created when a screen binds to it as Android does (Robolectric hands a bound
        // connection only the binder it is given)
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), player.onBind(null));
        // Play's billing service, which Play's billing client binds to: its stand-in answers unpaid
        installPlayBilling(app);
        services.put(MediaPlayerService.class.getName(), player);
        // -Dstart.olddata=DIR: an older version's data, as a user who upgrades has it (DIR/files/... into the app's
        // files folder), in place before the launcher runs
        String oldData = System.getProperty("start.olddata", "");
        if (!oldData.isEmpty()) copyInto(new File(oldData), app.getDataDir());
        try {
            open(intent);
            follow();
            write();
            for (String tap : System.getProperty("start.tap", "").split(";")) {
                if (tap.trim().isEmpty()) continue;
                System.out.println("start: tap " + tap.trim());
                tap(tap.trim());
                follow();
                write();
            }
        } finally {
            // the program ends: a signed-in account's syncing (the status polling and the queued syncs, which ask the
            // sync service while someone is signed in) stops before the stand-ins go and their settings are cleared
            if (MelvoVioAccountManager.getInstance().isLoggedIn()) SyncManager.getInstance().finalize();
            if (votd != null) votd.stop();
            if (messages != null) messages.stop();
            if (store != null) store.stop();
            if (analytics != null) analytics.stop();
            if (billing != null) billing.stop();
            if (consent != null) consent.stop();
            if (smartSearch != null) smartSearch.stop();
            for (String key : set) System.clearProperty(key);
        }
    }

    /**
     * Puts the stand-in of Play's billing service (stubs/example/billing) where Play's billing client looks for it:
     * the Play Store's package answers the client's bind action, and binding to it connects the stand-in.
     */
    public static void installPlayBilling(Application app) {
        ResolveInfo play = new ResolveInfo();
        play.serviceInfo = new ServiceInfo();
        play.serviceInfo.packageName = PlayBillingService.PACKAGE;
        play.serviceInfo.name = PlayBillingService.SERVICE;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(PlayBillingService.ACTION).setPackage(PlayBillingService.PACKAGE), play);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PlayBillingService.PACKAGE, PlayBillingService.SERVICE), new PlayBillingService());
    }

    /** Copies the folder's files and folders into the other folder, keeping their places in it. */
    private static void copyInto(File from, File to) throws IOException {
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copyInto(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Opens the intent's activity over the shown one, which pauses and stops as on a device. */
    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(intent.getComponent().getClassName()
                    + " is still left out of the build (build/excluded.txt says why)", e);
        }
        System.out.println("start: " + cls.getName());
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        last = controller.get();
    }

    private Activity top() {
        return stack.isEmpty() ? last : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the shown screen run, then opens what it started, or, when it finished, goes back to the one below
     * (with its result), as Android would, until a screen stays.
     */
    private void follow() throws Exception {
        List<String> finishedHere = new ArrayList<>();
        for (int hop = 0; hop < 12; hop++) {
            run(seconds);
            Intent next = nextStarted();
            boolean popped = false;
            if (!stack.isEmpty() && (top().isFinishing() || top().isDestroyed())) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                Activity finished = done.get();
                finishedHere.add(finished.getClass().getName());
                if (!finished.isDestroyed()) done.pause().stop().destroy();
                System.out.println("start: finished " + finished.getClass().getName());
                popped = true;
                if (!stack.isEmpty()) {
                    try {
                        shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                                shadowOf(finished).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // the finished screen was not started for a result
                    }
                }
            }
            Intent sent = next;
            next = singleTask(next);
            next = reorderToFront(next, finishedHere, popped);
            if (next != null) {
                open(next);
            } else if (popped && !stack.isEmpty() && !top().isFinishing() && !(sent != null && last == top())) { // one below that finished too does not come back
                stack.get(stack.size() - 1).restart().resume();
                last = top();
            } else if (sent == null) {
                return;
            }
        }
    }

    /**
     * An intent for an activity the manifest makes singleTask (or singleInstance) goes, as Android delivers it, to
     * the instance already there: the screens over it finish and it takes the intent (onNewIntent); null then, else
     * the intent.
     */
    private Intent singleTask(Intent intent) {
        if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) return intent;
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException notOurs) {
            return intent;
        }
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK && info.launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE) return intent;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().getClass().getName().equals(info.name) || stack.get(i).get().isFinishing()) continue;
            boolean covered = stack.size() - 1 > i;
            while (stack.size() - 1 > i) {
                ActivityController<? extends Activity> over = stack.remove(stack.size() - 1);
                if (!over.get().isDestroyed()) over.get().finish();
                if (!over.get().isDestroyed()) over.pause().stop().destroy();
            }
            ActivityController<? extends Activity> shown = stack.get(i);
            shown.newIntent(intent);
            if (covered) shown.restart().resume();
            last = shown.get();
            System.out.println("start: " + info.name + " (singleTask) took the intent");
            return null;
        }
        return intent;
    }

    /**
     * An intent with FLAG_ACTIVITY_REORDER_TO_FRONT goes, as Android delivers it, to the instance of its activity
     * that is already there: a shown one is brought to the top with the intent (onNewIntent), and one that finished
     * after it was sent (as the first run does once it hands back) takes it with it; null then, else the intent.
     */
    private Intent reorderToFront(Intent intent, List<String> finishedHere, boolean topStopped) {
        if (intent == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0) return intent;
        String name = intent.getComponent().getClassName();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass().getName().equals(name) && !stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> shown = stack.get(i);
                if (i < stack.size() - 1 || topStopped) {
                    if (i < stack.size() - 1 && !topStopped) stack.get(stack.size() - 1).pause().stop();
                    stack.add(stack.remove(i));
                    shown.newIntent(intent).restart().resume();
                } else {
                    shown.newIntent(intent);
                }
                last = shown.get();
                System.out.println("start: " + name + " brought to the front");
                return null;
            }
        }
        if (finishedHere.contains(name)) {
            System.out.println("start: " + name + " took the intent as it finished");
            return null;
        }
        return intent;
    }

    /** The next activity of the program's own that was started; others (an email, a share) are noted. */
    private Intent nextStarted() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
                if (own != null && app.getPackageName().equals(own.activityInfo.packageName)) {
                    intent.setClassName(app, own.activityInfo.name);
                } else {
                    outside.add(intent);
                    continue;
                }
            }
            return intent;
        }
        return null;
    }

    /** Runs the main thread for the given seconds of real time, so that background work can answer meanwhile. */
    private void run(int seconds) throws Exception {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            startServices();
            // a frame lays out what changed on the shown screen, so what its Compose content adds (a web view) runs
            if (top() != null) layOut(top().getWindow().getDecorView());
            if (ShadowToast.shownToastCount() > toastCount) {
                toastCount = ShadowToast.shownToastCount();
                toasts.add(ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(4);
        }
    }

    /**
     * Hands each start of a service of the program's own to the service, as Android does: created at its first
     * start (the audio player's, which screens bind to, is there from the start), then given each start command.
     */
    private void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) continue;
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                System.out.println("start: service " + name);
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                services.put(name, service);
            }
            service.onStartCommand(intent, 0, ++starts);
        }
    }

    /** Lays the window out again at its size when something in it asked for it, and its Compose content. */
    private static void layOut(View decor) {
        if (decor.isLayoutRequested() && decor.getWidth() > 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
        }
        for (ViewRootForTest compose : composeViews(decor, new ArrayList<>())) compose.measureAndLayoutForTest();
    }

    /** Taps the label (or types, or goes back), scrolling the screen on to find it where needed. */
    private void tap(String tap) throws Exception {
        if (tap.equals("@back")) {
            top().onBackPressed();
            return;
        }
        if (tap.startsWith("@link:") && !tap.contains("://")) {
            // a link on the page by its text alone (a footnote's mark, whose letter other labels hold too)
            for (View root : roots()) for (WebPage page : pages(root, new ArrayList<>())) if (page.tap(tap.substring(6))) return;
            throw new AssertionError("no page on " + top().getClass().getName() + " has the link \"" + tap.substring(6) + "\"");
        }
        if (tap.startsWith("@link:")) {
            // a link handed to the running program, as another app or the browser does: the activity whose filter
            // takes it is brought to the front with it (a singleTask activity gets it through onNewIntent)
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(tap.substring(6))).addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(app.getPackageName());
            ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
            if (target == null) throw new AssertionError("no activity of the manifest takes " + tap.substring(6));
            link.setClassName(app, target.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            app.startActivity(link);
            return;
        }
        if (tap.startsWith("@push:")) {
            push(new JSONObject(new String(Files.readAllBytes(new File(tap.substring(6)).toPath()), StandardCharsets.UTF_8)));
            return;
        }
        if (tap.startsWith("@select:")) {
            // a long press and drag over the words on the reader's page
            for (int wait = 0; wait < 20; wait++, run(1)) {
                for (View root : roots()) for (WebPage page : pages(root, new ArrayList<>())) if (page.select(tap.substring(8))) return;
            }
            throw new AssertionError("no page on " + top().getClass().getName() + " shows \"" + tap.substring(8) + "\"");
        }
        if (tap.startsWith("@type:")) {
            // keys typed into the page's editor, where its cursor stands
            for (View root : roots()) for (WebPage page : pages(root, new ArrayList<>())) if (page.type(tap.substring(6))) return;
            throw new AssertionError("no page on " + top().getClass().getName() + " has an editor to type into");
        }
        if (tap.startsWith("@at:")) {
            // a finger's tap at a place on the screen (x,y in the screen's PNG pixels), for what shows no label:
            // the topmost window there takes it
            String[] at = tap.substring(4).split(",");
            float x = Float.parseFloat(at[0].trim()), y = Float.parseFloat(at[1].trim());
            View decor = top().getWindow().getDecorView();
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View root = roots.get(i);
                int[] place = place(root, decor, decor.getWidth(), decor.getHeight());
                if (x < place[0] || y < place[1] || x >= place[0] + root.getWidth() || y >= place[1] + root.getHeight()) continue;
                long down = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent touch = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - place[0], y - place[1], 0);
                    root.dispatchTouchEvent(touch);
                    touch.recycle();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                return;
            }
            throw new AssertionError("no window on " + top().getClass().getName() + " stands at " + tap.substring(4));
        }
        if (tap.startsWith("@long:")) {
            // a long press on what shows the label (a view, or a Compose node, or what takes the press around it)
            String pressed = tap.substring(6);
            List<View> roots = roots();
            for (View root : roots) for (ViewRootForTest compose : composeViews(root, new ArrayList<>())) compose.measureAndLayoutForTest();
            for (boolean exact : new boolean[] {true, false}) {
                for (int i = roots.size() - 1; i >= 0; i--) if (longClick(roots.get(i), pressed, exact)) return;
            }
            throw new AssertionError("nothing on " + top().getClass().getName() + " shows \"" + pressed + "\" to long-press");
        }
        if (tap.startsWith("@alarm:")) {
            alarm(tap.substring(7));
            return;
        }
        if (tap.startsWith("@notification:")) {
            for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if (notification(shown).toLowerCase().contains(tap.substring(14).toLowerCase()) && shown.contentIntent != null) {
                    shown.contentIntent.send();
                    return;
                }
            }
            throw new AssertionError("no notification shows \"" + tap.substring(14) + "\"");
        }
        int typed = tap.indexOf('=');
        String label = typed > 0 ? tap.substring(0, typed) : tap;
        for (int scrolls = 0; scrolls < 20; scrolls++) {
            List<View> roots = roots();
            for (View root : roots) for (ViewRootForTest compose : composeViews(root, new ArrayList<>())) compose.measureAndLayoutForTest();
            for (boolean exact : new boolean[] {true, false}) {
                for (int i = roots.size() - 1; i >= 0; i--) {
                    if (typed > 0 ? type(roots.get(i), label, tap.substring(typed + 1), exact)
                            : click(roots.get(i), label, exact)) return;
                }
            }
            if (typed < 0 && menu(label)) return;
            for (View root : typed < 0 ? roots : new ArrayList<View>()) {
                for (WebPage page : pages(root, new ArrayList<>())) if (page.tap(label)) return;
            }
            boolean moved = false;
            for (View root : roots) moved = scroll(root) | moved;
            if (!moved) break;
            run(1);
        }
        throw new AssertionError("nothing on " + top().getClass().getName() + " shows \"" + label + "\"");
    }

    /**
     * Hands the message (the push broadcast's extras) to the app's push service, the one its manifest gives
     * com.google.firebase.MESSAGING_EVENT, as Firebase does: the app's process is in the foreground (a screen is
     * shown), so the service itself is given the message.
     */
    private void push(JSONObject message) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, message.getString(key));
        }
        ResolveInfo target = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (target == null) throw new AssertionError("no service of the manifest takes com.google.firebase.MESSAGING_EVENT");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Service service = Robolectric.buildService(Class.forName(target.serviceInfo.name).asSubclass(Service.class), intent).create().get();
        service.getClass().getMethod("handleIntent", Intent.class).invoke(service, intent);
    }

    /** Fires the scheduled alarms whose intent's receiver or action is named so, as the system does at their time. */
    private void alarm(String name) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent == null) continue;
            String receiver = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (receiver.endsWith(name) || name.equals(intent.getAction())) {
                System.out.println("start: alarm " + intent);
                alarms.fireAlarm(alarm);
                fired = true;
            }
        }
        if (!fired) throw new AssertionError("no alarm is scheduled for " + name);
    }

    /** A notification's title and text, as the notification shade shows them. */
    private static String notification(Notification shown) {
        return shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + shown.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** The stand-in pages of the shown web views under the view. */
    private static List<WebPage> pages(View view, List<WebPage> found) {
        if (!view.isShown()) return found;
        if (view instanceof WebView) found.add(Shadow.extract(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pages(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The shown activity's window and the windows over it (dialogs, pop-ups), bottom first. */
    private List<View> roots() throws Exception {
        View decor = top().getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(decor);
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object manager = global.getMethod("getInstance").invoke(null);
        String[] names = (String[]) global.getMethod("getViewRootNames").invoke(manager);
        Method rootView = global.getMethod("getRootView", String.class);
        boolean over = false;
        for (String name : names) {
            View view = (View) rootView.invoke(manager, name);
            if (view == decor) over = true;
            else if (over && view != null && view.isShown()) roots.add(view);
        }
        return roots;
    }

    private static String label(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof EditText && ((EditText) view).getHint() != null) return ((EditText) view).getHint().toString();
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    private static boolean matches(View view, String label, boolean exact) {
        String shown = label(view);
        if (shown == null) return false;
        return exact ? shown.trim().equalsIgnoreCase(label) : shown.toLowerCase().contains(label.toLowerCase());
    }

    /** The shown views in the tree that show the label, in order. */
    private static List<View> find(View view, String label, boolean exact, List<View> found) {
        if (!view.isShown()) return found;
        if (matches(view, label, exact)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), label, exact, found);
        }
        return found;
    }

    private static List<ViewRootForTest> composeViews(View view, List<ViewRootForTest> found) {
        if (!view.isShown()) return found;
        if (view instanceof ViewRootForTest) found.add((ViewRootForTest) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) composeViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Clicks the first view that shows the label and takes a finger's tap, as a finger does: the view, or the
     * clickable view or list item around it.
     */
    private static boolean click(View root, String label, boolean exact) {
        for (View view : find(root, label, exact, new ArrayList<>())) {
            for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.isClickable() || at.hasOnClickListeners()) return at.performClick();
                if (at.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) at.getParent();
                    int position = list.getPositionForView(at);
                    return list.performItemClick(at, position, list.getItemIdAtPosition(position));
                }
            }
        }
        for (ViewRootForTest compose : composeViews(root, new ArrayList<>())) {
            if (ComposeText.click(compose.getSemanticsOwner().getRootSemanticsNode(), label, exact)) return true;
        }
        return false;
    }

    /** Long-presses the first view that shows the label and takes a long press (or the one around it that does). */
    private static boolean longClick(View root, String label, boolean exact) {
        for (View view : find(root, label, exact, new ArrayList<>())) {
            for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.isLongClickable()) return at.performLongClick();
            }
        }
        for (ViewRootForTest compose : composeViews(root, new ArrayList<>())) {
            if (ComposeText.longClick(compose.getSemanticsOwner().getRootSemanticsNode(), label, exact)) return true;
        }
        return false;
    }

    /** Types into the field that shows the label (its hint, its text, or the label beside it), then its action key. */
    private static boolean type(View root, String label, String text, boolean exact) {
        List<View> views = find(root, label, exact, new ArrayList<>());
        View view = views.isEmpty() ? null : views.get(0);
        EditText field = view == null ? null : field(view);
        for (View at = view; field == null && at != null && at.getParent() instanceof ViewGroup; at = (View) at.getParent()) {
            field = field((View) at.getParent());
        }
        if (field != null) {
            field.requestFocus();
            field.setText(text);
            field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            return true;
        }
        for (ViewRootForTest compose : composeViews(root, new ArrayList<>())) {
            if (ComposeText.type(compose.getSemanticsOwner().getRootSemanticsNode(), label, text)) return true;
        }
        return false;
    }

    private static EditText field(View view) {
        if (view instanceof EditText && view.isShown()) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown activity's options menu (the toolbar's items and its overflow): the item with that title. */
    private boolean menu(String label) {
        Menu menu = shadowOf(top()).getOptionsMenu();
        if (menu == null) return false;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getTitle() != null && item.getTitle().toString().trim().equalsIgnoreCase(label)) {
                return shadowOf(top()).clickMenuItem(item.getItemId());
            }
        }
        return false;
    }

    /** Scrolls each scrollable view and Compose list on by most of its height; true when something moved. */
    private static boolean scroll(View view) {
        if (!view.isShown()) return false;
        boolean moved = false;
        if (!(view instanceof WebView) && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() * 4 / 5);
            if (view instanceof android.widget.AbsListView) ((android.widget.AbsListView) view).scrollListBy(view.getHeight() * 4 / 5);
            moved = true;
        }
        if (view instanceof ViewRootForTest) {
            moved = ComposeText.scroll(((ViewRootForTest) view).getSemanticsOwner().getRootSemanticsNode()) | moved;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) moved = scroll(((ViewGroup) view).getChildAt(i)) | moved;
        }
        return moved;
    }

    /** Draws the shown screen (its window, then the windows over it) and writes its picture and visible text. */
    private void write() throws Exception {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720, height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        for (View root : roots()) {
            if (root != decor) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
            }
            int[] at = place(root, decor, width, height);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
            collect(root, text);
        }
        for (Intent intent : outside) {
            text.append("(started outside the program: ").append(intent);
            // what a chooser was handed (an email: its addressees and subject)
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                text.append(" of ").append(inner);
                String[] to = inner.getStringArrayExtra(Intent.EXTRA_EMAIL);
                if (to != null) text.append(" to ").append(String.join(", ", to));
                if (inner.getStringExtra(Intent.EXTRA_SUBJECT) != null) text.append(", subject \"").append(inner.getStringExtra(Intent.EXTRA_SUBJECT)).append('"');
                if (inner.getStringExtra(Intent.EXTRA_TEXT) != null) text.append(", text \"").append(inner.getStringExtra(Intent.EXTRA_TEXT)).append('"');
            }
            text.append(")\n");
        }
        outside.clear();
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String copied = clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).getText());
        if (copied != null && !copied.equals(clipped)) text.append("(copied to the clipboard: ").append(copied).append(")\n");
        clipped = copied;
        // the notifications posted since the last screen, as the notification shade lists them
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notified.add(shown)) text.append("(notification: ").append(notification(shown)).append(")\n");
        }
        // the system's permission dialog the program asked for (Robolectric shows none): the permissions it asks
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (asked != null && asked != askedFor) {
            text.append("(the system asks for permission: ").append(String.join(", ", asked.requestedPermissions)).append(")\n");
            askedFor = asked;
        }
        toasts(canvas, width, height, text);
        File dir = new File("target");
        byte[] txt = text.toString().getBytes(StandardCharsets.UTF_8);
        for (String file : new String[] {"screen-" + screen, "screen"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, file + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Files.write(new File(dir, file + ".txt").toPath(), txt);
        }
        System.out.print("start: screen-" + screen + "\n" + text);
        screen++;
    }

    /** The toasts shown since the last screen, in its text and over the foot of its picture, as a device shows them. */
    private static void toasts(Canvas canvas, int width, int height, StringBuilder text) {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        paint.setColor(Color.WHITE);
        Paint panel = new Paint(Paint.ANTI_ALIAS_FLAG);
        panel.setColor(Color.argb(230, 50, 50, 50));
        float bottom = height - 64 * density;
        for (int i = toasts.size() - 1; i >= 0; i--) {
            String toast = String.valueOf(toasts.get(i));
            text.append("(toast: ").append(toast).append(")\n");
            int pad = (int) (12 * density);
            StaticLayout layout = StaticLayout.Builder.obtain(toast, 0, toast.length(), paint, width - 8 * pad).build();
            float top = bottom - layout.getHeight() - 2 * pad;
            canvas.drawRoundRect(3 * pad, top, width - 3 * pad, bottom, 2 * pad, 2 * pad, panel);
            canvas.save();
            canvas.translate(4 * pad, top + pad);
            layout.draw(canvas);
            canvas.restore();
            bottom = top - pad;
        }
        toasts.clear();
    }

    /** Where a window stands on the screen (its root laid out there): the activity's at the top left, another by its gravity. */
    private static int[] place(View root, View decor, int width, int height) {
        if (root == decor) return new int[] {0, 0};
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        root.measure(spec(params.width, width), spec(params.height, height));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int horizontal = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vertical = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return new int[] {horizontal == Gravity.CENTER_HORIZONTAL ? (width - root.getWidth()) / 2
                : horizontal == Gravity.RIGHT ? width - root.getWidth() - params.x : params.x,
                vertical == Gravity.CENTER_VERTICAL ? (height - root.getHeight()) / 2
                : vertical == Gravity.BOTTOM ? height - root.getHeight() - params.y : params.y};
    }

    private static int spec(int size, int available) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY);
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST);
        return View.MeasureSpec.makeMeasureSpec(Math.min(size, available), View.MeasureSpec.EXACTLY);
    }

    /** The visible text of a view tree: text views, web pages, and the semantics text of Compose views. */
    static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof WebView) text.append(((WebPage) Shadow.extract(view)).text());
        if (view instanceof ViewRootForTest) {
            ComposeText.collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
