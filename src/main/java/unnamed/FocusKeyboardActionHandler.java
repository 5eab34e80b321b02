/*
 * Turns a FocusManager into a keyboard-action callback. invoke casts its argument to
 * KeyboardActionScope and passes it with the manager to the search field handler when kind is 0,
 * or to the top bar handler for any other kind.
 */
package unnamed;

import androidx.compose.foundation.text.KeyboardActionScope;
import androidx.compose.ui.focus.FocusManager;

import quabevio.melvovio.common.CommonSearchKt;
import quabevio.melvovio.fragments.annotations.views.common.TopBarKt;

import kotlin.jvm.functions.Function1;

public final class FocusKeyboardActionHandler implements Function1 {
	public final int kind;
	public final FocusManager focusManager;

	public FocusKeyboardActionHandler(FocusManager focusManager, int i) {
		this.kind = i;
		this.focusManager = focusManager;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object obj) {
		int i = this.kind;
		FocusManager focusManager = this.focusManager;
		// The cast comes before the switch, so a wrong argument type fails whatever the kind.
		KeyboardActionScope scope = (KeyboardActionScope) obj;
		switch (i) {
			case 0:
				return CommonSearchKt.clearFocusOnDone(focusManager, scope);
			default:
				return TopBarKt.clearFocusOnKeyboardAction(focusManager, scope);
		}
	}
}
