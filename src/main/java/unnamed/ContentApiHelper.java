/*
 * Gathers static one-line wrappers around Android platform APIs for log session ids, ContentInfo
 * builders, the configuration's font weight adjustment and playback metrics builders. The wrappers
 * add no checks of their own, so the platform's own rules apply to every argument.
 */
package unnamed;

import android.content.ClipData;
import android.content.res.Configuration;
import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public abstract class ContentApiHelper {
    /**
     * Compares with equals against the platform's LOG_SESSION_ID_NONE, so a null id throws
     * NullPointerException.
     */
    public static boolean isNoneLogSessionId(LogSessionId id) {
        return id.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData data, int source) {
        return new ContentInfo.Builder(data, source);
    }

    /**
     * Starts a builder from an existing ContentInfo, so the setters below can change single fields
     * of it.
     */
    public static ContentInfo.Builder copyContentInfoBuilder(ContentInfo info) {
        return new ContentInfo.Builder(info);
    }

    public static void noOp() {}

    public static void setFontWeightAdjustment(Configuration configuration, int fontWeightAdjustment) {
        // Writes the public Configuration field directly instead of calling a setter.
        configuration.fontWeightAdjustment = fontWeightAdjustment;
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int streamSource) {
        builder.setStreamSource(streamSource);
    }

    public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long bytesRead) {
        builder.setNetworkBytesRead(bytesRead);
    }

    public static void setContentSource(ContentInfo.Builder builder, int source) {
        builder.setSource(source);
    }

    public static void setContentClip(ContentInfo.Builder builder, ClipData data) {
        builder.setClip(data);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }
}
