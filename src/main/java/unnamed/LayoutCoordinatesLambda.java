/*
 * Wraps one of three single-argument callbacks behind Function1 and picks the target by a kind
 * code. The captured callback object is cast to the type the chosen target expects, so kind and
 * callback must be supplied as a matching pair at construction.
 */
package unnamed;

import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.FiltersKt;

import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListedKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LayoutCoordinatesLambda implements Function1 {

        public final int kind;
        public final boolean boolValue;
        public final Object callback;  // Function1, List or Function2 depending on kind

        public LayoutCoordinatesLambda(int kind, Object callback, boolean boolValue) {
            this.kind = kind;
            this.boolValue = boolValue;
            this.callback = callback;
        }

        @Override
        public final Object invoke(Object object) {
            // Kind 0 expects a Function1 callback and a LayoutCoordinates argument, kind 1 a List
            // and a SemanticsNode, and any other value a Function2 and a LayoutCoordinates; a
            // mismatch throws ClassCastException.
            switch(kind)
            {
                case 0:
                    return BasicDrawerItemListedKt.reportSubListLayout(boolValue, (Function1)callback, (LayoutCoordinates)object);
                case 1:
                    return FiltersKt.c(boolValue, (List)callback, (SemanticsNode)object);
                default:
                    return  LibraryTopBarKt.reportFilterPosition(boolValue, (Function2)callback, (LayoutCoordinates) object);

            }
        }

}
