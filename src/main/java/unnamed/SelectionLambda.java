/*
 * Defers a call that takes a coroutine scope and a callback, both captured at construction. Kind 0
 * passes them to TextFieldSelectionManager_androidKt.a and any other kind to
 * TextFieldSelectionState_androidKt.c, returning that call's result unchanged.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class SelectionLambda implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final Function1 callback;

    /**
     * Kind comes last in the parameter list; scope and callback are stored as given, without null
     * checks.
     */
    public SelectionLambda(CoroutineScope scope, Function1 callback, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CoroutineScope $scope = this.scope;
                Function1 $callback = this.callback;
                return TextFieldSelectionManager_androidKt.a($scope, $callback);
            default:
                CoroutineScope $scope2 = this.scope;
                Function1 $callback2 = this.callback;
                return TextFieldSelectionState_androidKt.c($scope2, $callback2);
        }
    }
}
