/*
 * Wraps a SelectionRegistrar as a no-argument function that calls BasicTextKt.q with it when kind
 * is 0 and BasicTextKt.k for any other kind, and returns that call's result.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.selection.SelectionRegistrar;

import kotlin.jvm.functions.Function0;

public final class SelectionLayoutRunner implements Function0 {
	public final int kind;
	public final SelectionRegistrar registrar;

	public SelectionLayoutRunner(SelectionRegistrar selectionRegistrar, int i) {
		this.kind = i;
		this.registrar = selectionRegistrar;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return BasicTextKt.q(this.registrar);
			default:
				return BasicTextKt.k(this.registrar);
		}
	}
}
