package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.common.base.Supplier;

/**
 * Supplies an ExoPlayer.Builder result made from one MediaSource.Factory. classId picks which
 * builder call is used.
 */
public final class ExoPlayerBuilderSupplier2 implements Supplier {
    public final MediaSource.Factory mediaSourceFactory;
    public final int classId;

    public ExoPlayerBuilderSupplier2(MediaSource.Factory mediaSourceFactory, int classId) {
        this.classId = classId;
        this.mediaSourceFactory = mediaSourceFactory;
    }

    @Override
    public final Object get() {
        int i = classId;
        MediaSource.Factory factory = this.mediaSourceFactory;
        switch (i) {
            case 0:
                return ExoPlayer.Builder.r(factory);
            case 1:
                return ExoPlayer.Builder.c(factory);
            case 2:
                return ExoPlayer.Builder.e(factory);
            // Any id other than 0, 1 or 2 uses l.
            default:
                return ExoPlayer.Builder.l(factory);
        }
    }
}
