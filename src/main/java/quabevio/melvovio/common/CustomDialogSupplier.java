/*
 * A stateless Function0 whose invoke returns the result of CustomDialog$lambda$12$lambda$11.
 */
package quabevio.melvovio.common;

import kotlin.jvm.functions.Function0;

public final class CustomDialogSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CommonCustomPopupsKt$CustomDialog$1.CustomDialog$lambda$12$lambda$11();
    }
}
