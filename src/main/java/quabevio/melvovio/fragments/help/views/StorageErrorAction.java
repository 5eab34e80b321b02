/*
 * Gives the storage error screen a Function0 with no captured state; each invoke returns the
 * result of the static emptyAction method.
 */
package quabevio.melvovio.fragments.help.views;

import kotlin.jvm.functions.Function0;

// Forwards to the StorageErrorScreen lambda
public final class StorageErrorAction implements Function0 {
    @Override
    public final Object invoke() {
        return StorageErrorScreenKt$StorageErrorScreen$1.emptyAction();
    }
}
