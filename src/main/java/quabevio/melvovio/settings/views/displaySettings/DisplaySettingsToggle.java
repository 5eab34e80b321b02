/*
 * Passes a Boolean toggle value to one of seven DisplayGroup handlers chosen by kind and returns
 * that handler's result.
 */
package quabevio.melvovio.settings.views.displaySettings;

import kotlin.jvm.functions.Function1;

public final class DisplaySettingsToggle implements Function1 {
    public final int kind;

    public DisplaySettingsToggle(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Boolean boolValue = (Boolean) obj;
    
        // Kind does not follow the class suffix order: 0, 1 and 2 reach $10, $12 and $14, kind 3
        // reaches $2, and kinds 4 and 5 reach $4 and $6.
        switch (kind) {
            case 4:
                return DisplaySettingsKt$DisplayGroup$1$1$4.invoke$lambda$1(boolValue);

            case 5:
                return DisplaySettingsKt$DisplayGroup$1$1$6.invoke$lambda$2(boolValue);

            // Any kind outside 0 to 5, such as 6 or -1, reaches $8, even though this label is
            // listed before the numbered cases.
            default:
                return DisplaySettingsKt$DisplayGroup$1$1$8.invoke$lambda$3(boolValue);

            case 0:
                return DisplaySettingsKt$DisplayGroup$1$1$10.invoke$lambda$4(boolValue);

            case 1:
                return DisplaySettingsKt$DisplayGroup$1$1$12.invoke$lambda$5(boolValue);

            case 2:
                return DisplaySettingsKt$DisplayGroup$1$1$14.invoke$lambda$6(boolValue);

            case 3:
                return DisplaySettingsKt$DisplayGroup$1$1$2.invoke$lambda$0(boolValue);
        }
    }
}
