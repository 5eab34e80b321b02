/*
 * Holds the arguments for one of two Compose restart calls and replays them on invoke with the
 * Composer and Integer it receives. The constructor used fixes kind: the Function0 constructor
 * sets 0 and routes to the font size screen recompose call. The ILibraryItem constructor sets 1
 * and routes to the notification item call.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteEditorFontSizeScreenKt;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenComposable implements Function2 {
    public final int kind;
    public final int firstValue;
    public final int secondValue;
    /**
     * Typed as Object because it holds a Function0 for kind 0 and an ILibraryItem for kind 1;
     * invoke casts it back according to kind.
     */
    public final Object subject;
    public final int flags;

    public ScreenComposable(int firstValue, int secondValue, int flags, Function0 function0) {
        this.kind = 0;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.subject = function0;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        switch (this.kind) {
            case 0: {
                Function0 function0 = (Function0) this.subject;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // Passes firstValue and secondValue first, then the function and flags; the
                // library item call instead puts the item first.
                result = AnnotationChangeNoteEditorFontSizeScreenKt.recomposeFontSizeScreen(this.firstValue, this.secondValue, function0, this.flags, composer, intValue);
                break;
            }
            default: {
                ILibraryItem libraryItem = (ILibraryItem) this.subject;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                result = NotificationsScreenKt.recomposeNotificationItem(libraryItem, this.firstValue, this.secondValue, this.flags, composer, intValue);
                break;
            }
        }
        return result;
    }

    public ScreenComposable(ILibraryItem iLibraryItem, int firstValue, int secondValue, int flags) {
        this.kind = 1;
        this.subject = iLibraryItem;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.flags = flags;
    }
}
