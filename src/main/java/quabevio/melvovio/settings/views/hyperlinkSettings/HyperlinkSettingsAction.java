/*
 * Stateless Function0 that holds only a kind. Invoke calls one no-argument static helper and
 * returns its result. Kind 0 belongs to the hyperlink Bible picker, while all other kinds belong
 * to HyperlinkSettings.
 */
package quabevio.melvovio.settings.views.hyperlinkSettings;

import kotlin.jvm.functions.Function0;

public final class HyperlinkSettingsAction implements Function0 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public HyperlinkSettingsAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Cases 1 to 8 each map to a distinct HyperlinkSettings helper. The index gaps in the
        // helper names do not line up with kind numbers, so look up the case rather than counting.
        switch (this.kind) {
            case 0:
                // Only kind 0 reaches the HyperlinkBiblePicker helper.
                return HyperlinkBiblePickerKt$HyperlinkBiblePicker$2$1$1.HyperlinkBiblePicker$lambda$3$lambda$2$lambda$1$lambda$0();
            case 1:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$2$lambda$1();
            case 2:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$4$lambda$3();
            case 3:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$6$lambda$5();
            case 4:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$9$lambda$8();
            case 5:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$11$lambda$10();
            case 6:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$13$lambda$12();
            case 7:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$16$lambda$15();
            case 8:
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$18$lambda$17();
            default:
                // Default takes kind 9 and any out-of-range value. For example, kind 12 runs the
                // same helper as kind 9.
                return HyperlinkSettingsKt$HyperlinkSettings$3.HyperlinkSettings$lambda$3$lambda$20$lambda$19();
        }
    }
}
