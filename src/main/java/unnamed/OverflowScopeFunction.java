/*
 * Supplies one of two boxed Integer values from the captured FlowRowOverflowScopeImpl as a Kotlin
 * Function0: id 0 calls its static a, and any other id calls b, each with the target as argument.
 */
package unnamed;

import androidx.compose.foundation.layout.FlowRowOverflowScopeImpl;

import kotlin.jvm.functions.Function0;

public final class OverflowScopeFunction implements Function0 {
    public final int classId;
    public final FlowRowOverflowScopeImpl target;

    public OverflowScopeFunction(FlowRowOverflowScopeImpl flowRowOverflowScopeImpl, int classId) {
        this.classId = classId;
        this.target = flowRowOverflowScopeImpl;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return Integer.valueOf(FlowRowOverflowScopeImpl.a(this.target));
            default:
                return Integer.valueOf(FlowRowOverflowScopeImpl.b(this.target));
        }
    }
}
