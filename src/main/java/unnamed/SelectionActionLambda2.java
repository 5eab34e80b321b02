/*
 * Binds a TextFieldSelectionManager to a numeric selector, so that a later call with no arguments
 * runs one of eight static helpers of TextFieldSelectionManager_androidKt on it and returns that
 * helper's result.
 */
package unnamed;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;

import kotlin.jvm.functions.Function0;

public final class SelectionActionLambda2 implements Function0 {
    /**
     * Fixed at construction; each value from 0 through 6 picks a distinct helper.
     */
    public final int selector;
    public final TextFieldSelectionManager selectionManager;

    public SelectionActionLambda2(TextFieldSelectionManager textFieldSelectionManager, int selector) {
        this.selector = selector;
        this.selectionManager = textFieldSelectionManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.selector;
        TextFieldSelectionManager textFieldSelectionManager = this.selectionManager;
        switch (i) {
            case 0:
                return TextFieldSelectionManager_androidKt.e(textFieldSelectionManager);
            case 1:
                return TextFieldSelectionManager_androidKt.d(textFieldSelectionManager);
            case 2:
                return TextFieldSelectionManager_androidKt.g(textFieldSelectionManager);
            case 3:
                return TextFieldSelectionManager_androidKt.i(textFieldSelectionManager);
            case 4:
                return TextFieldSelectionManager_androidKt.k(textFieldSelectionManager);
            case 5:
                return TextFieldSelectionManager_androidKt.m(textFieldSelectionManager);
            case 6:
                return TextFieldSelectionManager_androidKt.c(textFieldSelectionManager);
            // Every selector outside 0 to 6, negative values included, lands on this same default
            // helper.
            default:
                return TextFieldSelectionManager_androidKt.b(textFieldSelectionManager);
        }
    }
}
