/*
 * Function2 that takes a Composer and an int flags value and renders one library item with a
 * selection flag and seven callbacks captured at construction. Variant 0 draws a video through the
 * general item view, variant 1 through the video list template, and any other variant a study
 * bible through its template. The captured changed value travels to the target beside the incoming
 * int, and the second constructor always builds variant 0 from a Video.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.AbstractLibraryItem;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.models.Video;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryListStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryListVideoKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class LibraryItemRenderer implements Function2 {
    /**
     * Variants 0 and 1 need item to be a Video and any other value a StudyBible; a mismatch throws
     * ClassCastException inside invoke.
     */
    public final /* synthetic */ int variant;
    public final /* synthetic */ AbstractLibraryItem item;
    public final /* synthetic */ boolean selectionMode;
    public final /* synthetic */ Function0 onClick;
    public final /* synthetic */ Function0 onEdit;
    public final /* synthetic */ Function0 onDelete;
    public final /* synthetic */ Function0 onShare;
    public final /* synthetic */ Function0 onDownload;
    public final /* synthetic */ Function0 onRemove;
    public final /* synthetic */ Function0 onOpen;
    /**
     * Forwarded to the target as its own argument next to obj2's int; the two are not combined
     * here.
     */
    public final /* synthetic */ int changed;

    public /* synthetic */ LibraryItemRenderer(AbstractLibraryItem abstractLibraryItem, boolean z, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, Function0 function07, int i, int i2) {
        this.variant = i2;
        this.item = abstractLibraryItem;
        this.selectionMode = z;
        this.onClick = function0;
        this.onEdit = function02;
        this.onDelete = function03;
        this.onShare = function04;
        this.onDownload = function05;
        this.onRemove = function06;
        this.onOpen = function07;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Video video = (Video) this.item;
                Composer composer = (Composer) obj;
                // obj2 must be a boxed Integer; a null fails when unboxed.
                int intValue = ((Integer) obj2).intValue();
                return LibraryItemViewKt.recomposeVideoItem(video, this.selectionMode, this.onClick, this.onEdit, this.onDelete, this.onShare, this.onDownload, this.onRemove, this.onOpen, this.changed, composer, intValue);
            case 1:
                Video video2 = (Video) this.item;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return LibraryListVideoKt.recomposeLibraryListVideo(video2, this.selectionMode, this.onClick, this.onEdit, this.onDelete, this.onShare, this.onDownload, this.onRemove, this.onOpen, this.changed, composer2, intValue2);
            default:
                StudyBible studyBible = (StudyBible) this.item;
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return LibraryListStudyBibleKt.recomposeLibraryListStudyBible(studyBible, this.selectionMode, this.onClick, this.onEdit, this.onDelete, this.onShare, this.onDownload, this.onRemove, this.onOpen, this.changed, composer3, intValue3);
        }
    }

    /**
     * Argument order differs from the first constructor: selectionMode and onClick come before
     * item, and no variant is taken.
     */
    public LibraryItemRenderer(boolean selectionMode, Function0 onClick, Video item, Function0 onEdit, Function0 onDelete, Function0 onShare, Function0 onDownload, Function0 onRemove, Function0 onOpen, int changed) {
        this.variant = 0;
        this.selectionMode = selectionMode;
        this.onClick = onClick;
        this.item = item;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onShare = onShare;
        this.onDownload = onDownload;
        this.onRemove = onRemove;
        this.onOpen = onOpen;
        this.changed = changed;
    }
}
