/*
 * Adapts a Compose content call into a Kotlin Function2 taking a Composer and an int. The two
 * constructors are told apart by argument order. The one taking the int first sets kind 0 and
 * renders through AnnotationNoteEditorScreenKt.noteEditorContent. The one taking the String first
 * sets kind 1 and renders through VOTDSettingsScreenKt.settingsItemContent. Both paths pass the
 * same five captured values, then the composer and the int given at invoke time.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.vvotd.views.VOTDSettingsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableActionLambda implements Function2 {
    public final int kind;
    public final int index;
    public final boolean checked;
    public final Function0 onAction;
    public final String label;
    /**
     * Captured int passed as the fifth argument to either content function, ahead of the composer;
     * it is separate from the int supplied at invoke time.
     */
    public final int changedFlags;

    public ComposableActionLambda(int i, boolean z, Function0 function0, String str, int i2) {
        this.kind = 0;
        this.index = i;
        this.checked = z;
        this.onAction = function0;
        this.label = str;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object veryFunctionalObject, Object realCounter) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) veryFunctionalObject;
                int iIntValue = ((Integer) realCounter).intValue();
                return AnnotationNoteEditorScreenKt.noteEditorContent(this.index, this.checked, this.onAction, this.label, this.changedFlags, composer, iIntValue);
            }
            // Reached only for kind 1, which only the String-first constructor sets.
            default: {
                Composer composer2 = (Composer) veryFunctionalObject;
                int iIntValue2 = ((Integer) realCounter).intValue();
                return VOTDSettingsScreenKt.settingsItemContent(this.index, this.checked, this.onAction, this.label, this.changedFlags, composer2, iIntValue2);
            }
        }
    }

    public ComposableActionLambda(String str, int i, boolean z, Function0 function0, int i2) {
        this.kind = 1;
        this.label = str;
        this.index = i;
        this.checked = z;
        this.onAction = function0;
        this.changedFlags = i2;
    }
}
