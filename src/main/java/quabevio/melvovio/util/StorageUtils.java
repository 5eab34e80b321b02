package quabevio.melvovio.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import unnamed.DocumentFileRecord;
import unnamed.DocumentProduct;
import unnamed.NamedItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Sizes of the device storage and of the app's files, and their text for the library's storage
 * screens (e.g. "1.5 MB").
 */
public final class StorageUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private StorageUtils() {
    }

    /** A byte count as text in the largest unit that keeps it at 1 or more: 1536 gives "1.5 KB". */
    public static String formatSize(long bytes) {
        return formatBytes((float) bytes);
    }

    public static String formatBytes(float bytes) {
        int unit = 0;
        double value = Math.max(0f, bytes);
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return String.format(Locale.getDefault(), "%d %s", (long) value, UNITS[0]);
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, UNITS[unit]);
    }

    /** Bytes of the shared (external) storage the app's downloads go to. */
    public static long getTotalExternalStorageSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    /** Bytes still free on that storage. */
    public static long getAvailableStorage() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Bytes the app keeps in its private data folder. */
    public static long getAppSize(Context context) {
        return getFolderSize(context.getDataDir());
    }

    /** Bytes of all files under the folder (0 for null or a missing folder). */
    public static long getFolderSize(File folder) {
        if (folder == null || !folder.exists()) {
            return 0L;
        }
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0L;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes of the document's files on the device; 0 for null.
     */
    public static long getDocumentSize(Context context, DocumentProduct document) {
        if (document == null) {
            return 0L;
        }
        long size = 0L;
        ArrayList files = document.getFiles().items;
        for (int i = 0; i < files.size(); i++) {
            DocumentFileRecord record = (DocumentFileRecord) files.get(i);
            NamedItem handle = record == null ? null : record.getFileHandle();
            if (handle != null && handle.getPath() != null) {
                size += getFolderSize(new File(handle.getPath()));
            }
        }
        return size;
    }

    /** The free space as text: the "remaining" part of the storage label. */
    public static String getAvailableStorageString(Context context) {
        return formatSize(getAvailableStorage());
    }

    public static String getTotalStorageString(Context context) {
        return formatSize(getTotalExternalStorageSize());
    }
}
