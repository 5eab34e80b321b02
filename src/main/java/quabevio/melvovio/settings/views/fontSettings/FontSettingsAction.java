/*
 * Turns one stored Function1 callback into a no-argument Function0 for the font settings screen.
 * The kind chosen at construction decides which of twenty-two static helpers invoke calls. Each
 * helper receives only the callback, and its result is returned unchanged. Nothing is held besides
 * the callback and kind, so one instance always runs the same helper.
 */
package quabevio.melvovio.settings.views.fontSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FontSettingsAction implements Function0 {
    /**
     * Passed as is to whichever helper kind selects. This class never calls it directly.
     */
    public final Function1 callback;

    /**
     * Kind is not range-checked here. An out-of-range value is only resolved by the default branch
     * of invoke.
     */
    public FontSettingsAction(Function1 function1, int kind) {
        this.kind = kind;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        // The cases fall into groups by owning class: 0 to 4 call
        // FontSettingsKt$FontSettings$3$1$1, 5 to 9 call $3$1$2, 10 to 14 call $3$1$3, 15 to 19
        // call $3$1$4, and 20 plus the default call $3$1$5.
        switch (this.kind) {
            case 0:
                // Kind 0 and the next four cases belong to the same owning class but call
                // different helpers, so swapping two kind values swaps which action runs.
                return FontSettingsKt$FontSettings$3$1$1.FontSettings$lambda$3$lambda$1$lambda$0(this.callback);
            case 1:
                return FontSettingsKt$FontSettings$3$1$1.FontSettings$lambda$3$lambda$1$lambda$3$lambda$2(this.callback);
            case 2:
                return FontSettingsKt$FontSettings$3$1$1.FontSettings$lambda$3$lambda$3$lambda$6(this.callback);
            case 3:
                return FontSettingsKt$FontSettings$3$1$1.FontSettings$lambda$3$lambda$3$lambda$9(this.callback);
            case 4:
                return FontSettingsKt$FontSettings$3$1$1.FontSettings$lambda$3$lambda$3$lambda$12(this.callback);
            case 5:
                // From kind 5 on, the helpers sit under the lambda$13 group.
                return FontSettingsKt$FontSettings$3$1$2.FontSettings$lambda$3$lambda$13$lambda$16$lambda$15(this.callback);
            case 6:
                return FontSettingsKt$FontSettings$3$1$2.FontSettings$lambda$3$lambda$13$lambda$18$lambda$17(this.callback);
            case 7:
                return FontSettingsKt$FontSettings$3$1$2.FontSettings$lambda$3$lambda$13$lambda$20$lambda$19(this.callback);
            case 8:
                return FontSettingsKt$FontSettings$3$1$2.FontSettings$lambda$3$lambda$13$lambda$22$lambda$21(this.callback);
            case 9:
                return FontSettingsKt$FontSettings$3$1$2.FontSettings$lambda$3$lambda$13$lambda$24$lambda$23(this.callback);
            case 10:
                return FontSettingsKt$FontSettings$3$1$3.FontSettings$lambda$3$lambda$13$lambda$26$lambda$25(this.callback);
            case 11:
                return FontSettingsKt$FontSettings$3$1$3.FontSettings$lambda$3$lambda$13$lambda$28$lambda$27(this.callback);
            case 12:
                return FontSettingsKt$FontSettings$3$1$3.FontSettings$lambda$3$lambda$13$lambda$30$lambda$29(this.callback);
            case 13:
                return FontSettingsKt$FontSettings$3$1$3.FontSettings$lambda$3$lambda$13$lambda$32$lambda$31(this.callback);
            case 14:
                return FontSettingsKt$FontSettings$3$1$3.FontSettings$lambda$3$lambda$13$lambda$34$lambda$33(this.callback);
            case 15:
                return FontSettingsKt$FontSettings$3$1$4.FontSettings$lambda$3$lambda$13$lambda$36$lambda$35(this.callback);
            case 16:
                return FontSettingsKt$FontSettings$3$1$4.FontSettings$lambda$3$lambda$13$lambda$38$lambda$37(this.callback);
            case 17:
                return FontSettingsKt$FontSettings$3$1$4.FontSettings$lambda$3$lambda$13$lambda$40$lambda$39(this.callback);
            case 18:
                return FontSettingsKt$FontSettings$3$1$4.FontSettings$lambda$3$lambda$13$lambda$42$lambda$41(this.callback);
            case 19:
                return FontSettingsKt$FontSettings$3$1$4.FontSettings$lambda$3$lambda$13$lambda$44$lambda$43(this.callback);
            case 20:
                return FontSettingsKt$FontSettings$3$1$5.FontSettings$lambda$3$lambda$13$lambda$46$lambda$45(this.callback);
            // Default covers kind 21 and also any value outside 0 to 21. For example, kind 42 or
            // -1 runs the same helper as 21.
            default:
                return FontSettingsKt$FontSettings$3$1$5.FontSettings$lambda$3$lambda$13$lambda$48$lambda$47(this.callback);
        }
    }

    // Selects which lambda body invoke runs.
    public final int kind;
}
