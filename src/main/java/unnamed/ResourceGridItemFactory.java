/*
 * Zero-argument callback that captures an enabled flag, a Resource2, two Function0 actions and
 * HapticFeedback. On invoke it passes all five, in that order, to LibraryPhoneGridResourceAudioKt,
 * LibraryPhoneGridResourceKt, LibraryTabletGridResourceAudioKt or LibraryTabletGridResourceKt,
 * chosen by selector 0, 1, 2 or any other value.
 */
package unnamed;

import androidx.compose.ui.hapticfeedback.HapticFeedback;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceKt;

import kotlin.jvm.functions.Function0;

public final class ResourceGridItemFactory implements Function0 {
    public final int selector;
    public final boolean enabled;
    public final Resource2 resource;
    public final Function0 onClick;
    public final HapticFeedback haptics;
    public final Function0 onLongClick;

    /**
     * The selector is the last argument. The first Function0 becomes onClick and the second
     * onLongClick, so swapping them at a call site swaps the two actions in every branch.
     */
    public ResourceGridItemFactory(boolean z, Resource2 resource2, Function0 function0, HapticFeedback hapticFeedback, Function0 function02, int i) {
        this.selector = i;
        this.enabled = z;
        this.resource = resource2;
        this.onClick = function0;
        this.haptics = hapticFeedback;
        this.onLongClick = function02;
    }

    @Override
    public final Object invoke() {
        int i = this.selector;
        boolean z = this.enabled;
        Resource2 resource2 = this.resource;
        Function0 function0 = this.onClick;
        HapticFeedback hapticFeedback = this.haptics;
        Function0 function02 = this.onLongClick;
        switch (i) {
            case 0:
                return LibraryPhoneGridResourceAudioKt.a(z, resource2, function0, hapticFeedback, function02);
            case 1:
                return LibraryPhoneGridResourceKt.b(z, resource2, function0, hapticFeedback, function02);
            case 2:
                return LibraryTabletGridResourceAudioKt.f(z, resource2, function0, hapticFeedback, function02);
            // Selector 3 and every value outside 0 to 2 reach LibraryTabletGridResourceKt.d.
            default:
                return LibraryTabletGridResourceKt.d(z, resource2, function0, hapticFeedback, function02);
        }
    }
}
