/*
 * Runs one no-argument display-settings lambda chosen by kind and returns its result. The kinds
 * cover the DisplayGroup, ReadingProgressDisplay and WindowBehaviorDisplay groups.
 */
package quabevio.melvovio.settings.views.displaySettings;

import kotlin.jvm.functions.Function0;

public final class DisplaySettingsAction implements Function0 {
    public final int kind;

    public DisplaySettingsAction(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 6 select DisplayGroup lambda$0 to lambda$6 directly. Kinds 7 to 9 map to
        // ReadingProgressDisplay lambda$0 to lambda$2 by subtracting 7, so 8 gives lambda$1. Kind
        // 10 gives WindowBehaviorDisplay lambda$0.
        switch (this.kind) {
            case 0: {
                return DisplaySettingsKt$DisplayGroup$1.invoke$lambda$0();
            }
            case 1: {
                return DisplaySettingsKt$DisplayGroup$1.invoke$lambda$1();
            }
            case 2: {
                return DisplaySettingsKt$DisplayGroup$1.invoke$lambda$2();
            }
            case 3: {
                return DisplaySettingsKt$DisplayGroup$1.invoke$lambda$3();
            }
            case 4: {
                return DisplaySettingsKt$DisplayGroup$1.invoke$lambda$4();
            }
            case 5: {
                return DisplaySettingsKt$DisplayGroup$1.invoke$lambda$5();
            }
            case 6: {
                return DisplaySettingsKt$DisplayGroup$1.invoke$lambda$6();
            }
            case 7: {
                return DisplaySettingsKt$ReadingProgressDisplay$1.invoke$lambda$0();
            }
            case 8: {
                return DisplaySettingsKt$ReadingProgressDisplay$1.invoke$lambda$1();
            }
            case 9: {
                return DisplaySettingsKt$ReadingProgressDisplay$1.invoke$lambda$2();
            }
            case 10: {
                return DisplaySettingsKt$WindowBehaviorDisplay$1.invoke$lambda$0();
            }

            // Catches 11 and every value outside 0 to 10, including negatives, all of which reach
            // WindowBehaviorDisplay lambda$1.
            default: {
                return DisplaySettingsKt$WindowBehaviorDisplay$1.invoke$lambda$1();
            }
        }
    }
}
