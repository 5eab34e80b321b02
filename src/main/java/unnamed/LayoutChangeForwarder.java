/*
 * Forwards a view's layout change, with all eight old and new bounds, to a static handler chosen
 * by variant: 0 goes to CarouselLayoutManager.b and any other value to StyledPlayerControlView.c,
 * each given the stored target cast to that type.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeForwarder implements View.OnLayoutChangeListener {
    public final int variant;
    public final Object target;

    public LayoutChangeForwarder(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.variant) {
            case 0:
                CarouselLayoutManager.b((CarouselLayoutManager) this.target, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
            default:
                StyledPlayerControlView.c((StyledPlayerControlView) this.target, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
        }
    }
}
