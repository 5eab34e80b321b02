/*
 * Binds a column scope, purchase state model, reading-mode theme and an int variant into a
 * Function2. A caller passing just a Composer and an Integer then gets one of two purchase-screen
 * content calls, with the stored values placed in front. Kind 0 selects updateTopBodyContent and
 * any other kind selects updateMiddleBodyContent.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.util.ReadingModeThemeEnum;

import kotlin.jvm.functions.Function2;

public final class EnhancedNotesPurchaseContent implements Function2 {
    public final int kind;
    public final ColumnScope scope;
    public final EnhancedNotesPurchaseStateModel stateModel;
    public final ReadingModeThemeEnum readingMode;
    public final int variant;

    /**
     * Variant comes before kind and both are ints, so swapping them still compiles but changes
     * which content call runs.
     */
    public EnhancedNotesPurchaseContent(
            ColumnScope columnScope,
            EnhancedNotesPurchaseStateModel enhancedNotesPurchaseStateModel,
            ReadingModeThemeEnum readingModeThemeEnum,
            int variant, int kind) {
        this.kind = kind;
        this.scope = columnScope;
        this.stateModel = enhancedNotesPurchaseStateModel;
        this.readingMode = readingModeThemeEnum;
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // The second argument is unboxed with intValue, so passing null throws
                // NullPointerException before the content call is reached.
                return EnhancedNotesPurchaseScreenKt.updateTopBodyContent(this.scope, this.stateModel, this.readingMode, this.variant, (Composer) p1, ((Integer) p2).intValue());
            default:
                return EnhancedNotesPurchaseScreenKt.updateMiddleBodyContent(this.scope, this.stateModel, this.readingMode, this.variant, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
