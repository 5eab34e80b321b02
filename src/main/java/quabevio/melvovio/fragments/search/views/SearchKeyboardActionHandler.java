/*
 * Pairs a text-change callback with a software keyboard controller and, on each invoke, passes
 * both to one of two static handlers, one on the add-command bar and one on the book-content top
 * bar.
 */
package quabevio.melvovio.fragments.search.views;

import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchKeyboardActionHandler implements Function0 {
    public final int variant;
    public final Function1 onTextChange;
    public final SoftwareKeyboardController keyboardController;

    public SearchKeyboardActionHandler(Function1 onTextChange, SoftwareKeyboardController keyboardController, int variant) {
        this.variant = variant;
        this.onTextChange = onTextChange;
        this.keyboardController = keyboardController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function1 onTextChange = this.onTextChange;
        SoftwareKeyboardController keyboardController = this.keyboardController;
        // Variant 0 picks clearSearchTextAndShowKeyboard; every other value picks
        // clearSearchAndShowKeyboard, with the same two arguments in the same order.
        switch (this.variant) {
            case 0:
                return AddSearchCommandScreenKt$SearchCommandBar$3.clearSearchTextAndShowKeyboard(onTextChange, keyboardController);
            default:
                return SearchBookContentViewKt$SearchBookContentTopBar$1$7$1$1.clearSearchAndShowKeyboard(onTextChange, keyboardController);
        }
    }
}
