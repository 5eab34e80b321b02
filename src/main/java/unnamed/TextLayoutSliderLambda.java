/*
 * One-argument function holding a float and three untyped slots whose meaning depends on kind.
 * Kind 0, set by the four-argument constructor, handles a TextLayoutResult with three MutableState
 * values. Kind 1 adds library video items to a LazyGridScope. Any other kind handles a Float
 * scrubber position. Invoke casts the slots to the types each branch expects, so a kind must be
 * paired with matching arguments.
 */
package unnamed;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.TextLayoutResult;

import quabevio.melvovio.common.CommonTextKt;
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum;
import quabevio.melvovio.fragments.library.views.common.ScrubberSliderKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.ClosedFloatingPointRange;

public final class TextLayoutSliderLambda implements Function1 {
    public final int kind;
    public final float value;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * This constructor always sets kind 0. The float becomes value, and the three states fill
     * first, second and third in order.
     */
    public TextLayoutSliderLambda(float showMoreText, MutableState showMore, MutableState showLinkInTextOverlow, MutableState mutableState) {
        this.kind = 0;
        this.value = showMoreText;
        this.first = showMore;
        this.second = showLinkInTextOverlow;
        this.third = mutableState;
    }

    /**
     * In the general constructor the float is the second argument and kind comes last.
     */
    public TextLayoutSliderLambda(Object object, float maxLayoutHeight, Object other, Object count, int n) {
        this.kind = n;
        this.first = object;
        this.value = maxLayoutHeight;
        this.second = other;
        this.third = count;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        float f = this.value;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (n) {
            default: {
                float f2 = ((Float)object).floatValue();
                MutableState mutableState = (MutableState)first;
                State state = (State)second;
                ClosedFloatingPointRange closedFloatingPointRange = (ClosedFloatingPointRange)third;
                // The argument is unboxed from a Float. First is a MutableState, second a State
                // and third the value range, with the stored float passed after the mutable state.
                return ScrubberSliderKt.onScrubberDrag(mutableState, f, state, closedFloatingPointRange, f2);
            }
            case 0: {
                TextLayoutResult textLayoutResult = (TextLayoutResult)object;
                MutableState mutableState = (MutableState)first;
                MutableState mutableState2 = (MutableState)second;
                MutableState mutableState3 = (MutableState)third;
                return CommonTextKt.onTextLayoutOverflow(f, mutableState, mutableState2, mutableState3, textLayoutResult);
            }
            case 1: 
        }
        LazyGridScope lazyGridScope = (LazyGridScope)object;
        LibraryViewModeEnum libraryViewModeEnum = (LibraryViewModeEnum)second;
        Function1 function1 = (Function1)third;
        // Kind 1 falls out of the switch. First is the item list, second the view mode and third
        // the per-item callback.
        return LibraryVideoScreenKt.addLibraryVideoItems((List)first, f, libraryViewModeEnum, function1, lazyGridScope);
    }
}
