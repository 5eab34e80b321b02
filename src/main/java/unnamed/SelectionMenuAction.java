/*
 * Holds two Function0 actions and, when invoked with a TextContextMenuSession, forwards both
 * actions and the session to one of two static methods chosen by a selector. Selector 0 uses the
 * SelectionManager variant, and any other value uses the text field variant.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.selection.SelectionManager_androidKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectionMenuAction implements Function1 {
    public final Function0 firstAction;
    public final Function0 secondAction;
    // Selects which of the captured calls invoke() runs.
    public final int switching_field;

    public SelectionMenuAction(Function0 firstAction, Function0 secondAction, int switchingField) {
        this.switching_field = switchingField;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object session) {
        switch (this.switching_field) {
            case 0:
                // The argument to invoke() must be a TextContextMenuSession; any other type throws
                // ClassCastException before either target runs.
                return SelectionManager_androidKt.a(this.firstAction, this.secondAction, (TextContextMenuSession) session);
            default:
                return TextFieldSelectionManager_androidKt.j(this.firstAction, this.secondAction, (TextContextMenuSession) session);
        }
    }
}
