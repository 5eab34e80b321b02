/*
 * Binds two captured values to one of four three-argument callbacks, chosen by kind. invoke
 * appends its own three arguments after the captured pair and returns the callee's result.
 */
package unnamed;

import android.text.Spannable;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.platform.extensions.SpannableExtensions_androidKt;
import androidx.navigation3.runtime.DecoratedNavEntriesKt;
import androidx.navigation3.runtime.NavEntry;
import androidx.navigation3.runtime.NavEntryDecorator;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;

public final class Function3Dispatcher implements Function3 {
    /**
     * Kinds 0 to 2 have their own case, and any other value runs the Spannable branch.
     */
    public final int kind;
    /**
     * This field and the next are cast per branch at call time, so they must match the kind. Kind
     * 0 needs a Function1 and any value, 1 a NavEntryDecorator and NavEntry, 2 a MutexImpl and any
     * value, and others a Spannable and Function4.
     */
    public final Object first;
    public final Object second;

    public Function3Dispatcher(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 2 share one shape: a Throwable, an uncast value and a
                // CoroutineContext.
                return BufferedChannel.c((Function1) this.first, this.second, (Throwable) obj, obj2, (CoroutineContext) obj3);
            case 1:
                // Kind 1 passes an uncast value, the Composer and unboxed change flags.
                return DecoratedNavEntriesKt.e((NavEntryDecorator) this.first, (NavEntry) this.second, obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 2:
                return MutexImpl.b((MutexImpl) this.first, this.second, (Throwable) obj, obj2, (CoroutineContext) obj3);
            default:
                // Both trailing Integers are unboxed, so a null throws NullPointerException.
                return SpannableExtensions_androidKt.a((Spannable) this.first, (Function4) this.second, (SpanStyle) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
        }
    }
}
