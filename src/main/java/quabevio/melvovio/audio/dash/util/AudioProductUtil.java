/*
 * Answers download questions for audio products. It decides whether a product's cache folder is
 * complete by comparing its entry count with the book's track count, and it formats byte counts in
 * readable units.
 */
package quabevio.melvovio.audio.dash.util;

import quabevio.melvovio.audio.util.AudioUtil;

import java.text.DecimalFormat;

import unnamed.ProductModel;

public class AudioProductUtil {
    private static final AudioProductUtil ourInstance = new AudioProductUtil();

    public static AudioProductUtil getInstance() {
        return ourInstance;
    }

    private AudioProductUtil() {

    }

    public boolean AudioProductDownloaded(long productId) {
        String s = Long.toString(productId);
        if (AudioCache.getInstance().productExists(s)) {
            long tracks = AudioUtil.INSTANCE.GetAudioBook(productId).getTracks().length;
           // A product counts as downloaded when its folder has exactly one more entry than the
           // book has tracks. For example, 10 tracks need 11 entries.
           return AudioCache.getInstance().filesInProduct(s) == tracks+1;
        } else {
            return false;
        }
    }

    public String getDownloadedSize( long size ) {
        if ( size <= 0 ) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The base-1024 logarithm picks the unit. For example, 1536 gives 1.06, truncated to 1, so
        // 1536/1024 formats as "1.5 KB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
