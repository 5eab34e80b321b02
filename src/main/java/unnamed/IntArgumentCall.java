/*
 * Binds one int to a Function0 that passes it to ActionsKt.f for kind 0, or to ScrollKt.a for any
 * other kind, and returns that call's result.
 */
package unnamed;

import androidx.compose.foundation.ScrollKt;
import androidx.compose.ui.test.ActionsKt;

import kotlin.jvm.functions.Function0;

public final class IntArgumentCall implements Function0 {
    public final int kind;
    public final int value;

    public IntArgumentCall(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ActionsKt.f(this.value);
            default:
                return ScrollKt.a(this.value);
        }
    }
}
