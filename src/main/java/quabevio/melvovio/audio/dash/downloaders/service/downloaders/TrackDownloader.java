package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

import android.content.Context;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.PassThroughData;
import quabevio.melvovio.audio.util.AudioUtil;

import unnamed.AudioTrack2;
import unnamed.ProductModel;

/**
 * Downloads one track of an audio product (a product download queues one per track): its
 * position among the product's tracks and the product's total size go with its progress events.
 */
public class TrackDownloader extends AudioDownloader {

    private final int tracks;
    private final long trackId;
    private final int position;

    public TrackDownloader(long product, int tracks, long trackId, int position, long size, Context context) {
        super(product, -1, size, context);
        this.tracks = tracks;
        this.trackId = trackId;
        this.position = position;
    }

    public long getTrackId() {
        return trackId;
    }

    @Override
    public void run() {
        ProductModel audioBook = AudioUtil.INSTANCE.GetAudioBook(product);
        if (audioBook == null) return;
        AudioTrack2 track = audioBook.getTrack(trackId);
        if (track == null) return;
        downloadTrack(track, new PassThroughData(track, -1, position, position + 1, tracks, size, 0L));
    }
}
