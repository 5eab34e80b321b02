/*
 * Stores an image, a modifier and two int masks so that invoke, given a Composer and an Integer,
 * can pass all of them on to one of two add-volume empty-slot functions. classId 0 selects the
 * list form and any other value selects the grid form.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.library.models.LibraryImageEnum;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibrarySubscriptionVolumeEmptySlotKt;

import kotlin.jvm.functions.Function2;

public final class LibraryEmptySlotLambda implements Function2 {
    public final int classId;
    public final LibraryImageEnum image;
    public final Modifier modifier;
    /**
     * changed and defaults reach the target unchanged, in that order, ahead of the Composer and
     * the unboxed Integer.
     */
    public final int changed;
    public final int defaults;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return LibrarySubscriptionVolumeEmptySlotKt.InvokeAddVolumeIconList$lambda$1(this.image, this.modifier, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return LibrarySubscriptionVolumeEmptySlotKt.InvokeAddVolumeIconGrid$lambda$1(this.image, this.modifier, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    public LibraryEmptySlotLambda(LibraryImageEnum libraryImageEnum, Modifier modifier, int changed, int defaults, int classId) {
        this.classId = classId;
        this.image = libraryImageEnum;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }
}
