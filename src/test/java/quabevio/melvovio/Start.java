package quabevio.melvovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import example.plain.PlainServer;
import example.service.MessagesServer;
import example.store.StoreServer;
import example.votd.VotdServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test of its own: starts the program as Android does (the Application from
 * the manifest, then the launcher activity, or -Dstart.activity with -Dstart.extras=key=value;key:b=true;key:i=3),
 * follows the activities each one starts, and writes what the last screen shows to target/screen.png and
 * target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[0].endsWith(":b")) intent.putExtra(kv[0].substring(0, kv[0].length() - 2), Boolean.parseBoolean(kv[1]));
            else if (kv[0].endsWith(":i")) intent.putExtra(kv[0].substring(0, kv[0].length() - 2), Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        // a service setting left unset points at this machine (a free port), so the start asks no outside host
        String[] settings = {"votd.server", "messages.server", "store.server", "analytics.server", "billing.server"};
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
                new File(System.getProperty("votd.images", "target/votd-images")));
        // the messaging service stand-in, when the messages.server setting points at this machine
        MessagesServer messages = MessagesServer.startIfLocal(System.getProperty("messages.server"), new JSONArray());
        // the store service stand-in (-Dstore.files: the folder of its feeds), the analytics and paid-features ones
        StoreServer store = StoreServer.startIfLocal(System.getProperty("store.server"),
                new File(System.getProperty("store.files", "stubs/example/store/files")));
        PlainServer analytics = PlainServer.startIfLocal(System.getProperty("analytics.server"));
        PlainServer billing = PlainServer.startIfLocal(System.getProperty("billing.server"));
        try {
            Activity activity = run(app, intent, Integer.getInteger("start.seconds", 5));
            write(activity);
        } finally {
            if (votd != null) votd.stop();
            if (messages != null) messages.stop();
            if (store != null) store.stop();
            if (analytics != null) analytics.stop();
            if (billing != null) billing.stop();
            for (String key : set) System.clearProperty(key);
        }
    }

    /** Starts the activity of the intent and then each activity that the shown one starts, as Android would. */
    static Activity run(Application app, Intent intent, int seconds) throws Exception {
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(intent.getComponent().getClassName()
                        + " is still left out of the build (build/excluded.txt says why)", e);
            }
            System.out.println("start: " + cls.getName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return activity;
    }

    static void write(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        collect(root, text);
        Files.write(new File(dir, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(text);
    }

    /** The visible text of a view tree: text views, and the semantics text of Compose views. */
    static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof androidx.compose.ui.platform.ViewRootForTest) {
            ComposeText.collect(((androidx.compose.ui.platform.ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
