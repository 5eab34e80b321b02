/*
 * Binds an index and two captured objects into a one-argument Kotlin function whose action depends
 * on mode: font-size list items, a text buffer edit, a list prefetch step, a recompose scope step,
 * or a scroll placement. The first and second fields hold differently typed values in each mode
 * and are cast only at call time. Because of this, the constructor and mode used must match the
 * types invoke expects.
 */
package unnamed;

import androidx.collection.MutableObjectIntMap;
import androidx.compose.foundation.ScrollNode;
import androidx.compose.foundation.lazy.LazyListMeasureResult;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState$prefetchScope$1;
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState;
import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt;
import androidx.compose.runtime.Composition;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.layout.Placeable;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteEditorFontSizeScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LazyScopeFunction implements Function1 {
    public final int mode;
    public final Object first;
    public final int index;
    public final Object second;

    /**
     * This general constructor leaves mode-to-type pairing to the caller. For example, mode 0
     * needs first as a List and second as a Function1, and a mismatch only fails with
     * ClassCastException when invoke runs.
     */
    public LazyScopeFunction(int index, int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.index = index;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return AnnotationChangeNoteEditorFontSizeScreenKt.addFontSizeItems((List) this.first, this.index, (Function1) this.second, (LazyListScope) obj);
            case 1:
                // Unlike the other branches, this one passes second (a String) before first (a
                // List).
                return ImeEditCommand_androidKt.a((String) this.second, (List) this.first, this.index, (TextFieldBuffer) obj);
            case 2:
                return LazyListState$prefetchScope$1.a((Function1) this.second, this.index, (LazyListMeasureResult) this.first, (LazyLayoutPrefetchState.PrefetchResultScope) obj);
            case 3:
                return RecomposeScopeImpl.a((RecomposeScopeImpl) this.first, this.index, (MutableObjectIntMap) this.second, (Composition) obj);
            // Mode 4 and every unlisted value read first as a ScrollNode and second as a
            // Placeable.
            default:
                return ScrollNode.d((ScrollNode) this.first, this.index, (Placeable) this.second, (Placeable.PlacementScope) obj);
        }
    }

    /**
     * Fixes mode 1 so the String and List line up with the casts in its invoke branch.
     */
    public LazyScopeFunction(String second, int index, List first) {
        this.mode = 1;
        this.second = second;
        this.first = first;
        this.index = index;
    }

    /**
     * Fixes mode 2, pairing the Function1 and the LazyListMeasureResult that the mode-2 branch
     * casts to.
     */
    public LazyScopeFunction(Function1 second, int index, LazyListMeasureResult first) {
        this.mode = 2;
        this.second = second;
        this.index = index;
        this.first = first;
    }
}
