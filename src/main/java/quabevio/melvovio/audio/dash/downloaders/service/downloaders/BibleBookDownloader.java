package quabevio.melvovio.audio.dash.downloaders.service.downloaders;

import android.content.Context;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.util.PassThroughData;
import quabevio.melvovio.audio.util.AudioUtil;

import unnamed.AudioTrack2;
import unnamed.ObjectArray;
import unnamed.ProductModel;
import unnamed.VerseChooserDataSource;

/**
 * Downloads the tracks of one book of an audio Bible in order. index is the book's row in the
 * manage-audio list; each track's events carry the bytes of the book's tracks already done.
 */
public class BibleBookDownloader extends AudioDownloader {

    private final int index;

    public BibleBookDownloader(long product, int book, int index, long size, Context context) {
        super(product, book, size, context);
        this.index = index;
    }

    @Override
    public void run() {
        ProductModel audioBook = AudioUtil.INSTANCE.GetAudioBook(product);
        if (audioBook == null) return;
        ObjectArray tracks = new VerseChooserDataSource(audioBook).listTrackIdsForBook(book);
        long sum = 0L;
        for (int k = 0; k < tracks.length && !isCanceled(); k++) {
            AudioTrack2 track = (AudioTrack2) tracks.elements[k];
            PassThroughData data = new PassThroughData(track, book, index, k + 1, tracks.length, size, sum);
            if (!downloadTrack(track, data)) {
                return;
            }
            sum += track.GetInt64("FileSize");
        }
    }
}
