/*
 * Bridges a Consumer callback into a coroutine ProducerScope: accept offers each value to the
 * scope's channel, cast by the kind number given to the constructor.
 */
package androidx.window.embedding;

import androidx.core.util.Consumer;

import java.util.List;

import kotlinx.coroutines.channels.ProducerScope;

public final class a implements Consumer {
    public final int a;
    public final ProducerScope b;

    @Override
    public final void accept(Object t) {
        // 0 casts to embedded-activity window info, 1 to overlay info, and any other number,
        // negatives included, to List; a value of the wrong type for its kind throws
        // ClassCastException before anything is offered.
        switch (a) {
            case 0:
                b.offer((EmbeddedActivityWindowInfo) t);
                return;
            case 1:
                b.offer((OverlayInfo) t);
                return;
            default:
                b.offer((List) t);
                return;
        }
    }

    public a(ProducerScope producerScope, int i) {
        this.a = i;
        this.b = producerScope;
    }
}
