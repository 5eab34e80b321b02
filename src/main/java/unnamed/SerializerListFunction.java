/*
 * A no-argument function over a captured list: kind 0 returns SerializersCacheKt.c of the list,
 * and any other kind returns SerializersCacheKt.f of the same list.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.SerializersCacheKt;

public final class SerializerListFunction implements Function0 {
    public final int kind;
    public final List items;

    public SerializerListFunction(List items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        List list = this.items;
        switch (i) {
            case 0:
                return SerializersCacheKt.c(list);
            default:
                return SerializersCacheKt.f(list);
        }
    }
}
