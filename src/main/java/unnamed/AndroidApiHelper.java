/*
 * Static wrappers around platform calls: building a ResourcesLoader, a memfd-backed descriptor and
 * a ResourcesProvider from a resources table, reading the SDK extension level for API 30, listing
 * the caller's historical process exit reasons, and turning on named MediaParser parameters. The
 * methods share no state and need no call order. Callers pass in the ActivityManager or
 * MediaParser being read or configured.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.media.MediaParser;
import android.os.ParcelFileDescriptor;
import android.os.ext.SdkExtensions;
import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AndroidApiHelper {
    public static ResourcesLoader createResourcesLoader() {
        return new ResourcesLoader();
    }

    public static FileDescriptor createMemfdDescriptor() throws ErrnoException {
        // A flags value of 0 sets no memfd options such as close-on-exec; the name only labels the
        // anonymous in-memory file.
        return Os.memfd_create("temp.arsc", 0);
    }

    public static void disableMatroskaCuesSeeking(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.matroska.disableCuesSeeking", Boolean.TRUE);
    }

    public static void enableExposeChunkIndex(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaParser.exposeChunkIndexAsMediaFormat", Boolean.TRUE);
    }

    public static void enableIncludeSupplementalData(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.includeSupplementalData", Boolean.TRUE);
    }

    public static void enableOverrideInBandCaptions(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaParser.overrideInBandCaptionDeclarations", Boolean.TRUE);
    }

    public static int getSdkExtensionVersion30() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static List getHistoricalExitReasons(ActivityManager activityManager) {
        // A null package name means the caller's own package, and pid 0 with maxNum 0 asks for
        // records of every process with no count limit.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    // Intentionally empty.
    public static void noOp() {
    }

    public static void enableExposeDummySeekMap(MediaParser mediaParser) {
        mediaParser.setParameter("android.media.mediaparser.exposeDummySeekMap", Boolean.TRUE);
    }

    /**
     * The list is handed to setParameter as the value without being checked here.
     */
    public static void setExposeCaptionFormats(MediaParser mediaParser, ArrayList arrayList) {
        mediaParser.setParameter("android.media.mediaParser.exposeCaptionFormats", arrayList);
    }

    public static ResourcesProvider loadResourcesProvider(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        // A null AssetsProvider means only the resources table is loaded, with no file assets.
        return ResourcesProvider.loadFromTable(parcelFileDescriptor, null);
    }
}
