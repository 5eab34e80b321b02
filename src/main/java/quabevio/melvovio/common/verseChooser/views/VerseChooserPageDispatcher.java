package quabevio.melvovio.common.verseChooser.views;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserPageViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import unnamed.LocatedTitledItem;

/**
 * A Function1 for verse chooser page events, pairing a page view model with either a Function2 or
 * a MutableState in the state field.
 */
public final class VerseChooserPageDispatcher implements Function1 {
    public final int kind;
    public final Object state;
    public final IVerseChooserPageViewModel model;

    public VerseChooserPageDispatcher(IVerseChooserPageViewModel iVerseChooserPageViewModel, MutableState mutableState) {
        // This constructor fixes kind 2, which reaches the default branch that handles search-term
        // changes.
        this.kind = 2;
        this.model = iVerseChooserPageViewModel;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // Kinds 0 and 1 cast state to Function2 and take a LocatedTitledItem, to select or
        // force-navigate a node. The default branch casts state to MutableState and the argument
        // to String. A Function2 paired with kind 2 or more would fail that cast.
        switch (this.kind) {
            case 0:
                return VerseChooserViewsKt$VerseChooserPage$2.selectNode$lambda$2((Function2) this.state, this.model, (LocatedTitledItem) p0);
            case 1:
                return VerseChooserViewsKt$VerseChooserPage$2.forceNavigateNode$lambda$3((Function2) this.state, this.model, (LocatedTitledItem) p0);
            default:
                return VerseChooserViewsKt$VerseChooserPage$1.onSearchTermChanged$lambda$6(this.model, (MutableState) this.state, (String) p0);
        }
    }

    /**
     * Used for the node kinds 0 and 1, where state holds the Function2 callback.
     */
    public VerseChooserPageDispatcher(Function2 function2, IVerseChooserPageViewModel iVerseChooserPageViewModel, int i) {
        this.kind = i;
        this.state = function2;
        this.model = iVerseChooserPageViewModel;
    }
}
