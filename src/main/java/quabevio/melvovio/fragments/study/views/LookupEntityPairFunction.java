/*
 * Adapts the two-argument entityKey helper to Kotlin Function2 and holds no state. invoke casts
 * its arguments to Integer and RCEntity, so any other types throw ClassCastException.
 */
package quabevio.melvovio.fragments.study.views;

import core.otRelatedContent.entity.RCEntity;

import kotlin.jvm.functions.Function2;

public final class LookupEntityPairFunction implements Function2 {


    public LookupEntityPairFunction() {
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return LookupViewKt$LookupView$2.entityKey((Integer) p1, (RCEntity) p2);
    }
}
