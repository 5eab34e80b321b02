/*
 * Captures the arguments of one of six composable calls and replays them when invoked with a
 * Composer and a boxed Integer flags value. Each call takes an object, a boolean, a callback,
 * another object and a changed int. The fields are shared across cases, and invoke() casts them to
 * whatever the selected target expects. Two constructors fix the selector at 1 and 2 for the
 * selection-row calls, while the general constructor takes it from the caller.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.graphics.vector.ImageVector;

import quabevio.melvovio.common.CommonSelectionKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.subscriptions.data.ProductSliderSection;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSettingsKt;
import quabevio.melvovio.util.ReadingModeThemeEnum;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class DropDownMenuTextUpdateLambda implements Function2 {
    public final Object first;
    public final boolean flag;
    /**
     * Typed as the generic kotlin Function so it can hold a Function0, Function1 or Function2,
     * depending on the case.
     */
    public final Function callback;
    /**
     * Holds a String in cases 0 and 1, a Function3 in case 2, a ReadingModeThemeEnum in case 3, a
     * Function2 in case 4 and a Function1 in the default case.
     */
    public final Object second;
    public final int changed;
    // Selects which of the captured calls invoke() runs.
    public final int switching_field;

    /**
     * General constructor; first, callback and second must already have the types the chosen case
     * casts them to, or invoke() throws ClassCastException.
     */
    public DropDownMenuTextUpdateLambda(Object first, boolean flag, Function callback, Object second, int changed, int switchingField) {
        this.switching_field = switchingField;
        this.first = first;
        this.flag = flag;
        this.callback = callback;
        this.second = second;
        this.changed = changed;
    }

    /**
     * Fixes the selector at 2 for recomposeSelectionRow, which takes both Function3 values with
     * first ahead of second.
     */
    public DropDownMenuTextUpdateLambda(Function3 first, Function3 second, boolean flag, Function0 callback, int changed) {
        this.switching_field = 2;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.callback = callback;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object flags) {
        switch (this.switching_field) {
            case 0:
                // Case 0 passes second after callback, while case 1 passes it before first; the
                // argument order follows each target, not the order of the fields.
                return AnnotationNoteEditorScreenKt.recomposeEditorIconButton((ImageVector) this.first, this.flag, (Function0) this.callback, (String) this.second, this.changed, (Composer) composer, ((Integer) flags).intValue());
            case 1:
                return CommonSelectionKt.recomposeTextSelectionRow((String) this.second, (Function3) this.first, this.flag, (Function0) this.callback, this.changed, (Composer) composer, ((Integer) flags).intValue());
            case 2:
                return CommonSelectionKt.recomposeSelectionRow((Function3) this.first, (Function3) this.second, this.flag, (Function0) this.callback, this.changed, (Composer) composer, ((Integer) flags).intValue());
            case 3:
                return DisplaySettingsViewsKt.recomposeThemeOption((Function1) this.first, this.flag, (Function0) this.callback, (ReadingModeThemeEnum) this.second, this.changed, (Composer) composer, ((Integer) flags).intValue());
            case 4:
                return ResourceGuideSettingsKt.recomposeResourceGuideList((SnapshotStateList) this.first, this.flag, (Function1) this.callback, (Function2) this.second, this.changed, (Composer) composer, ((Integer) flags).intValue());
            // Any selector outside 0 to 4 lands here.
            default:
                return SubscriptionOverviewScreenKt.recomposeProductSlider((ProductSliderSection) this.first, this.flag, (Function2) this.callback, (Function1) this.second, this.changed, (Composer) composer, ((Integer) flags).intValue());
        }
    }

    /**
     * Fixes the selector at 1; the String is stored in second, and invoke() passes it ahead of the
     * Function3.
     */
    public DropDownMenuTextUpdateLambda(String second, Function3 first, boolean flag, Function0 callback, int changed) {
        this.switching_field = 1;
        this.second = second;
        this.first = first;
        this.flag = flag;
        this.callback = callback;
        this.changed = changed;
    }
}
