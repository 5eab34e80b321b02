/*
 * One-argument function holding two untyped values; invoke casts them and its argument to the
 * types the handler chosen by kind needs, and returns that handler's result.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteEditorFontSizeStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SwitchFunction1 implements Function1 {
    public final int kind;
    public final Object second;
    public final Object first;

    /**
     * Kind 0 needs a font size state model, a Function0 and an Integer argument; any other kind
     * needs two MutableState values and a LayoutCoordinates argument, and wrong types throw
     * ClassCastException at invoke.
     */
    public SwitchFunction1(final Object o, final Object o2, final int kind) {

        this.kind = kind;

        this.first = o;
        this.second = o2;
    }

    @Override
    public final Object invoke(final Object o) {
        return switch (kind) {
            case 0 -> AnnotationChangeNoteEditorFontSizeScreenKt$AnnotationChangeNoteEditorFontSizeScreen$2.selectFontSize((AnnotationChangeNoteEditorFontSizeStateModel) first, (Function0) second, (Integer) o);
            default -> AnnotationNoteEditorScreenKt$AnnotationNoteEditorScreen$2$2.updateTopBarMetrics((MutableState) first, (MutableState) second, (LayoutCoordinates) o);

            };
    }
}
