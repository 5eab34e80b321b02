/*
 * Supplies a clamped window dimension on demand. invoke passes the model, the available size and
 * the lower and upper bounds to MainViewKt.landscapeClampedWidth for kind 0, or to
 * portraitClampedHeight for any other kind. The floats are captured at construction, so a change
 * in available size needs a new instance.
 */
package unnamed;

import quabevio.melvovio.fragments.main.views.MainViewKt;
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel;

import kotlin.jvm.functions.Function0;

public final class SplitWindowSizer implements Function0 {
    public final int kind;
    public final SplitWindowDataModel model;
    public final float available;
    public final float lowerBound;
    public final float upperBound;

    /**
     * kind comes last, after the three floats.
     */
    public SplitWindowSizer(SplitWindowDataModel splitWindowDataModel, float f, float f2, float f3, int i) {
        this.kind = i;
        this.model = splitWindowDataModel;
        this.available = f;
        this.lowerBound = f2;
        this.upperBound = f3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainViewKt.landscapeClampedWidth(this.model, this.available, this.lowerBound, this.upperBound);
            default:
                return MainViewKt.portraitClampedHeight(this.model, this.available, this.lowerBound, this.upperBound);
        }
    }
}
