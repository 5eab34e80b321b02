/*
 * Captures a tutorial label's packed size, density, two paddings and two MutableState holders.
 * When called with LayoutCoordinates, it passes all of them to the label, arrow or anchor
 * positioning handler, chosen by lambdaId. All three handlers receive the same arguments in the
 * same order, so only the id decides which one runs.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.Density;

import quabevio.melvovio.views.tutorials.common.TutorialLabelKt;

import kotlin.jvm.functions.Function1;

public final class TutorialLabelLambda implements Function1 {
    public final int lambdaId;
    public final long packedSize;
    public final Density density;
    public final float startPadding;
    public final float endPadding;
    public final MutableState offsetState;
    public final MutableState sizeState;

    /**
     * This constructor always sets lambdaId to 0, which selects onLabelPositioned.
     */
    public TutorialLabelLambda(long packedSize, Density density, float startPadding, float endPadding, MutableState offsetState, MutableState sizeState) {
        this.lambdaId = 0;
        this.packedSize = packedSize;
        this.density = density;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.offsetState = offsetState;
        this.sizeState = sizeState;
    }

    /**
     * Takes offsetState before endPadding, unlike the first constructor, yet stores each value in
     * the same field, so only lambdaId differs in effect.
     */
    public TutorialLabelLambda(long packedSize, Density density, float startPadding, MutableState offsetState, float endPadding, MutableState sizeState, int lambdaId) {
        this.lambdaId = lambdaId;
        this.packedSize = packedSize;
        this.density = density;
        this.startPadding = startPadding;
        this.offsetState = offsetState;
        this.endPadding = endPadding;
        this.sizeState = sizeState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Id 1 selects onArrowPositioned, and any id other than 0 or 1 selects onAnchorPositioned.
        switch (this.lambdaId) {
            case 0:
                return TutorialLabelKt.onLabelPositioned(this.packedSize, this.density, this.startPadding, this.endPadding, this.offsetState, this.sizeState, (LayoutCoordinates) obj);
            case 1:
                return TutorialLabelKt.onArrowPositioned(this.packedSize, this.density, this.startPadding, this.endPadding, this.offsetState, this.sizeState, (LayoutCoordinates) obj);
            default:
                return TutorialLabelKt.onAnchorPositioned(this.packedSize, this.density, this.startPadding, this.endPadding, this.offsetState, this.sizeState, (LayoutCoordinates) obj);
        }
    }
}
