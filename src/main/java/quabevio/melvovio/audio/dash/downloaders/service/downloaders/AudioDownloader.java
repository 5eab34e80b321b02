/*
 * Base for a download task that holds a product id, a Bible book number and a size. downloadTrack
 * handles one track: it skips a track already marked complete, fetches the licence and manifest
 * through DrmMediaSource, then runs ExoPlayer's DASH download into a per-track cache while a
 * monitor posts progress. cancel may come from another thread. It sets a volatile flag and stops
 * the downloader in flight, and downloadTrack checks that flag both before starting and after
 * publishing its downloader.
 */
package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.DashDownloadMonitor;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.DashDownloadMonitorEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.DashDownloader;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.PassThroughData;
import quabevio.melvovio.audio.dash.util.AudioCache;
import quabevio.melvovio.audio.dash.util.TrackDownloadStatusUtil;
import quabevio.melvovio.audio.events.EventBusAudio;
import quabevio.melvovio.audioV2.models.DrmMediaSource;

import java.util.Locale;

import unnamed.AudioTrack2;
import unnamed.ServiceUrls;

/**
 * One task of the DownloadController: the tracks of a product (book -1) or of one Bible book.
 * Each track's licence and manifest are fetched first (as for playback), then its DASH segments
 * are downloaded into the track's cache while DashDownloadMonitor reports the progress.
 */
public abstract class AudioDownloader implements Runnable {

    protected final long product;
    protected final int book;
    protected final long size;
    protected final Context context;
    /**
     * Volatile so that a cancel from another thread is seen by the download thread without
     * locking.
     */
    private volatile boolean canceled = false;
    /**
     * The downloader now running, so cancel can stop it; it is null between tracks.
     */
    private volatile DashDownloader current;

    protected AudioDownloader(long product, int book, long size, Context context) {
        this.product = product;
        this.book = book;
        this.size = size;
        this.context = context;
    }

    public long getProduct() {
        return product;
    }

    public int getBook() {
        return book;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        // Read once into a local, because the download thread may set current to null between the
        // check and the call.
        DashDownloader downloader = current;
        if (downloader != null) {
            downloader.cancel();
        }
    }

    public TaskInfo getTaskInfo() {
        // Each call builds a new snapshot; a later cancel does not change an earlier TaskInfo.
        return new TaskInfo(product, book, size, canceled);
    }

    /** Downloads one track; true when it is complete. */
    protected boolean downloadTrack(AudioTrack2 track, PassThroughData data) {
        // A canceled task returns false at once, with no event posted and no network access.
        if (canceled) return false;
        String productId = Long.toString(product);
        String location = track.GetString("Location");
        TrackDownloadStatusUtil status = new TrackDownloadStatusUtil(productId, location);
        // A track already marked complete is reported as 100% and counted as done without being
        // downloaded again.
        if (status.valid()) {
            data.setPercent(100f);
            EventBusAudio.getDefault().post(new DashDownloadMonitorEvent(data));
            return true;
        }
        // Licence and manifest first: without a licence the downloaded audio could not play.
        if (DrmMediaSource.Companion.baseCreate(context, productId, track, null) == null) {
            return false;
        }
        // Locale.US keeps %d in ASCII digits. For a track with product id 42 and location t1, the
        // path ends /media/content/42/t1/stream.mpd.
        String url = String.format(Locale.US, "%s/media/content/%d/%s/stream.mpd", ServiceUrls.serverUrl("store.server", "www.", "audio-content.example"), track.GetProductId(), location);
        // Segments are read from the network and written into the cache made for this product and
        // location.
        CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory()
                .setCache(AudioCache.getInstance().createCache(productId, location))
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(context));
        DashDownloader downloader = new DashDownloader(
                new com.google.android.exoplayer2.source.dash.offline.DashDownloader(MediaItem.fromUri(Uri.parse(url)), cacheFactory));
        current = downloader;
        // Checked again after publishing current: a cancel that ran before this point found no
        // downloader to stop, so the flag is the only signal.
        if (canceled) {
            current = null;
            return false;
        }
        // The monitor is started before download() blocks, so progress is posted while segments
        // arrive.
        DashDownloadMonitor monitor = new DashDownloadMonitor(downloader, data);
        monitor.monitor();
        try {
            downloader.download();
        } catch (Exception e) {
            monitor.stop();
            data.setCanceled(canceled);
            EventBusAudio.getDefault().post(new DashDownloadMonitorEvent(data));
            return false;
        } finally {
            // Cleared on both success and failure, so cancel never reaches a downloader that has
            // finished.
            current = null;
        }
        // The result is whatever marking the track complete returns, so a track counts as done
        // only once it is recorded.
        return status.setDownloaded();
    }
}
