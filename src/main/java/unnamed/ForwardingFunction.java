/*
 * Binds an int and an object into a one-argument function whose invoke forwards all three values
 * to one of five Compose helpers, chosen by kind. Kinds 0–3 are text-field editing, grid prefetch,
 * list prefetch and semantics selection; any other value is the snapshot-list helper. The two
 * constructors take the same values in a different order, index and target versus target and
 * index, and both take kind last. The runtime type of target must match what the chosen branch
 * casts it to.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.layout.NestedPrefetchScope;
import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.test.SemanticsSelector;
import androidx.compose.ui.test.SemanticsSelectorKt;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ForwardingFunction implements Function1 {
    public final int kind;
    public final int index;
    /**
     * Its type depends on kind: a String for 0, a LazyGridState for 1, a LazyListState for 2, a
     * SemanticsSelector for 3, and a Collection otherwise.
     */
    public final Object target;

    public ForwardingFunction(int i, Object obj, int i2) {
        this.kind = i2;
        this.index = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                TextFieldBuffer textFieldBuffer = (TextFieldBuffer) obj;
                return ImeEditCommand_androidKt.d((String) this.target, this.index, textFieldBuffer);
            case 1:
                return LazyGridState.c((LazyGridState) this.target, this.index, (NestedPrefetchScope) obj);
            case 2:
                return LazyListState.a((LazyListState) this.target, this.index, (NestedPrefetchScope) obj);
            case 3:
                Iterable iterable = (Iterable) obj;
                SemanticsSelector semanticsSelector = (SemanticsSelector) this.target;
                return SemanticsSelectorKt.d(this.index, semanticsSelector, iterable);
            // Reached by any kind other than 0–3; the argument to invoke must then be a List.
            default:
                List list = (List) obj;
                return SnapshotStateList.a(this.index, (Collection) this.target, list);
        }
    }

    /**
     * Same fields as the first constructor, with target before index; kind comes last in both.
     */
    public ForwardingFunction(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
    }
}
