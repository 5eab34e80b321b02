/*
 * Adapts a Compose call that takes a Composer and an Integer of change flags into a call to one of
 * eleven composable functions, chosen by kind. Each target gets the captured text, changedBits and
 * content callback first, then the composer and the unboxed integer. Its return value is handed
 * back unchanged. The fields are final, so one instance always routes to the same target with the
 * same captured values.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonSelectionKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.help.views.DiagnosticsMenuScreenKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceOverflowViewKt;
import quabevio.melvovio.fragments.library.views.common.LibraryTutorialsKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.relatedcontent.views.RCVideoAdPopupKt;
import quabevio.melvovio.store.views.common.ProductListItemKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableContentFunction implements Function2 {
    public final Function0 content;
    public final int kind;
    public final String text;
    public final int changedBits;

    /**
     * Takes kind last. Values 0 to 9 pick a listed target; every other value, including negatives,
     * falls to the default branch.
     */
    public ComposableContentFunction(String text, Function0 content, int changedBits, int kind) {
        this.kind = kind;
        this.text = text;
        this.content = content;
        this.changedBits = changedBits;
    }

    /**
     * Fixes kind at 9, so invoke always calls RCVideoAdPopupKt.a.
     */
    public ComposableContentFunction(Function0 content, String text, int changedBits) {
        this.kind = 9;
        this.content = content;
        this.text = text;
        this.changedBits = changedBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object changedArg) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        // The second argument must be a non-null Integer. Anything else fails here with a cast or
        // unboxing exception before any target runs.
        int intValue = ((Integer) changedArg).intValue();
        switch (i) {
            case 0:
                return AnnotationEditKt.C(this.text, this.changedBits, this.content, composer, intValue);
            case 1:
                return AnnotationNoteEditorScreenKt.h0(this.text, this.changedBits, this.content, composer, intValue);
            case 2:
                return CommonSelectionKt.k(this.text, this.changedBits, this.content, composer, intValue);
            case 3:
                return DiagnosticsMenuScreenKt.e(this.text, this.changedBits, this.content, composer, intValue);
            case 4:
                return DiagnosticsMenuScreenKt.b(this.text, this.changedBits, this.content, composer, intValue);
            case 5:
                return LibraryResourceOverflowViewKt.a(this.text, this.changedBits, this.content, composer, intValue);
            case 6:
                return LibraryTutorialsKt.d(this.text, this.changedBits, this.content, composer, intValue);
            case 7:
                return ProductListItemKt.a(this.text, this.changedBits, this.content, composer, intValue);
            case 8:
                return ProductListItemKt.e(this.text, this.changedBits, this.content, composer, intValue);
            case 9:
                return RCVideoAdPopupKt.a(this.text, this.changedBits, this.content, composer, intValue);
            // Reached for any kind outside 0 to 9, for example 10 or -1.
            default:
                return RelatedContentViewsKt.M(this.text, this.changedBits, this.content, composer, intValue);
        }
    }
}
