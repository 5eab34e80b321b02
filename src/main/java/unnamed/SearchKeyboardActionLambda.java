/*
 * Keyboard action handler for text fields. Given the KeyboardActionScope, it calls one of five
 * handlers with a captured focus manager and action callback. The three-argument constructor
 * supplies modes 0 to 3. The two-argument constructor, whose first two parameters come in reverse
 * order, always sets mode 4, which reaches the search bar handler through the default branch.
 */
package unnamed;

import androidx.compose.foundation.text.KeyboardActionScope;
import androidx.compose.ui.focus.FocusManager;

import quabevio.melvovio.common.CommonSearchKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.search.views.AddSearchCommandScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchKeyboardActionLambda implements Function1 {
    public final int mode;
    public final FocusManager focusManager;
    /**
     * Callback forwarded to the chosen handler along with the focus manager.
     */
    public final Function0 onAction;

    public SearchKeyboardActionLambda(FocusManager focusManager, Function0 onAction, int mode) {
        this.mode = mode;
        this.focusManager = focusManager;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        FocusManager focusManager = this.focusManager;
        switch (i) {
            case 0: {
                Function0 onAction = this.onAction;
                KeyboardActionScope keyboardActionScope = (KeyboardActionScope)obj;
                return AddSearchCommandScreenKt.onSearchCommandKeyboardAction(focusManager, onAction, keyboardActionScope);
            }
            case 1: {
                Function0 onAction = this.onAction;
                KeyboardActionScope keyboardActionScope = (KeyboardActionScope)obj;
                return AnnotationEditKt.onAnnotationKeyboardAction(focusManager, onAction, keyboardActionScope);
            }
            case 2: {
                Function0 onAction = this.onAction;
                KeyboardActionScope keyboardActionScope = (KeyboardActionScope)obj;
                return CommonSearchKt.onSearchKeyboardAction(focusManager, onAction, keyboardActionScope);
            }
            case 3: {
                Function0 onAction = this.onAction;
                KeyboardActionScope keyboardActionScope = (KeyboardActionScope)obj;
                return CommonSearchKt.onSearchFieldKeyboardAction(focusManager, onAction, keyboardActionScope);
            }
            default: {
                KeyboardActionScope keyboardActionScope = (KeyboardActionScope)obj;
                return CommonSearchKt.onSearchBarKeyboardAction(focusManager, this.onAction, keyboardActionScope);
            }
        }
    }

    /**
     * Passing 4 or higher to the other constructor has the same effect as this one, since every
     * such value falls to the default branch.
     */
    public SearchKeyboardActionLambda(Function0 onAction, FocusManager focusManager) {
        this.mode = 4;
        this.onAction = onAction;
        this.focusManager = focusManager;
    }
}
