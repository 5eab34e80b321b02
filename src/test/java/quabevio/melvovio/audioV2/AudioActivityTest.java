package quabevio.melvovio.audioV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;

import quabevio.melvovio.ComposeText;
import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.audioV2.services.MediaPlayerService;

import core.otBook.library.otLibrary;

import example.store.StoreServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.FileEntry;

/**
 * The sample audio Bible, installed as a download's install task does, plays; the player's notification asks the
 * main activity to show the player, which opens on it; its Driving button opens driving mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioActivityTest {

    @Test
    public void theInstalledAudioBibleOpensInThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the store stand-in serves the track's stream (the store.server setting stands for the audio content host)
        StoreServer store = new StoreServer(0, new File("stubs/example/store/files"));
        String setting = System.setProperty("store.server", "http://127.0.0.1:" + store.port());
        File folder = Files.createTempDirectory("audio").toFile();
        File download = new File(folder, "88201.hcAudio");
        Files.copy(new File("stubs/example/store/files/store/downloads/88201.hcAudio").toPath(), download.toPath());
        otLibrary.Instance().FileFound(new FileEntry(download), 0);
        assertNotNull(AudioUtil.INSTANCE.GetAudioBook(88201L));

        try {
            play(app);
        } finally {
            otLibrary.Instance().deleteDocument(otLibrary.Instance().getDocument(88201L));
            store.stop();
            if (setting == null) System.clearProperty("store.server");
            else System.setProperty("store.server", setting);
        }
    }

    private static void play(Application app) throws Exception {
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
        // played (the older player's Play): the service posts its notification, whose tap the main activity takes
        service.prepareBook(88201L, null, true);
        // the track's stream comes from the stand-in on the player's own thread: wait for it to play
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sample Audio Bible", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MediaPlayerService.Companion.getLAUNCH_MEDIA_PLAYER(), shadowOf(shown.contentIntent).getSavedIntent().getAction());
        // the main activity's answer to it (NavUtils.showPlaybackFragment): the player on the last product
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AudioActivity.launchCurrent(main, false, "notification");
        Intent intent = shadowOf(main).getNextStartedActivity();
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        // the player's events come from its own thread: let the screen take them in
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(88201L, service.getActiveProduct());
        // laid out at a phone's size, as the start command draws it
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        String text = ComposeText.shown(root).toString();
        assertTrue(text, text.contains("Sample Audio Bible"));

        // driving mode: the player's Driving button gives the screen to its large play, rewind and bookmark
        // surfaces (icons without words), in place of the player's controls
        assertTrue(ComposeText.INSTANCE.click(composeRoot(root).getSemanticsOwner().getUnmergedRootSemanticsNode(), "Driving", true));
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String driving = ComposeText.shown(root).toString();
        assertFalse(driving, driving.contains("Speed"));
        assertFalse(activity.isFinishing());
        service.onDestroy();
    }

    private static ViewRootForTest composeRoot(View view) {
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewRootForTest found = composeRoot(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
