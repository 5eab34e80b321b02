package quabevio.melvovio.audio.dash.downloaders.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.melvovio.bible.util.FileSystemUtil;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.ProductDownloadStatus;
import quabevio.melvovio.audio.dash.util.AudioCache;
import quabevio.melvovio.audio.dash.util.TrackDownloadStatusUtil;
import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.audio.util.DownloadProductUtils;
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem;

import core.otBook.library.otLibrary;

import example.store.StoreServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FileEntry;

/** The library's download of an audio product fetches its track's DASH stream from the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashAudioDownloadServiceTest {

    @Test
    public void aProductDownloadStoresItsTrack() throws Exception {
        TrackDownloadStatusUtil status = new TrackDownloadStatusUtil("88201", "gen1");
        assertTrue(download(() -> DownloadProductUtils.downloadProduct(RuntimeEnvironment.getApplication(), 88201L), status::valid));
    }

    /** On a device set to Arabic (its own digits), the product's track is downloaded all the same. */
    @Test
    public void aProductDownloadStoresItsTrackInArabic() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            TrackDownloadStatusUtil status = new TrackDownloadStatusUtil("88201", "gen1");
            assertTrue(download(() -> DownloadProductUtils.downloadProduct(RuntimeEnvironment.getApplication(), 88201L), status::valid));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The manage-downloads screen lists the audio Bible's book, and its Download all downloads the book's track. */
    @Test
    public void aBibleBookIsListedAndDownloaded() throws Exception {
        assertTrue(download(() -> {
            List<AudioBookDownloadItem> items = AudioBookDownloadItem.Companion.createAudioItemsFromIAudioBook(AudioUtil.INSTANCE.GetAudioBook(88201L));
            assertEquals(1, items.size());
            assertEquals("Genesis", items.get(0).getName());
            assertTrue(items.get(0).getSize() > 0);
            DownloadProductUtils.downloadAll(RuntimeEnvironment.getApplication(), 88201L, index -> kotlin.Unit.INSTANCE);
        }, () -> new ProductDownloadStatus(88201L).get(1L).first && new TrackDownloadStatusUtil("88201", "gen1").valid()));
    }

    /** A track's files in the old sanctuary layout, a folder among them, are moved whole to the new layout. */
    @Test
    public void anOldLayoutSanctuaryIsMovedWithItsFolder() throws Exception {
        File product = new File(FileSystemUtil.getInstance().getCurrentRootPath(), "audio/cache/88202");
        File old = new File(product, "gen1/sactuary");
        assertTrue(new File(old, "parts").mkdirs());
        Files.write(new File(old, "status.txt").toPath(), new byte[0]);
        Files.write(new File(old, "parts/stream.mpd").toPath(), "<MPD/>".getBytes());
        try {
            assertTrue(new TrackDownloadStatusUtil("88202", "gen1").valid());
            assertEquals("<MPD/>", new String(Files.readAllBytes(new File(product, "sactuary/gen1/parts/stream.mpd").toPath())));
        } finally {
            AudioCache.getInstance().delete("88202");
        }
    }

    /** Installs the store stand-in's audio Bible, runs the service on the command start sends until done holds; done's last answer. */
    private static boolean download(Runnable start, java.util.function.BooleanSupplier done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreServer store = new StoreServer(0, new File("stubs/example/store/files"));
        String setting = System.setProperty("store.server", "http://127.0.0.1:" + store.port());
        File folder = Files.createTempDirectory("audio").toFile();
        File download = new File(folder, "88201.hcAudio");
        Files.copy(new File("stubs/example/store/files/store/downloads/88201.hcAudio").toPath(), download.toPath());
        otLibrary.Instance().FileFound(new FileEntry(download), 0);
        // online, as the download asks before it fetches the track's manifest
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork())).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        try {
            start.run();
            Intent command = shadowOf(app).getNextStartedService();
            assertNotNull(command);
            DashAudioDownloadService service = Robolectric.buildService(DashAudioDownloadService.class, command).create().get();
            service.onStartCommand(command, 0, 1);
            for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            return done.getAsBoolean();
        } finally {
            new TrackDownloadStatusUtil("88201", "gen1").clear();
            AudioCache.getInstance().delete("88201");
            // the library as other tests find it (its first document is what a reader opens without history)
            otLibrary.Instance().deleteDocument(otLibrary.Instance().getDocument(88201L));
            store.stop();
            if (setting == null) System.clearProperty("store.server");
            else System.setProperty("store.server", setting);
        }
    }
}
