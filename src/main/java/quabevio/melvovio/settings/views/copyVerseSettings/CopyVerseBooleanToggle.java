/*
 * Routes a Boolean toggle value to one of three CopyVerseSettings handlers chosen by kind and
 * returns that handler's result.
 */
package quabevio.melvovio.settings.views.copyVerseSettings;

import kotlin.jvm.functions.Function1;

public final class CopyVerseBooleanToggle implements Function1 {
    public final int kind;

    public CopyVerseBooleanToggle(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Boolean boolValue = (Boolean) obj;

        // Kind 0 reaches $2, kind 1 falls through to $4 at the end, and every other kind, such as
        // 2 or -1, reaches $6.
        if (kind == 0) {
            return CopyVerseSettingsKt$CopyVerseSettings$2$1$1$1$2.invoke$lambda$0(boolValue);
        } else if (kind != 1) {
            return CopyVerseSettingsKt$CopyVerseSettings$2$1$1$1$6.invoke$lambda$2(boolValue);
        }

        return CopyVerseSettingsKt$CopyVerseSettings$2$1$1$1$4.invoke$lambda$1(boolValue);
    }
}
