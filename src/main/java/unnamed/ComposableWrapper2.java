/*
 * Adapts one of two composable restart calls to a two-argument Kotlin function. The kind fixed at
 * construction picks the target. Kind 0 treats arg as a toolbar view model. Any other kind treats
 * arg as the label's text. Both pass the stored label, size, enabled flag and style unchanged.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel;
import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;
import quabevio.melvovio.views.tutorials.common.TutorialLabelKt;

import kotlin.jvm.functions.Function2;

public final class ComposableWrapper2 implements Function2 {
    public final Object arg;
    public final boolean enabled;
    public final int kind;
    public final String label;
    public final long size;
    public final int style;

    public ComposableWrapper2(String str, Object obj, long j, boolean z, int i, int i2) {
        this.kind = i2;
        this.label = str;
        this.arg = obj;
        this.size = j;
        this.enabled = z;
        this.style = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed from Integer, so a null or non-Integer value throws
        // before either call runs.
        switch (this.kind) {
            case 0: {
                IMainToolbarViewModel viewModel = (IMainToolbarViewModel) this.arg;
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                return MainToolbarViewsKt.restartToolbarItem(this.label, viewModel, this.size, this.enabled, this.style, composer, changed);
            }
            default: {
                String text = (String) this.arg;
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                return TutorialLabelKt.restartTutorialLabel(this.label, text, this.size, this.enabled, this.style, composer, changed);
            }
        }
    }
}
