package androidx.window.embedding;

import androidx.core.util.Consumer;

import java.util.List;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Field a picks the callback: 0 forwards window info, 1 forwards overlay info, and any other value
 * forwards a split info list, each to b.
 */
public final class a implements Consumer {
    public final int a;
    public final ProducerScope b;

    @Override
    public final void accept(Object t) {
        switch (a) {
            case 0:
                ActivityEmbeddingController$embeddedActivityWindowInfo$1.a(b, (EmbeddedActivityWindowInfo) t);
                return;
            case 1:
                OverlayController$overlayInfo$1.a(b, (OverlayInfo) t);
                return;
            default:
                SplitController$splitInfoList$1.a(b, (List) t);
                return;
        }
    }

    public a(ProducerScope producerScope, int i) {
        this.a = i;
        this.b = producerScope;
    }
}
