/*
 * Wraps a MediatorLiveData so that each value passed to invoke reaches one of two lifecycle
 * Transformations helpers along with that source.
 */
package unnamed;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.Transformations$switchMap$2;

import kotlin.jvm.functions.Function1;

public final class SourceMapper implements Function1 {
    public final int kind;
    public final MediatorLiveData source;

    public SourceMapper(MediatorLiveData source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        MediatorLiveData source = this.source;
        Object result;
        // kind 0 calls Transformations.e, and any other value calls the switchMap helper. The
        // helper's result is returned as is.
        switch (kind) {
            case 0:
                result = Transformations.e(source, value);
                break;
            default:
                result = Transformations$switchMap$2.a(source, value);
                break;
        }

        return result;
    }
}
