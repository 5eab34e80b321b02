/*
 * Static wrappers for TrackChangeEvent.Builder from the platform media metrics API. Each takes the
 * builder first and makes exactly one setter call with the given value, so callers can fill in a
 * track change event one field at a time before building it.
 */
package unnamed;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeBuilderHelper {
    public static void setSampleMimeType(TrackChangeEvent.Builder builder, String s) {
        builder.setSampleMimeType(s);
    }

    public static void setHeight(TrackChangeEvent.Builder builder, int v) {
        builder.setHeight(v);
    }

    public static void setCodecName(TrackChangeEvent.Builder builder, String s) {
        builder.setCodecName(s);
    }

    public static void setChannelCount(TrackChangeEvent.Builder builder, int v) {
        builder.setChannelCount(v);
    }

    /**
     * Passes the raw track state 1, where setTrackStateEnded passes 0. If both are called,
     * whichever came last wins.
     */
    public static void setTrackStateStarted(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }

    public static void setVideoFrameRate(TrackChangeEvent.Builder builder, float v) {
        builder.setVideoFrameRate(v);
    }

    public static void setAudioSampleRate(TrackChangeEvent.Builder builder, int v) {
        builder.setAudioSampleRate(v);
    }

    public static void setLanguage(TrackChangeEvent.Builder builder, String s) {
        builder.setLanguage(s);
    }

    public static void setTrackStateEnded(TrackChangeEvent.Builder builder) {
        builder.setTrackState(0);
    }

    /**
     * The reason is passed through without any check against the platform's reason constants.
     */
    public static void setTrackChangeReason(TrackChangeEvent.Builder builder, int v) {
        builder.setTrackChangeReason(v);
    }

    public static void setLanguageRegion(TrackChangeEvent.Builder builder, String s) {
        builder.setLanguageRegion(s);
    }

    public static void setBitrate(TrackChangeEvent.Builder builder, int v) {
        builder.setBitrate(v);
    }

    public static void setContainerMimeType(TrackChangeEvent.Builder builder, String s) {
        builder.setContainerMimeType(s);
    }

    public static void setWidth(TrackChangeEvent.Builder builder, int v) {
        builder.setWidth(v);
    }
}
