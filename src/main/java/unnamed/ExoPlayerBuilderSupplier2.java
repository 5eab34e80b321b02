package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.common.base.Supplier;

/**
 * The media source factory supplier ExoPlayer.Builder keeps for a given factory: it always
 * supplies that factory, whatever the classId.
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
                return factory;
            case 1:
                return factory;
            case 2:
                return factory;
            // Any id other than 0, 1 or 2 gets the same factory too.
            default:
                return factory;
        }
    }
}
