package quabevio.melvovio.audio.readingplans;

import com.melvovio.bible.util.FileSystemUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the reading-plan audio caches: the file name a clip URL is stored under, and the
 * pruning of header clips downloaded for days long past.
 */
public final class AudioReadingPlansUtil {

    /** Header clips are fetched seven days ahead; older day folders than this are dropped. */
    private static final long MAX_AGE_MS = TimeUnit.DAYS.toMillis(14);

    private static final AudioReadingPlansUtil instance = new AudioReadingPlansUtil();

    private AudioReadingPlansUtil() {
    }

    public static AudioReadingPlansUtil getInstance() {
        return instance;
    }

    /** The MD5 of the URL in hex: a file name that is the same for the same URL. */
    public String hashString(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    /** Deletes header-clip day folders not written for MAX_AGE_MS, and plan folders left empty. */
    public void checkAndDeleteAudioCaches() {
        File root = new File(FileSystemUtil.getInstance().getCurrentRootPath() + "/readingplans/audio");
        File[] plans = root.listFiles();
        if (plans == null) return;
        long now = System.currentTimeMillis();
        for (File plan : plans) {
            File[] days = plan.listFiles();
            if (days == null) continue;
            for (File day : days) {
                if (now - day.lastModified() > MAX_AGE_MS) {
                    deleteTree(day);
                }
            }
            String[] left = plan.list();
            if (left != null && left.length == 0) {
                plan.delete();
            }
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
