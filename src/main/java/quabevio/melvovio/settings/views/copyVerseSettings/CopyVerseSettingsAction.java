/*
 * Runs one of three no-argument CopyVerseSettings$2$1$1 lambdas, chosen by kind, and returns its
 * result.
 */
package quabevio.melvovio.settings.views.copyVerseSettings;

import kotlin.jvm.functions.Function0;

public final class CopyVerseSettingsAction implements Function0 {
    public final int kind;

    public CopyVerseSettingsAction(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;

        // Kind 0 maps to lambda$0 and kind 1 falls through to lambda$1. Any other kind, such as 2
        // or -1, maps to lambda$2.
        if (kind == 0) {
            return CopyVerseSettingsKt$CopyVerseSettings$2$1$1.invoke$lambda$0();
        } else if (kind != 1) {
            return CopyVerseSettingsKt$CopyVerseSettings$2$1$1.invoke$lambda$2();
        }

        return CopyVerseSettingsKt$CopyVerseSettings$2$1$1.invoke$lambda$1();
    }
}
