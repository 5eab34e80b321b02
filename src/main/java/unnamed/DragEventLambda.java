/*
 * Wraps a single Function0 callback as a one-argument function. The argument goes to one of five
 * static helpers chosen by kind, and each helper receives the callback first. The argument is cast
 * to the type that helper expects: a DragAndDropEvent, a boolean, an int or a PointerInputChange.
 */
package unnamed;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.foundation.text.input.internal.TextFieldDragAndDropNode_androidKt;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.input.pointer.PointerInputChange;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.fragments.library.views.ResourceGuideSubscriptionAdKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeRenewPreviousScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DragEventLambda implements Function1
{
    public final Function0 callback;
    public final int kind;
    
    public DragEventLambda(final Function0 callback, final int kind) {
        this.kind = kind;
        this.callback = callback;
    }
    
    @Override
    public final Object invoke(final Object o) {
        // Kinds 0 to 3 have their own branches, and any other value goes to the text-field
        // drag-and-drop helper. An argument of the wrong type for the chosen kind fails at the
        // cast with ClassCastException, or with NullPointerException when a null is unboxed.
        switch (this.kind) {
            default: {
                return TextFieldDragAndDropNode_androidKt.a(this.callback, (DragAndDropEvent)o);
            }
            case 3: {
                return SubscriptionVolumeRenewPreviousScreenKt.runCallback(this.callback, (boolean)o);
            }
            case 2: {
                return ResourceGuideSubscriptionAdKt.invokeHideCallback(this.callback, (int)o);
            }
            case 1: {
                return EnhancedNotesPurchaseScreenKt.invokeFunction(this.callback, (int)o);
            }
            case 0: {
                return DragGestureDetectorKt.r(this.callback, (PointerInputChange)o);
            }
        }
    }
}
