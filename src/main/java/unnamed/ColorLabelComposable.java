/*
 * Holds one long, one label, one action and a flags int, and when invoked with a Composer and an
 * Integer it passes them to one of two composable functions. The constructor that was used decides
 * which one. The two constructors differ only in parameter order, and that order alone sets
 * switching_field to 0 or 1.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.settings.views.colorSettings.ColorSettingsKt;
import quabevio.melvovio.views.tutorials.common.TutorialLabelKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ColorLabelComposable implements Function2 {
    /**
     * Only the constructors set this. 0 selects the color settings item and any other value
     * selects the tutorial label.
     */
    public final int switching_field;
    public final long value;
    public final String label;
    public final Function0 action;
    public final int changedFlags;

    public ColorLabelComposable(long j, String str, Function0 function0, int i) {
        this.switching_field = 0;
        this.value = j;
        this.label = str;
        this.action = function0;
        this.changedFlags = i;
    }

    public ColorLabelComposable(String str, long j, Function0 function0, int i) {
        this.switching_field = 1;
        this.label = str;
        this.value = j;
        this.action = function0;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 a non-null Integer, or the cast or the unboxing throws
        // before either function runs.
        switch (this.switching_field) {
            case 0:
                return ColorSettingsKt.renderColorSettingItem(this.value, this.label, this.action, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return TutorialLabelKt.recomposeStandAloneLabel(this.value, this.label, this.action, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
