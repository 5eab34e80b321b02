package quabevio.melvovio.audio.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the verse timings of the audio track now playing: one entry per verse with its verse
 * reference and its start time in milliseconds from the start of the track.
 */
public class AudioTextUtil {

    private static AudioTextUtil sInstance;

    private final List<AudioVerseData> mTrackVerses = new ArrayList<>();

    public static synchronized AudioTextUtil Instance() {
        if (sInstance == null) {
            sInstance = new AudioTextUtil();
        }
        return sInstance;
    }

    public List<AudioVerseData> getTrackVerses() {
        return mTrackVerses;
    }

    public static class AudioVerseData {
        public long reference;
        public long start;

        public AudioVerseData(long reference, long start) {
            this.reference = reference;
            this.start = start;
        }

        public long getReference() {
            return reference;
        }
    }
}
