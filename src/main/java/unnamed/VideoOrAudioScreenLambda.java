/*
 * Composable restart callback for two list screens that take the same arguments: a list of items,
 * a one-argument item function and changed flags. Kind 0 replays them into restartVideoList and
 * any other value into restartAudioDownloadList, adding the runtime's Composer and Integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class VideoOrAudioScreenLambda implements Function2 {
    // Selects which composable the call is forwarded to
    public final int kind;
    public final List items;
    public final Function1 onItem;
    public final int changed;

    /**
     * The constructor takes changed and kind first, unlike the order of the stored fields, and
     * swapping the two ints compiles without complaint but changes the target.
     */
    public VideoOrAudioScreenLambda(int changed, int kind, List items, Function1 onItem) {
        this.kind = kind;
        this.items = items;
        this.onItem = onItem;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return LibraryVideoScreenKt.restartVideoList(this.items, this.onItem, this.changed, (Composer) p1, ((Integer) p2).intValue());
            default:
                return ManageAudioDownloadsScreenKt.restartAudioDownloadList(this.items, this.onItem, this.changed, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
