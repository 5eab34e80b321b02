/*
 * Holds a subject, a callback, an index and a mask, and on invoke(composer, changed) sends them to
 * one of seven targets picked by kind. Each branch casts subject and callback back to the types
 * its target takes. The targets include font-size lists, verse references, the theme, color
 * options, shaped images, pager items and the store subscription row. The first constructor always
 * sets kind 3 and a HighlightColor. The other two constructors take kind from the caller and
 * differ only in where index and callback sit in the parameter list.
 */
package unnamed;

import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import quabevio.melvovio.common.CommonImagesKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteEditorFontSizeScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSelectionKt;
import quabevio.melvovio.store.data.StoreRow;
import quabevio.melvovio.store.views.StoreHomeViewKt;
import quabevio.melvovio.themes.QuabeVioThemeKt;
import quabevio.melvovio.util.ReadingModeThemeEnum;

import core.otBook.location.otVerseLocation;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ComposeScreenLambda2 implements Function2 {
    public final int kind;
    public final int index;
    public final Object subject;
    public final Object callback;
    public final int mask;

    /**
     * Used only for the color-options branch, so the subject and callback types are checked when
     * the object is built rather than when it is invoked.
     */
    public ComposeScreenLambda2(int index, HighlightColor subject, Function1 callback, int mask) {
        this.kind = 3;
        this.index = index;
        this.subject = subject;
        this.callback = callback;
        this.mask = mask;
    }

    /**
     * Nothing here checks that subject and callback match the types that kind expects. A mismatch
     * shows up as a ClassCastException only when invoke runs.
     */
    public ComposeScreenLambda2(Object subject, int index, Object callback, int mask, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.index = index;
        this.callback = callback;
        this.mask = mask;
    }

    public ComposeScreenLambda2(Object subject, Object callback, int index, int mask, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.callback = callback;
        this.index = index;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kinds 0 to 5 have explicit branches. Any other value, including a negative one, reaches
        // the store subscription branch. Each branch puts index and mask in the argument positions
        // its target uses. For example, kind 2 passes index after the callback, while kind 0
        // passes it before.
        switch (this.kind) {
            case 0:
                return AnnotationChangeNoteEditorFontSizeScreenKt.recomposeFontSizesLazyList((List) this.subject, this.index, (Function1) this.callback, this.mask, (Composer) composer, (Integer) changed);
            case 1:
                return AnnotationEditKt.invokeBasicVerseReferenceSection((otVerseLocation) this.subject, this.index, (Function0) this.callback, this.mask, (Composer) composer, (Integer) changed);
            case 2:
                return QuabeVioThemeKt.updateQuabeVioTheme((ReadingModeThemeEnum) this.subject,(Function2) this.callback, this.index, this.mask, (Composer) composer, (Integer) changed);
            case 3:
                return ColorSelectionKt.runCustomAndDefaultColorOptionsUpdate(this.index, (HighlightColor) this.subject, (Function1) this.callback, this.mask, (Composer) composer, (Integer) changed);
            case 4:
                return CommonImagesKt.recomposeShapedImage((Shape) this.subject, (Modifier) this.callback, this.index, this.mask, (Composer) composer, (Integer) changed);
            case 5:
                // callback is passed on as a plain Object here, the only branch that does not cast
                // it.
                return PagerLazyLayoutItemProvider.a((PagerLazyLayoutItemProvider) this.subject, this.index, this.callback, this.mask, (Composer) composer, (Integer) changed);
            default:
                return StoreHomeViewKt.recomposeStoreHomeSubscription((StoreRow) this.subject, (Function4) this.callback, this.index, this.mask, (Composer) composer, (Integer) changed);
        }
    }
}
