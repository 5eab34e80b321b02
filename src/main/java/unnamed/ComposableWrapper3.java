/*
 * Turns a captured content lambda and a flags int into a Compose two-argument function that takes
 * a Composer and a changed int, with kind choosing which composable is called. For kinds 0, 1, 2
 * and 6 the stored flags and the unboxed int go straight to the target and its result is returned.
 * For every other kind only the Composer is passed and the incoming int is never read. The stored
 * flags are ORed with 1 and run through updateChangedFlags, and Unit is returned.
 */
package unnamed;

import androidx.compose.foundation.text.BasicSecureTextFieldKt;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.ui.tooling.InspectableKt;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetTopBarKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarKt;

import kotlin.jvm.functions.Function2;

public final class ComposableWrapper3 implements Function2 {
    /**
     * Values 0 to 6 name their own targets; any other value, negative ones included, reaches
     * DisableSelection.
     */
    public final int kind;

    public final Function2 content;
    public final int flags;

    /**
     * The first int is stored as flags and the second as kind, the reverse of the field order, so
     * swapping them at a call site sends the call to another target.
     */
    public ComposableWrapper3(final int intFlag,
            final int anInt,
            final Function2 content2){
        this.kind = anInt;
        this.content = content2;
        this.flags = intFlag;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1){
        switch (this.kind) {
            case 0:
                return BasicSecureTextFieldKt.e(this.content, this.flags,
                        (Composer) p0, ((Integer) p1).intValue());
            case 1:
                return BookSetTopBarKt.invokeBookSetTopBar(this.content, this.flags,
                        (Composer) p0, ((Integer) p1).intValue());
            case 2:
                return CommonTopBarKt.updateShadowTopBarScope(this.content, this.flags,
                        (Composer) p0, ((Integer) p1).intValue());
            case 3:
                DefaultTextContextMenuDropdownProvider_androidKt.ProvideDefaultTextContextMenuDropdown(this.content, (Composer) p0, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.flags) | 1));
				return kotlin.Unit.INSTANCE;
            case 4:
                EffectsKt.LaunchedEffect(this.content, (Composer) p0, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.flags) | 1));
				return kotlin.Unit.INSTANCE;
            case 5:
                InspectableKt.InInspectionModeOnly(this.content, (Composer) p0, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.flags) | 1));
				return kotlin.Unit.INSTANCE;
            case 6:
                return LibraryTopBarKt.restartLibraryTopBar(this.content, this.flags,
                        (Composer) p0, ((Integer) p1).intValue());
            default:
                SelectionContainerKt.DisableSelection(this.content, (Composer) p0, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.flags) | 1));
				return kotlin.Unit.INSTANCE;

        }
    }

}
