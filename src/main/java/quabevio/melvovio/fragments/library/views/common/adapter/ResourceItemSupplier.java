/*
 * A no-argument Function0 class whose kind chooses between two adapter callbacks: 0 calls
 * acceptNothing, and any other value calls acceptEmpty.
 */
package quabevio.melvovio.fragments.library.views.common.adapter;

import kotlin.jvm.functions.Function0;

public final class ResourceItemSupplier implements Function0 {

    // selects which callback invoke() runs
    public final int kind;

    public ResourceItemSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptNothing();
            // With no arguments there is nothing to cast, so every kind other than 0 takes this
            // branch.
            default:
                return ResourceAdapter$onBindViewHolder$1$libraryItemView$1.acceptEmpty();
        }
    }
}
