package quabevio.melvovio.audio.dash.downloaders.service.downloaders.util;

import com.google.android.exoplayer2.offline.Downloader;

import java.io.IOException;

/**
 * One ExoPlayer DASH download with the percentage it has reached, which DashDownloadMonitor
 * polls (ExoPlayer reports progress only to the listener of the running download).
 */
public class DashDownloader {

    private final Downloader downloader;
    private volatile float percent = 0f;

    public DashDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    /** Blocks until the download is complete, cancelled or failed. */
    public void download() throws IOException, InterruptedException {
        downloader.download((contentLength, bytesDownloaded, percentDownloaded) -> {
            if (percentDownloaded >= 0f) {
                percent = percentDownloaded;
            }
        });
        percent = 100f;
    }

    public void cancel() {
        downloader.cancel();
    }

    public float getDownloadPercentage() {
        return percent;
    }
}
