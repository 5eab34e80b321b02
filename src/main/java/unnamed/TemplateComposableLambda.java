/*
 * Captures two strings, an action, a flag and the changed and defaults ints for one of two
 * composable calls, and replays them when invoked with a Composer and a boxed Integer flags value.
 * The two constructors differ only in whether the boolean or the Function0 comes third, and that
 * order alone picks the target: 0 for the annotation editor and 1 for the settings template.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.settings.views.common.CommonSettingsTemplatesKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TemplateComposableLambda implements Function2 {
    public final String firstText;
    public final String secondText;
    public final Function0 action;
    public final boolean flag;
    public final int changed;
    public final int defaults;
    // Selects which of the captured calls invoke() runs.
    public final int switching_field;

    public TemplateComposableLambda(String firstText, String secondText, boolean flag, Function0 action, int changed, int defaults) {
        this.switching_field = 0;
        this.firstText = firstText;
        this.secondText = secondText;
        this.flag = flag;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object flags) {
        // Both targets take the same argument order, so the selector alone decides which one is
        // called.
        switch (this.switching_field) {
            case 0:
                return AnnotationEditKt.recomposeAnnotationEdit(this.firstText, this.secondText, this.action, this.flag, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
            default:
                return CommonSettingsTemplatesKt.recomposeSettingsTemplate(this.firstText, this.secondText, this.action, this.flag, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
        }
    }

    /**
     * Taking the Function0 before the boolean is what selects case 1; swapping those two arguments
     * at a call site switches the target.
     */
    public TemplateComposableLambda(String firstText, String secondText, Function0 action, boolean flag, int changed, int defaults) {
        this.switching_field = 1;
        this.firstText = firstText;
        this.secondText = secondText;
        this.action = action;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }
}
