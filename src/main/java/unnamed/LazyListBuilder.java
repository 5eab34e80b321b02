/*
 * Function1 that fills a LazyColumn scope with a list of items and a click callback, choosing
 * between the video library list for variant 0 and the audio downloads list for any other variant.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListScope;

import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final /* synthetic */ class LazyListBuilder implements Function1 {
    public final /* synthetic */ int variant;
    public final /* synthetic */ List items;
    public final /* synthetic */ Function1 onItemClick;

    public /* synthetic */ LazyListBuilder(List list, int i, Function1 function1) {
        this.variant = i;
        this.items = list;
        this.onItemClick = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Both branches cast obj to LazyListScope; the captured items and onItemClick are reused
        // on every call.
        switch (this.variant) {
            case 0:
                Function1 onItemClick = this.onItemClick;
                LazyListScope LazyColumn = (LazyListScope) obj;
                return LibraryVideoScreenKt.videoListContent(this.items, onItemClick, LazyColumn);
            default:
                Function1 onItemClick2 = this.onItemClick;
                LazyListScope LazyColumn2 = (LazyListScope) obj;
                return ManageAudioDownloadsScreenKt.audioDownloadsListContent(this.items, onItemClick2, LazyColumn2);
        }
    }
}
