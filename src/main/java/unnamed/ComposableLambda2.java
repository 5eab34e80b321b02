/*
 * Packs two ints into a Compose restart callback: invoke receives a Composer and an Integer,
 * unboxes the Integer, and forwards both with the stored pair to one of three recompose functions
 * chosen by kind 0, kind 1 or any other value.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.MessageItemViewKt;
import quabevio.melvovio.store.views.BookSetParentViewKt;

import kotlin.jvm.functions.Function2;

public final class ComposableLambda2 implements Function2 {
    public final int kind;
    public final int first;
    public final int second;

    public ComposableLambda2(int first, int second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        Composer composer = (Composer) obj;
        // Both casts run before the switch, so every kind needs a Composer first and an Integer
        // second, and unboxing throws on a null second argument.
        int intValue = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                result = AnnotationNoteEditorScreenKt.recomposeNoteEditor(this.first, this.second, composer, intValue);
                break;
            case 1:
                result = BookSetParentViewKt.recomposeBookSetParentView(this.first, this.second, composer, intValue);
                break;
            default:
                result = MessageItemViewKt.recomposeMessageItemView(this.first, this.second, composer, intValue);
                break;
        }
        return result;
    }
}
