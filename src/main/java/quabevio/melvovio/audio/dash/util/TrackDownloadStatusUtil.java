package quabevio.melvovio.audio.dash.util;

import java.io.File;
import java.io.IOException;

/**
 * Whether one track of an audio product is fully downloaded: a status file in the track's
 * sanctuary folder, written when its download completes and removed with the track.
 */
public class TrackDownloadStatusUtil {

    private final String productId;
    private final String trackName;

    public TrackDownloadStatusUtil(String productId, String trackName) {
        this.productId = productId;
        this.trackName = trackName;
    }

    private File statusFile() {
        return AudioCache.getInstance().getStatusInSanctuary(productId, trackName);
    }

    /** True when the track was downloaded completely and its files are still there. */
    public boolean valid() {
        return statusFile().exists() && AudioCache.getInstance().trackExists(productId, trackName);
    }

    /** Records the track as downloaded; false when the status file cannot be written. */
    public boolean setDownloaded() {
        File file = statusFile();
        file.getParentFile().mkdirs();
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public void clear() {
        statusFile().delete();
    }
}
