/*
 * Acts as Compose content that redraws one of five library image overlays. Each instance captures
 * a click callback, a modifier, a resource id and flags. invoke receives the Composer and an int
 * from Compose, unboxes the int, and forwards everything to the LibraryImageViewKt function chosen
 * by mode. Both constructors fill the same fields, so the only difference between overlays is the
 * mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.library.views.common.LibraryImageViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ImageViewContent implements Function2 {

    /**
     * Values 0 to 3 pick the badge, download, cancel-download and manage-audio corners. Any other
     * value selects the upsell badge.
     */
    public final int mode;

    public final Function0 onClick;
    public final Modifier modifier;
    public final int resourceId;
    public final int flags;

    /**
     * The mode is the last argument here, and the resource id comes after the callback and
     * modifier, unlike the other constructor.
     */
    public ImageViewContent(Function0 function, Modifier modifier, int i, int i1, int i2) {
        this.mode = i2;
        this.onClick = function;
        this.modifier = modifier;
        this.resourceId = i;
        this.flags = i1;
    }

    /**
     * Always sets mode 4, which is handled by the default branch of invoke.
     */
    public ImageViewContent(int i, Function0 function0, Modifier modifier, int i2) {
        this.mode = 4;
        this.resourceId = i;
        this.onClick = function0;
        this.modifier = modifier;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer and obj2 a boxed Integer. A null obj2 throws
        // NullPointerException on unboxing.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LibraryImageViewKt.recomposeLibraryBadge(this.resourceId, this.onClick, this.modifier, this.flags, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return LibraryImageViewKt.recomposeDownloadLibraryCorner(this.resourceId, this.onClick, this.modifier, this.flags, composer2, intValue2);
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return LibraryImageViewKt.recomposeCancelDownloadLibraryCorner(this.resourceId, this.onClick, this.modifier, this.flags, composer3, intValue3);
            case 3:
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                return LibraryImageViewKt.recomposeManageAudioLibraryCorner(this.resourceId, this.onClick, this.modifier, this.flags, composer4, intValue4);
            default:
                Composer composer5 = (Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                return LibraryImageViewKt.recomposeNewBookSetUpsellsBadge(this.resourceId, this.onClick, this.modifier, this.flags, composer5, intValue5);
        }
    }
}
