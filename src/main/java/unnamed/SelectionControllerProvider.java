/*
 * Supplies a value from one SelectionController on each invoke call. The kind fixed at
 * construction picks the delegate: SelectionController.b for kind 0, SelectionController.a for
 * kind 1, and SelectionController.c for any other kind.
 */
package unnamed;

import androidx.compose.foundation.text.modifiers.SelectionController;

import kotlin.jvm.functions.Function0;

public final class SelectionControllerProvider implements Function0 {
	public final int kind;
	public final SelectionController controller;

	public SelectionControllerProvider(SelectionController controller, int kind) {
		this.kind = kind;
		this.controller = controller;
	}

	@Override
	public final Object invoke() {
		int kind = this.kind;
		SelectionController controller = this.controller;
		switch (kind) {
			case 0: {
				return SelectionController.b(controller);
			}
			case 1: {
				return SelectionController.a(controller);
			}
			default: {
				return SelectionController.c(controller);
			}
		}
	}
}
